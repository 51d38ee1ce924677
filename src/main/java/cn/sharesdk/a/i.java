/*
 * Builds a vertical column of buttons, one per platform returned by cn.sharesdk.framework.e.b(),
 * and sets it as the activity's content. Each button carries its platform as a tag, which onClick
 * reads back to pass a one-item list to e.
 */
package cn.sharesdk.a;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform list page: one button per platform the SDK offers, labelled with its name; a tap
 * hands that one platform to e.a(View, List).
 */
final class i extends e implements View.OnClickListener {

	@Override
	public final void b() {
		super.b();
		// f() must return an Activity, or the cast throws ClassCastException.
		Activity activity = (Activity) f();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (b_2 platform : cn.sharesdk.framework.e.b()) {
			Button button = new Button(activity);
			button.setText(platform.getName());
			button.setTag(platform);
			button.setOnClickListener(this);
			layout.addView(button);
		}
		activity.setContentView(layout);
	}

	@Override
	public final void onClick(View v) {
		List<Object> platforms = new ArrayList<Object>(1);
		platforms.add(v.getTag());
		a(v, platforms);
	}
}
