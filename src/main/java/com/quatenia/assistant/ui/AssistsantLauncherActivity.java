/*
 * Splash screen that shows the launcher layout and posts an empty message to
 * LauncherMessageHandler two seconds later.
 */
package com.quatenia.assistant.ui;

import android.content.Intent;
import android.os.Bundle;

import com.quatenia.assistant.R;
import com.quatenia.assistant.ui.base.InnerActivity;

public class AssistsantLauncherActivity extends InnerActivity {
	private static final String TAG = AssistsantLauncherActivity.class
			.getSimpleName();

	// Opens the main screen and closes this splash screen.
	void startMainActivity() {
		startActivity(new Intent(this, AssistantActivity.class));
		// Because this screen finishes, Back from the main screen does not return to the splash.
		finish();
	}

	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.launcher);

		new LauncherMessageHandler(this).sendEmptyMessageDelayed(0, 2000L);
	}
}
