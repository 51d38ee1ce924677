/*
 * Routes clicks from the home screen buttons: the ASR button opens AssistantSoundAnimActivity, the
 * TTS button opens AssistantSettingsActivity, and any other view id, such as assistant_home, does
 * nothing.
 */
package com.quatenia.assistant.ui;

import android.content.Intent;
import android.support.v4.app.b;
import android.view.View;

import com.quatenia.assistant.R;

final class AssistantClickListener implements View.OnClickListener {
	private AssistantActivity activity;

	AssistantClickListener(AssistantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		b.d("AssistantActivity", "onClick");
		switch (view.getId()) {
		case R.id.assistant_asr:
			b.d("AssistantActivity", "ASR OnClick");
			Intent intent = new Intent();
			// Started through the activity's startActivity, so the new screen joins the calling
			// activity's task.
			intent.setClass(activity.getApplicationContext(), AssistantSoundAnimActivity.class);
			intent.putExtra("com.quatenia.assistant.EXTRA.sound_start_mode", 1);
			activity.startActivity(intent);
			break;
		case R.id.assistant_tts:
			b.d("AssistantActivity", "TTS OnClick");
			Intent info = new Intent();

			info.setClass(activity.getApplicationContext(), AssistantSettingsActivity.class);
			activity.startActivity(info);
			break;
		default:
			break;
		}
	}

}
