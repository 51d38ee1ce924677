/*
 * Sets up one voice test. It clears the singletons, calls AppStart.host, binds BusinessService and
 * registers a callback that stores every RecognitionMessage as "type:text" in ui. The helpers
 * insert contacts and call-log rows through the content resolver, send UI events, fire recognizer
 * results, move the loopers, and read back the grammar, the slot-data, the spoken texts and
 * started activities. send idles the main looper itself; after hear, the tests call idle.
 */
package com.quatenia.assistant.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.speech.SpeechRecognizer;

import com.quatenia.assistant.AppStart;
import com.quatenia.assistant.business.messages.RecognitionMessage;
import com.quatenia.assistant.business.messages.UiEvent;
import com.quatenia.assistant.contact.ContactManager;
import com.quatenia.assistant.phone.CallStateMonitor;
import com.quatenia.speech.RecognizerParams;
import com.quatenia.tts.TtsEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host of the voice tests: BusinessService bound as the voice screen binds it (the start's
 * binder registration), the contacts stand-in, the recognizer fed as the engine would, and what
 * reaches the UI and the TTS log.
 */
public final class VoiceSession {
	final Application app;
	/**
	 * Messages are kept in arrival order, and tests read the tail.
	 */
	final List<String> ui = new ArrayList<>();
	/**
	 * This stays null until the connection callback runs during the constructor's idle.
	 */
	BusinessServiceInterface service;

	VoiceSession() throws Exception {
		// The singletons outlive a test in the sandbox; each session starts with fresh ones.
		ReflectionHelpers.setStaticField(ContactManager.class, "instance", null);
		// telephonyManager is cleared along with instance, so a new monitor does not reuse the
		// previous test's manager.
		ReflectionHelpers.setStaticField(CallStateMonitor.class, "instance", null);
		ReflectionHelpers.setStaticField(CallStateMonitor.class, "telephonyManager", null);
		ReflectionHelpers.setStaticField(TtsEngine.class, "instance", null);
		app = AppStart.host();
		// The explicit component matches the one host registered, which the shadow uses to hand
		// over the BusinessService binder.
		Intent intent = new Intent("com.quatenia.assistant.action.BUSINESS_SERVICE");
		intent.setComponent(new ComponentName(app, BusinessService.class));
		app.bindService(intent, new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = BusinessServiceStubBase.asInterface(binder);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// onServiceConnected runs only once the main looper is idled, so service is null before
		// this and registerCallback would throw.
		idle(0);
		service.registerCallback(new BusinessEventCallbackStub() {
			public void onEvent(RecognitionMessage m) {
				// Each message is stored as type:text, the form the tests compare against.
				ui.add(m.getType() + ":" + m.getText());
			}
		});
	}

	void contact(String name, String... numbers) {
		contact(app, name, numbers);
	}

	void called(String name, String number, long date) {
		called(app, name, number, date);
	}

	/** Inserts a contact with its numbers (mobile) into the contacts stand-in. */
	public static void contact(Context app, String name, String... numbers) {
		ContentValues v = new ContentValues();
		v.put(Contacts.DISPLAY_NAME, name);
		// The new contact row's id links each phone row below to it.
		long id = ContentUris.parseId(app.getContentResolver().insert(Contacts.CONTENT_URI, v));
		// With no numbers, only the contact row is inserted.
		for (String number : numbers) {
			v = new ContentValues();
			v.put(Phone.CONTACT_ID, id);
			v.put(Phone.NUMBER, number);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			app.getContentResolver().insert(Phone.CONTENT_URI, v);
		}
	}

	/** Inserts a 30 s outgoing call into the call-log stand-in. */
	public static void called(Context app, String name, String number, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, name);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.DURATION, 30);
		v.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		v.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MOBILE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	void send(int uiEvent) throws Exception {
		// Each event is followed by idle(0), so what the service posts for it runs before the test
		// checks.
		service.processMessage(new UiEvent(uiEvent));
		idle(0);
	}

	SpeechRecognizer recognizer() {
		// This always returns the newest recognizer, so results go to whichever one the service
		// created last.
		return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
	}

	/** The recognizer's answer in the engine's origin_result JSON (names as a JSON array). */
	void hear(String text, int confidence, String names, String number) {
		Bundle b = new Bundle();
		// text, names and number are pasted in without escaping. A quote in text breaks the JSON,
		// and names must already be a JSON array such as [] or ["张三"].
		b.putString("origin_result", "{\"result\":{\"word\":[\"" + text + "\"],\"confidence\":[" + confidence
				+ "]},\"name\":" + names + ",\"number\":\"" + number + "\"}");
		shadowOf(recognizer()).triggerOnResults(b);
	}

	/** The grammar of the last listen, as the recognizer took it. */
	String grammar() {
		Object o = service;
		// Walks service.manager.engine.recognizer.params by reflection, so renaming any of these
		// fields breaks every grammar check.
		for (String field : new String[] { "manager", "engine", "recognizer", "params" })
			o = ReflectionHelpers.getField(o, field);
		return ((RecognizerParams) o).grammar;
	}

	/** The slot-data JSON handed to the engine with the last listen. */
	String slotData() {
		// The value comes from the newest recognizer's last intent, so it reflects only the latest
		// listen.
		return shadowOf(recognizer()).getLastRecognizerIntent().getStringExtra("slot-data");
	}

	/** Texts handed to TtsEngine, from the TextToSpeech log. */
	public static List<String> spoken() {
		List<String> texts = new ArrayList<>();
		// ShadowLog keeps every line of the test, so the prompts come out in order. substring(14)
		// drops the 14-char "TTS content = " prefix.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TextToSpeech"))
			if (item.msg.startsWith("TTS content = "))
				texts.add(item.msg.substring(14));
		return texts;
	}

	String lastUi() {
		// Throws when no message has arrived yet.
		return ui.get(ui.size() - 1);
	}

	public static String lastSpoken() {
		List<String> texts = spoken();
		// Throws IndexOutOfBoundsException when nothing has been spoken.
		return texts.get(texts.size() - 1);
	}

	Intent nextStarted() {
		// Each call consumes one start request and returns null when none is pending.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Lets ContactManager's worker take the change notices already sent (its 3 s wait starts then). */
	void settle() {
		// Reads the private m_StatusHandler of the current ContactManager. Idling its looper runs
		// only the worker's due tasks, not the main looper's.
		Handler worker = ReflectionHelpers.getField(ContactManager.getInstance(app), "m_StatusHandler");
		shadowOf(worker.getLooper()).idle();
	}

	/** Lets ms pass on the main looper, running what falls due. */
	void idle(long ms) {
		// idleFor moves the clock ahead and runs tasks due by then. The extra idle runs what those
		// tasks posted for now. With ms 0, only work already due runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
