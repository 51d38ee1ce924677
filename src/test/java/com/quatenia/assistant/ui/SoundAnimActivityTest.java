/*
 * Tests the voice screen AssistantSoundAnimActivity together with AssistantServiceManager, which
 * binds BusinessService and forwards the screen's commands to it. The screen is opened with start
 * mode 1, as the ASR button opens it. Listening is observed through the intents the shadow speech
 * recognizer receives and through log lines from VoiceController and the activity. Commands sent
 * before the bind completes sit in the manager's pendingMessages queue until the main looper runs
 * the connection. The stop sent at destroy unbinds and clears the manager's state.
 */
package com.quatenia.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;

import com.quatenia.assistant.AppStart;
import com.quatenia.assistant.R;
import com.quatenia.assistant.business.BusinessService;
import com.quatenia.assistant.sensor.MotionDetector;
import com.quatenia.assistant.ui.view.SoundAnimationView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** The voice screen, opened as the ASR button opens it, with BusinessService bound by the start. */
@RunWith(RobolectricTestRunner.class)
public class SoundAnimActivityTest {
	/**
	 * The action, and the extra read below, are spelled exactly as the activity sends them.
	 */
	private static final String LAUNCHED = "com.quatenia.assisant.ACTION.LAUNCHED";
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Static singletons outlive a single test, so their instance fields are cleared to give
		// each test a new manager and detector tied to this test's application.
		for (Class<?> c : new Class<?>[] { AssistantServiceManager.class, MotionDetector.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		app = AppStart.host();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<AssistantSoundAnimActivity> screen() {
		Intent intent = new Intent(app, AssistantSoundAnimActivity.class)
				.putExtra("com.quatenia.assistant.EXTRA.sound_start_mode", 1);
		return Robolectric.buildActivity(AssistantSoundAnimActivity.class, intent);
	}

	/**
	 * The last intent handed to the newest recognizer, or null before any listening has started. A
	 * different intent object means listening was started again.
	 */
	private static Intent recognizerIntent() {
		return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
	}

	/**
	 * The messages logged under the tag, in logging order.
	 */
	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	/** The ASR button opens the screen; after the bind it listens (a recognizer intent is seen). */
	@Test
	public void asrButtonOpensScreenThatListens() throws Exception {
		Activity home = AppStart.start();
		home.findViewById(R.id.assistant_asr).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(1, opened.getIntExtra("com.quatenia.assistant.EXTRA.sound_start_mode", 0));
		Robolectric.buildActivity(AssistantSoundAnimActivity.class, opened).setup();
		// Idling lets the service connection complete and the queued command reach the recognizer.
		idle();
		Intent listen = recognizerIntent();
		assertNotNull(listen);
		assertNotNull(listen.getStringExtra("slot-data"));
	}

	/** Pause while not finishing sends event 4 (listening stops); resume sends event 3 again. */
	@Test
	public void pauseStopsAndResumeRestartsListening() {
		ActivityController<AssistantSoundAnimActivity> c = screen().setup();
		idle();
		Intent first = recognizerIntent();
		c.pause();
		idle();
		assertTrue(logs("VoiceController").contains("DISABLE_LISTENNING --- isRecognitionAllowed :false"));
		// Pausing starts no new recognition: the latest intent is still the same object.
		assertSame(first, recognizerIntent());
		c.resume();
		idle();
		// Resume starts listening again, so the recognizer has received a different intent.
		assertNotSame(first, recognizerIntent());
	}

	/** The launch broadcast carries state 0 at create and 1 at destroy. */
	@Test
	public void launchBroadcastStates() {
		ActivityController<AssistantSoundAnimActivity> c = screen().create();
		c.start().resume();
		idle();
		// The states are read in order from all broadcasts; -1 would mark a launch broadcast sent
		// without the extra.
		c.pause().stop().destroy();
		List<Integer> states = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (LAUNCHED.equals(i.getAction())) {
				states.add(i.getIntExtra("com.quatenia.assisant.EXTRA.launch_state", -1));
			}
		}
		assertEquals(List.of(0, 1), states);
	}

	/** A volume level from the recognizer reaches the view as message 100 and the view redraws for it. */
	@Test
	public void volumeAnimatesView() {
		AssistantSoundAnimActivity a = screen().setup().get();
		idle();
		SoundAnimationView view = (SoundAnimationView) a.findViewById(R.id.soundView);
		// The view must be laid out, so that the size is positive, before radii are compared.
		float size = Math.min(view.getWidth(), view.getHeight());
		assertTrue(size > 0);
		// At rest, the circle's radius is a sixth of the view's smaller side.
		assertEquals(size / 6, radius(view), 0.01f);
		shadowOf(view).clearWasInvalidated();
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnRmsChanged(7.6f);
		idle();
		assertTrue(shadowOf(view).wasInvalidated());
		// The level 7.6 counts as 7 steps of size/60 on top of the resting radius: for a 600-pixel
		// side that is 100 + 70 = 170.
		assertEquals(size / 6 + 7 * size / 60, radius(view), 0.01f);
	}

	private static float radius(SoundAnimationView view) {
		// Draws into a Canvas that records the radius of the last circle drawn; the value stays -1
		// if no circle was drawn.
		float[] drawn = { -1 };
		view.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float r, Paint paint) {
				drawn[0] = r;
			}
		});
		return drawn[0];
	}

	/** Touch-up finishes the screen 200 ms later; back finishes it (at once, by the base class) too. */
	@Test
	public void touchUpOrBackFinishesScreen() {
		AssistantSoundAnimActivity a = screen().setup().get();
		idle();
		a.findViewById(R.id.soundView).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Idling 199 ms and then 1 ms more shows that the finish runs exactly 200 ms after
		// touch-up, and not before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(a.isFinishing());

		AssistantSoundAnimActivity b = screen().setup().get();
		b.onBackPressed();
		assertTrue(b.isFinishing());
		// Message 10 is still waiting in the screen's handler after back has already finished the
		// screen.
		assertTrue(b.handler.hasMessages(10));
	}

	/** A new intent finishes the screen 200 ms later and does not re-enable listening. */
	@Test
	public void newIntentFinishesWithoutListening() {
		ActivityController<AssistantSoundAnimActivity> c = screen().setup();
		idle();
		Intent first = recognizerIntent();
		// Clears earlier logs, so the enable line from the first resume does not count below.
		ShadowLog.clear();
		// singleTop: the screen is paused, takes the intent, and is resumed.
		c.pause().newIntent(new Intent(app, AssistantSoundAnimActivity.class)).resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
		assertTrue(logs("AssistantSoundAnimActivity").contains("onResume :"));
		assertFalse(c.get().isFinishing());
		// The same recognizer intent and the absence of an enable log line show that listening
		// stayed off through the resume.
		assertSame(first, recognizerIntent());
		assertFalse(logs("VoiceController").contains("ENABLE_LISTENNING --- isRecognitionAllowed :true"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(c.get().isFinishing());
	}

	/** A shake (accelerometer events through the sensor shadow) is logged; a closed screen logs none. */
	@Test
	public void shakeIsLogged() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<AssistantSoundAnimActivity> c = screen().setup();
		// Gravity alone on one axis is not logged as a shake.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9 }).build());
		assertFalse(logs("AssistantSoundAnimActivity").contains("onShake...."));
		// The pause separates the two readings in time before the large jolt on the x axis, which
		// is logged as a shake.
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1000, 0, 9 }).build());
		assertTrue(logs("AssistantSoundAnimActivity").contains("onShake...."));

		// Once destroyed, the screen logs no shake for the next sensor event.
		c.pause().stop().destroy();
		ShadowLog.clear();
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9 }).build());
		assertFalse(logs("AssistantSoundAnimActivity").contains("onShake...."));
	}

	/** Audio focus is requested on resume and abandoned on pause; the wake lock is held only while resumed. */
	@Test
	public void audioFocusAndWakeLockWhileResumed() {
		ActivityController<AssistantSoundAnimActivity> c = screen().setup();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Setup has already resumed the screen, so focus has been requested: transient gain on the
		// system stream.
		ShadowAudioManager.AudioFocusRequest focus = shadowOf(audio).getLastAudioFocusRequest();
		assertEquals(AudioManager.STREAM_SYSTEM, focus.streamType);
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, focus.durationHint);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals("AssistantSoundAnimActivity", shadowOf(lock).getTag());
		assertTrue(lock.isHeld());
		c.pause();
		// Pause abandons focus with the same listener that requested it and releases the wake
		// lock; resume takes the lock again.
		assertSame(focus.listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
		assertFalse(lock.isHeld());
		c.resume();
		assertTrue(lock.isHeld());
	}

	/** onDestroy removes the UI listener; the stop unbinds and clears the queue and the state listeners. */
	@Test
	public void destroyUnbinds() {
		ActivityController<AssistantSoundAnimActivity> c = screen().setup();
		idle();
		AssistantServiceManager m = AssistantServiceManager.getInstance(app);
		// The connection is captured before destroy because destroy nulls the field.
		ServiceConnection conn = m.serviceConnection;
		assertEquals(1, m.uiListeners.size());
		c.pause().stop().destroy();
		idle();
		assertTrue(m.uiListeners.isEmpty());
		// The captured connection appears among the unbound ones, and the proxy, the connection
		// and the state listeners are all cleared.
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(conn));
		assertNull(m.businessProxy);
		assertNull(m.serviceConnection);
		assertTrue(m.stateListeners.isEmpty());
	}

	/** Commands sent before the bind completes wait in the queue and go out once connected, the stop too. */
	@Test
	public void commandsQueuedBeforeBind() {
		// Without idling the bind has not completed, so two commands wait in the queue and no
		// recognizer has been started yet.
		ActivityController<AssistantSoundAnimActivity> c = screen().create().start().resume();
		AssistantServiceManager m = AssistantServiceManager.getInstance(app);
		assertEquals(2, m.pendingMessages.size());
		assertNull(recognizerIntent());
		idle();
		assertTrue(m.pendingMessages.isEmpty());
		assertNotNull(recognizerIntent());
		c.pause().stop().destroy();
		idle();

		// A screen closed before its bind completes: the stop waits too, and unbinds once connected.
		ActivityController<AssistantSoundAnimActivity> d = screen().create();
		// The new bind's connection, captured before the screen is finished and destroyed without
		// ever having been resumed.
		ServiceConnection conn = m.serviceConnection;
		d.get().finish();
		d.destroy();
		// Two commands wait for the bind. Once idling connects, they are sent, the connection is
		// unbound and the proxy is cleared.
		assertEquals(2, m.pendingMessages.size());
		idle();
		assertTrue(m.pendingMessages.isEmpty());
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(conn));
		assertNull(m.businessProxy);
	}

	/** A UI event that reaches the handler with no connection notifies the state listeners. */
	@Test
	public void uiEventWithoutConnectionNotifiesStateListeners() {
		// Makes any bind to BusinessService fail.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, BusinessService.class));
		screen().setup(); // the bind fails; the enable event waits in the queue
		AssistantServiceManager m = AssistantServiceManager.getInstance(app);
		// One command waits because the failed bind never connects.
		assertEquals(1, m.pendingMessages.size());
		int[] told = { 0 };
		m.addStateListener(new ServiceStateListener(null) {
			@Override
			public void onServiceStateChanged() {
				told[0]++;
			}
		});
		// The screen opened again: its bind fails too, the listeners are told, and the first
		// screen's listener hands the queued event on.
		screen().create();
		// The second failed bind tells the listeners at once and empties the queue. Idling then
		// delivers the event to the handler, which has no connection, so it tells the listeners a
		// second time and logs the failure.
		assertEquals(1, told[0]);
		assertTrue(m.pendingMessages.isEmpty());
		idle();
		assertEquals(2, told[0]);
		assertTrue(logs("AssistantServiceManager").contains("not connected to the business service"));
	}
}
