package cn.sharesdk.a;

import cn.sharesdk.framework.b_2;

import java.util.HashMap;
import java.util.List;

/**
 * e loads its page class by name and casts it to this type, so that page must extend it; e hands it
 * the share params and the platforms to edit through a(HashMap, List) before showing it.
 */
public class b extends com.mob.tools.a_2{
	protected HashMap<String, Object> a;
	protected List<b_2> b;

	public final void a(HashMap<String, Object> shareParams, List<b_2> platforms) {
		this.a = shareParams;
		this.b = platforms;
	}

	@Override
	public final boolean a(){
		return super.a();
	}
}
