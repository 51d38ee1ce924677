/*
 * Holds one platform accessibility node object as given and hands it back unchanged.
 */
package android.support.v4.view.a;

/**
 * Wraps a platform accessibility node info object.
 */
public class a {
	private final Object b;

	public a(Object info) {
		b = info;
	}

	/** The wrapped node info. */
	public Object a() {
		return b;
	}
}
