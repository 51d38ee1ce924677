/*
 * Starts AssistantSoundAnimActivity over the host from AppStart and drives calls through the
 * TelephonyManager shadow's call state. Words are fed as recognizer results. The checks read the
 * ringer mode, the speakerphone, the spoken prompts, the usercommand words of the latest listen,
 * the headset-hook key events dispatched through AudioManager and the ended count on
 * AppStart.phone. Every test starts from cleared singletons, so no state from an earlier test
 * carries over.
 */
package com.quatenia.assistant.business.recognition.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.quatenia.assistant.AppStart;
import com.quatenia.assistant.R;
import com.quatenia.assistant.business.VoiceSession;
import com.quatenia.assistant.contact.ContactManager;
import com.quatenia.assistant.phone.CallStateMonitor;
import com.quatenia.assistant.sensor.MotionDetector;
import com.quatenia.assistant.ui.AssistantServiceManager;
import com.quatenia.assistant.ui.AssistantSoundAnimActivity;
import com.quatenia.tts.TtsEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/** An incoming call answered, rejected or hung up by voice while the voice screen is in front. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDialogActionTest {

	private Application app;
	private TelephonyManager phone;
	private AudioManager audio;

	@Before
	public void setUp() {
		// Clearing each instance field makes the monitors and managers be built again against this
		// test's application.
		for (Class<?> c : new Class<?>[] { CallStateMonitor.class, TtsEngine.class, ContactManager.class,
				AssistantServiceManager.class, MotionDetector.class })
			ReflectionHelpers.setStaticField(c, "instance", null);
		app = AppStart.host();
		phone = app.getSystemService(TelephonyManager.class);
		audio = app.getSystemService(AudioManager.class);
		// The voice screen is running before any ring. The idle runs what its startup posted.
		Robolectric.buildActivity(AssistantSoundAnimActivity.class).setup();
		idle();
	}

	@Test
	public void knownCallerAnsweredAndHungUpByVoice() throws Exception {
		VoiceSession.contact(app, "张三", "13800138000");
		ring("13800138000");
		// While the phone rings, the ringer mode is expected to be silent.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(app.getString(R.string.prompt_confirm_entry, "张三"), VoiceSession.lastSpoken());
		// The listen during ringing is expected to offer the answer words followed by the reject
		// words.
		assertEquals(words(R.array.incoming_call_anwser_cmds, R.array.incoming_call_reject_cmds), grammarWords());

		say("接听", 85);
		// The answer word is expected to produce one KEYCODE_HEADSETHOOK down/up pair.
		assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), hookKeys());
		assertEquals(words(R.array.outgoing_hangup_cmds), grammarWords());
		say("挂断", 85);
		assertEquals(1, AppStart.phone.ended);
	}

	@Test
	public void unknownNumberIsPromptedByNumberIgnoredNameByRetry() throws Exception {
		// An unknown number is announced as the number itself. The idle state then ends that call
		// before the next ring.
		ring("13900000000");
		assertEquals(app.getString(R.string.prompt_confirm_entry, "13900000000"), VoiceSession.lastSpoken());
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		VoiceSession.contact(app, "骚扰电话", "13700000000");
		ring("13700000000");
		// This contact's name is expected to get the retry prompt instead of a confirm that names
		// it, while still listening for answer and reject words.
		assertEquals(app.getString(R.string.prompt_retry), VoiceSession.lastSpoken());
		assertEquals(words(R.array.incoming_call_anwser_cmds, R.array.incoming_call_reject_cmds), grammarWords());
	}

	@Test
	public void unclearAnswerRepeatsPromptRejectWordEndsCall() throws Exception {
		VoiceSession.contact(app, "张三", "13800138000");
		ring("13800138000");
		int spoken = VoiceSession.spoken().size();
		// An unrelated phrase and an answer word at confidence 20 each repeat the prompt. That
		// gives two more spoken texts and no key events.
		say("今天天气", 85);
		say("接听", 20);
		assertEquals(spoken + 2, VoiceSession.spoken().size());
		assertEquals(app.getString(R.string.prompt_confirm_entry, "张三"), VoiceSession.lastSpoken());
		assertEquals(words(R.array.incoming_call_anwser_cmds, R.array.incoming_call_reject_cmds), grammarWords());
		assertTrue(hookKeys().isEmpty());

		// The reject word ends the call through the phone binder and sends no hook key.
		say("拒接", 85);
		assertEquals(1, AppStart.phone.ended);
		assertTrue(hookKeys().isEmpty());
	}

	@Test
	public void offhookAnswersWithSpeakerIdleRestoresAndListensLater() throws Exception {
		VoiceSession.contact(app, "张三", "13800138000");
		ring("13800138000");
		// Going off-hook without a spoken answer is expected to turn the speakerphone on, send the
		// hook key pair and listen for hangup words.
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), hookKeys());
		assertEquals(words(R.array.outgoing_hangup_cmds), grammarWords());

		// Returning to idle is expected to turn the speakerphone off and set the ringer back to
		// normal.
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// 2900 ms after idle, the last listen is still the hangup one. The next 100 ms, making 3
		// s, brings a new listen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(words(R.array.outgoing_hangup_cmds), grammarWords());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("listens in grammar call", 10008, lastListen().getIntExtra("prop", 0));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void ring(String number) {
		callState(TelephonyManager.CALL_STATE_RINGING, number);
	}

	private void callState(int state, String number) {
		// The idle after each state change runs what the app posted in response.
		shadowOf(phone).setCallState(state, number);
		idle();
	}

	/** The microphone hears the word: the engine's result as the Baidu recognizer hands it. */
	private void say(String word, int confidence) {
		Bundle result = new Bundle();
		// Only word and confidence are sent, with no name or number fields as in
		// VoiceSession.hear. The word is pasted in without escaping.
		result.putString("origin_result", "{\"result\":{\"word\":[\"" + word + "\"],\"confidence\":[" + confidence + "]}}");
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		shadowOf(recognizer).triggerOnResults(result);
		idle();
	}

	private Intent lastListen() {
		return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
	}

	/** The command words of the last listen, which follow its grammar. */
	private List<String> grammarWords() throws Exception {
		List<String> out = new ArrayList<>();
		// Throws JSONException when the last listen's slot-data has no usercommand array.
		JSONArray arr = new JSONObject(lastListen().getStringExtra("slot-data")).getJSONArray("usercommand");
		for (int i = 0; i < arr.length(); i++)
			out.add(arr.getString(i));
		return out;
	}

	private List<String> words(int... arrays) {
		List<String> out = new ArrayList<>();
		// The arrays are joined in argument order, which matches the order expected in slot-data.
		for (int id : arrays)
			out.addAll(Arrays.asList(app.getResources().getStringArray(id)));
		return out;
	}

	private List<Integer> hookKeys() {
		List<Integer> out = new ArrayList<>();
		// Only HEADSETHOOK events are kept, as their action codes, so one press reads as
		// ACTION_DOWN followed by ACTION_UP.
		for (KeyEvent e : shadowOf(audio).getDispatchedMediaKeyEvents())
			if (e.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK)
				out.add(e.getAction());
		return out;
	}
}
