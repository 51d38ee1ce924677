package cn.sharesdk.a;

/**
 * e loads its page class by name and casts it to this type, so that page must extend it.
 */
public final class b extends com.mob.tools.a_2{

	@Override
	public final boolean a(){
		return super.a();
	}
}
