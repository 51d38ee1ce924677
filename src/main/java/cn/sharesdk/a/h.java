/*
 * Forwards each map of platforms to share params unchanged to its target c.
 */
package cn.sharesdk.a;

import cn.sharesdk.framework.b_2;

import java.util.HashMap;

public class h{
	final c a;

	h(c target) {
		this.a = target;
	}

	public void a( HashMap< b_2, HashMap< String, Object>> data){
		a.a(data);
	}
}
