/*
 * Runs the voice-interaction screen with a sound animation. onCreate registers listeners with the
 * AssistantServiceManager singleton and MotionDetector, starts the voice service in mode 0 and
 * broadcasts launch state 0. onDestroy broadcasts state 1, removes the UI and motion listeners and
 * stops the service. onPause and onResume turn listening, transient audio focus and a dim-screen
 * wake lock off and on. Back, Home and a new intent all end the screen through a single delayed
 * finish message on the handler.
 */
package com.quatenia.assistant.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.b;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quatenia.assistant.R;
import com.quatenia.assistant.sensor.MotionDetector;
import com.quatenia.assistant.sensor.MotionListener;
import com.quatenia.assistant.ui.base.InnerActivity;
import com.quatenia.assistant.ui.view.SoundAnimationView;

public class AssistantSoundAnimActivity extends InnerActivity implements
		MotionListener {
	AssistantServiceManager serviceManager = null;
	SoundAnimationView animationView = null;

	private SoundAnimUiListener stateListener = null;
	private PowerManager.WakeLock wakeLock;
	private AudioManager audioManager = null;
	private boolean fromNewIntent = false;

	Handler handler = new AnimActivityFinishHandler(this);

	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(
			this);

	/**
	 * Receivers must match this exact action and extra name; state 0 is sent on create and state 1
	 * on destroy.
	 */
	private void broadcastLaunchState(int state) {
		Intent intent = new Intent(
				"com.quatenia.assisant.ACTION.LAUNCHED");
		intent.putExtra("com.quatenia.assisant.EXTRA.launch_state",
				state);
		sendBroadcast(intent);
	}

	@Override
	public final void onMotionDetected() {
		b.b("AssistantSoundAnimActivity", "onShake....");
	}

	/**
	 * Removing a pending finish message first leaves a single request however often this is
	 * called, and the handler receives it 200 ms later.
	 */
	protected final void scheduleDelayedFinish() {
		handler.removeMessages(AnimActivityFinishHandler.MSG_FINISH);
		Message message = handler.obtainMessage(AnimActivityFinishHandler.MSG_FINISH);
		handler.sendMessageDelayed(message, 200L);
	}

	/**
	 * Prints the current call stack without throwing, which shows the path that asked this screen
	 * to finish.
	 */
	public void finish() {
		super.finish();
		b.b("AssistantSoundAnimActivity", "finish ");
		new Exception().printStackTrace();
	}

	public void onBackPressed() {
		super.onBackPressed();
		scheduleDelayedFinish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b.b("AssistantSoundAnimActivity", "onCreate :" + getIntent());

		// Lets the screen show over the lock screen and turn the display on, and ignores touches
		// that look like a face pressed against the screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.sound_anim);

		findViewById(R.id.sound_anim_layout);

		animationView = (SoundAnimationView) findViewById(R.id.soundView);
		animationView.setBackgroundArt(getResources().getDrawable(R.drawable.soundbackground));
		animationView.setCircleColor(Color.rgb(170, 255, 170));

		animationView.setOnTouchListener(new AnimTouchListener(this));

		serviceManager = AssistantServiceManager
				.getInstance(getApplicationContext());
		serviceManager.addStateListener(new ServiceStateListener(this));
		stateListener = new SoundAnimUiListener(this);

		serviceManager.addUiListener(stateListener);
		MotionDetector motionDetector = MotionDetector.getInstance(getApplicationContext());
		motionDetector.addListener(this);
		motionDetector.start();
		serviceManager.startVoiceService(0);
		broadcastLaunchState(0);

		// Created here but acquired only in onResume and released in onPause; ON_AFTER_RELEASE
		// keeps the screen on briefly after release.
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"AssistantSoundAnimActivity");

		// The volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

	}

	protected void onDestroy() {
		b.b("AssistantSoundAnimActivity", "onDestroy ");
		broadcastLaunchState(1);
		serviceManager.removeUiListener(stateListener);
		serviceManager.stopVoiceService();
		MotionDetector.getInstance(getApplicationContext()).removeListener(this);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_HOME)
			scheduleDelayedFinish();
		return super.onKeyDown(keyCode, keyEvent);
	}

	protected void onNewIntent(Intent intent) {
		b.b("AssistantSoundAnimActivity", "onNewIntent :" + intent);
		// Makes the following onResume skip setListening(true), since this intent is answered by a
		// delayed finish.
		fromNewIntent = true;
		scheduleDelayedFinish();
		super.onNewIntent(intent);
	}

	protected void onPause() {
		b.b("AssistantSoundAnimActivity", "onPause");
		super.onPause();
		// While finishing, listening is left as it is and onDestroy stops the service instead.
		if (!isFinishing()) {
			serviceManager.setListening(false);
		}
		// Released here and requested again in onResume, so focus is held only while the screen is
		// visible.
		audioManager.abandonAudioFocus(focusListener);

		if ((wakeLock != null) && (wakeLock.isHeld()))
			wakeLock.release();
	}

	protected void onResume() {
		if (!fromNewIntent) {
			serviceManager.setListening(true);
			fromNewIntent = false;
		}
		super.onResume();
		b.b("AssistantSoundAnimActivity", "onResume :");
		audioManager.requestAudioFocus(focusListener,
				AudioManager.STREAM_SYSTEM,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		if ((wakeLock != null) && (!wakeLock.isHeld()))
			wakeLock.acquire();
	}

}
