/*
 * Exercises TtsEngine through its PlaybackCallback and the music-stream volume.
 * SpeechSynthesizer.speak posts start and finish as two separate main-looper tasks, or a single
 * error task for empty text, so runOneTask stops between them and idle drains the rest. speak
 * raises a quiet stream to eighty() at once, and done, stop and error put the earlier level back.
 * A stream already loud is left alone.
 */
package com.quatenia.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TTS engine as VoiceController uses it (Baidu engine stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TtsEngineTest {

	/**
	 * Each callback appends one token, so the order and number of callbacks are checked as a
	 * single string.
	 */
	private final StringBuilder events = new StringBuilder();
	private AudioManager audio;
	private TtsEngine tts;

	/** The engine is a singleton: each test starts and leaves without one. */
	@After
	public void resetInstance() throws Exception {
		// Reflection is needed because the field is private; if it is renamed, getDeclaredField
		// throws and every test errors in setUp.
		Field instance = TtsEngine.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		// Also run before each test, so an engine left by an earlier test class is not picked up
		// by getInstance.
		resetInstance();
		Context app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		tts = TtsEngine.getInstance(app, 2);
		tts.setCallback(new PlaybackCallback() {
			public void onStart() { events.append("start;"); }
			public void onProgress(int percent) { events.append("progress ").append(percent).append(';'); }
			public void onDone() { events.append("done;"); }
			public void onError() { events.append("error;"); }
		});
	}

	/**
	 * Integer arithmetic truncates: for a maximum of 15 this is 15 * 8 / 10 = 12.
	 */
	private int eighty() {
		return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 8 / 10;
	}

	@Test
	public void speaksRaisingVolumeAndRestoresIt() {
		// Level 1 is below eighty() for any maximum of 3 or more, so speak has to raise it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		tts.speak("你好", new Intent());
		// The raise happens inside speak itself, before any looper task has run.
		assertEquals(eighty(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Runs only the first posted task (start), so the engine reports speaking while the finish
		// task is still queued.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(tts.isSpeaking());
		// Drains the finish task, which reports progress and done and brings the volume back to 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tts.isSpeaking());
		assertEquals("start;progress 100;done;", events.toString());
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tts.release();
	}

	@Test
	public void stopSuppressesDoneAndRestoresVolume() {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		tts.speak("你好", new Intent());
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Stop comes after start but before finish, so the queued finish task is dropped and only
		// start reaches the callback.
		tts.stop();
		// The volume comes back in stop itself, not on a later looper task.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tts.isSpeaking());
		assertEquals("start;", events.toString());
		// the next utterance is reported done again; a loud stream is left as it is
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// At the maximum the level is already at or above eighty(), so speak leaves it and nothing
		// changes when speaking ends.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		tts.speak("再见", new Intent());
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(Looper.getMainLooper()).idle();
		// The second start, progress and done show that the earlier stop did not silence later
		// done reports.
		assertEquals("start;start;progress 100;done;", events.toString());
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aReleasedEngineIsMadeAnew() {
		// After release, getInstance must return an engine that still works. Speaking after the
		// start task shows the returned engine runs.
		tts.release();
		tts = TtsEngine.getInstance(RuntimeEnvironment.getApplication(), 2);
		tts.speak("你好", new Intent());
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(tts.isSpeaking());
	}

	@Test
	public void errorRestoresVolume() {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		// Empty text makes SpeechSynthesizer.speak post only onError. The volume is still raised
		// first and is restored to 2 when the error arrives.
		tts.speak("", new Intent());
		assertEquals(eighty(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("error;", events.toString());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
