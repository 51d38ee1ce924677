/*
 * Receives the edit page's result. When the result map holds an "editRes" entry, that entry is
 * cast to per-platform share params and passed to the owning e's dispatcher e_3; any other result
 * is ignored.
 */
package cn.sharesdk.a;

import cn.sharesdk.framework.b_2;

import java.util.HashMap;

final class f extends com.mob.tools.a_2{
	private e a;
	
	f(e page) {
		this.a = page;
	}
	
	@Override
	public final void a(HashMap<String, Object> result) {
		if (result != null && result.containsKey("editRes")) {
			@SuppressWarnings("unchecked")
			HashMap<b_2, HashMap<String, Object>> editRes = (HashMap<b_2, HashMap<String, Object>>) result.get("editRes");
			a.e_3.a(editRes);
		}
	}
}
