/*
 * Callback interface with a single onRefresh method for refresh listeners.
 */
package android.support.v4.c;

public interface w{
	public abstract void onRefresh();
}
