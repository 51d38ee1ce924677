// Stand-in for MobTools' page base class: a page shown over an Activity (PageActivity) that it
// drives. The cn.sharesdk.a pages extend it.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.HashMap;

public class a_2 {
	/** Pages started but not yet picked up by their PageActivity, by the id in the intent. */
	private static final HashMap<String, a_2> waiting = new HashMap<String, a_2>();
	private static int lastId;

	private Activity activity;
	private a_2 resultReceiver;

	/** Shows this page: starts a PageActivity that takes it up. */
	public void a(Context context, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		String id = String.valueOf(++lastId);
		waiting.put(id, this);
		i.setClass(context, PageActivity.class);
		i.putExtra(PageActivity.EXTRA_PAGE, id);
		if (!(context instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(i);
	}

	/** Shows this page; when it closes, receiver.a(HashMap) is called. */
	public void a(Context context, Intent intent, a_2 receiver) {
		this.resultReceiver = receiver;
		a(context, intent);
	}

	/** Called on the page that asked for a result when the page it showed closes; no page here sets one, so it is null. */
	public void a(HashMap<String, Object> result) {
	}

	/** Called when the page is about to close; true keeps it open. */
	public boolean a() {
		return false;
	}

	/** A key pressed on the page; true when handled. */
	public boolean a(int keyCode, KeyEvent event) {
		return false;
	}

	/** Called when the page's Activity is created. */
	public void b() {
	}

	/** Closes the page unless a() keeps it open. */
	public final void e() {
		if (a()) {
			return;
		}
		activity.finish();
		if (resultReceiver != null) {
			resultReceiver.a(null);
		}
	}

	/** The Activity the page is shown in (null until shown). */
	public final Context f() {
		return activity;
	}

	/** Hands the page with this id to its Activity. */
	static a_2 attach(String id, Activity host) {
		a_2 page = waiting.remove(id);
		if (page != null) {
			page.activity = host;
		}
		return page;
	}
}
