/*
 * Builds share content as a key-value map, one setter per key, then opens the platform list page
 * with that map and a callback object wrapping this instance. The second a overload takes
 * per-platform params and calls share on each platform with its own map.
 */
package cn.sharesdk.a;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * One-key share: collects the share content, shows the platform page i with it, and shares
 * what e hands back (through h) on each platform.
 */
public class c {
	/**
	 * Setting a key again overwrites the earlier value; null values are kept, as HashMap allows
	 * them.
	 */
	private final HashMap<String, Object> a = new HashMap<String, Object>();

	/** Turns off SSO: the platforms get "disableSSO" in their params. */
	public void a() {
		a.put("disableSSO", true);
	}

	public void a(String title) {
		a.put("title", title);
	}

	public void b(String titleUrl) {
		a.put("titleUrl", titleUrl);
	}

	public void c(String text) {
		a.put("text", text);
	}

	public void d(String imagePath) {
		a.put("imagePath", imagePath);
	}

	public void e(String url) {
		a.put("url", url);
	}

	public void f(String comment) {
		a.put("comment", comment);
	}

	public void g(String site) {
		a.put("site", site);
	}

	public void h(String siteUrl) {
		a.put("siteUrl", siteUrl);
	}

	/** Shows the platform page with the content collected so far. */
	public void a(Context context) {
		e page = new i();
		page.a_(a);
		page.a(new h(this));
		page.a(context, new Intent());
	}

	/** Shares each platform's params on that platform. */
	public void a(HashMap<b_2, HashMap<String, Object>> data) {
		// An empty map shares nothing; the order of platforms follows the HashMap and is not
		// fixed.
		for (Map.Entry<b_2, HashMap<String, Object>> entry : data.entrySet()) {
			entry.getKey().share(entry.getValue());
		}
	}
}
