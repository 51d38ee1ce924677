package cn.sharesdk.a;

/**
 * A special item: in e, list entries of this type are handled by calling their listener, not shared
 * as platforms.
 */
public final class a_2{
	public android.view.View.OnClickListener listener;
}
