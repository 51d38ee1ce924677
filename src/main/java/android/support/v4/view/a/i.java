/*
 * Static defaults for virtual view lookups that always answer with no node, no matches and an
 * unhandled action, so callers must accept null and false.
 */
package android.support.v4.view.a;

/**
 * Accessibility node provider: by default it creates no node, finds no nodes and performs no
 * action.
 */
public class i {

	/** Creates the node for a virtual view id: none. */
	public static Object b() {
		return null;
	}

	/** Performs an action on a virtual view: not handled. */
	public static boolean c() {
		return false;
	}

	/** Finds nodes by text: none. */
	public static java.util.List<Object> d() {
		return null;
	}
}
