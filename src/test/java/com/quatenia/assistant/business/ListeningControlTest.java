/*
 * Drives BusinessService through VoiceSession with UI events 2, 3 and 4, with recognizer callbacks
 * fired on the Robolectric SpeechRecognizer shadow, and with launch broadcasts. It then checks the
 * UI messages, the spoken prompts, the grammar and the internal counters. A listen counts as new
 * when getLastRecognizerIntent returns a different Intent object, so assertNotSame means listening
 * was restarted and assertSame means it was not.
 */
package com.quatenia.assistant.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Listening control through BusinessService as the voice screen binds it. */
@RunWith(RobolectricTestRunner.class)
public class ListeningControlTest {

	private static Intent listen(VoiceSession s) {
		// The shadow keeps the intent of the newest recognizer's latest listen, and identity
		// comparison on it tells restarts apart.
		return shadowOf(s.recognizer()).getLastRecognizerIntent();
	}

	@Test
	public void enableListensAndTheUiHearsStatesPartialsAndVolume() throws Exception {
		VoiceSession s = new VoiceSession();
		s.send(3);
		assertEquals("call", s.grammar());
		Bundle partial = new Bundle();
		partial.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("打电话")));
		shadowOf(s.recognizer()).triggerOnPartialResults(partial);
		shadowOf(s.recognizer()).triggerOnRmsChanged(5f);
		// This idle lets the messages the callbacks caused reach ui before it is read.
		s.idle(0);
		// The first two messages come from the enable press. The partial text and the volume
		// follow in the order the callbacks fired.
		assertEquals(Arrays.asList("200:3", "10:2"), s.ui.subList(0, 2));
		assertTrue(s.ui.get(2).startsWith("101:") && s.ui.get(2).contains("打电话"));
		assertEquals("100:5", s.ui.get(3));
	}

	@Test
	public void pushToTalkTogglesAndDisableIsIgnoredOnlyDuringADialog() throws Exception {
		VoiceSession s = new VoiceSession();
		s.contact("张三", "13800138000");
		s.send(2);
		Intent first = listen(s);
		assertEquals("10:2", s.lastUi());
		s.send(2);
		assertEquals("10:1", s.lastUi());
		s.send(2);
		// A third press starts a fresh listen, seen as a different intent.
		assertNotSame(first, listen(s));
		shadowOf(s.recognizer()).triggerOnEndOfSpeech();
		// After end of speech, one press of 2 is expected to add two messages, checked as the last
		// two in ui.
		s.send(2);
		assertEquals(Arrays.asList("10:4", "10:1"), s.ui.subList(s.ui.size() - 2, s.ui.size()));

		// 4 disables: listening is cancelled, what it still hears is dropped
		s.send(3);
		s.send(4);
		assertEquals("10:1", s.lastUi());
		// Confidence 40 leads to the confirm question once listening is enabled, as the next block
		// shows. Here nothing is spoken, so the result was dropped.
		s.hear("打电话给张三", 40, "[\"张三\"]", "");
		s.idle(100);
		assertTrue(s.spoken().isEmpty());
		// during a dialog 4 is ignored: the dialog goes on listening
		s.send(3);
		s.hear("打电话给张三", 40, "[\"张三\"]", "");
		// Event 4 comes after the result, while the dialog is already running.
		s.send(4);
		s.idle(100);
		// get(0) is the confirm question, because the disabled round spoke nothing.
		assertEquals("是要打给张三吗？", s.spoken().get(0));
		assertEquals("confirm", s.grammar());
	}

	@Test
	public void errorsAndLowConfidenceAreCountedAndListeningRestarts() throws Exception {
		VoiceSession s = new VoiceSession();
		s.send(3);
		Intent first = listen(s);
		// ERROR_NO_MATCH is expected to restart listening and to add one to failCount.
		shadowOf(s.recognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		s.idle(0);
		Intent second = listen(s);
		assertNotSame(first, second);
		// Confidence 19 is expected to be rejected. Listening restarts, the grammar stays call,
		// nothing is spoken and rejectCount rises by one.
		s.hear("打电话给张三", 19, "[\"张三\"]", "");
		s.idle(0);
		assertNotSame(second, listen(s));
		assertEquals("call", s.grammar());
		assertTrue(s.spoken().isEmpty());
		// The counters are private and are read by reflection along service.manager.engine, so
		// renaming any of these fields breaks this test.
		Object controller = ReflectionHelpers.getField(ReflectionHelpers.getField(s.service, "manager"), "engine");
		assertEquals(1, (int) ReflectionHelpers.getField(controller, "failCount"));
		assertEquals(1, (int) ReflectionHelpers.getField(controller, "rejectCount"));
	}

	@Test
	public void launchBroadcastWithState1StopsListening() throws Exception {
		VoiceSession s = new VoiceSession();
		s.contact("张三", "13800138000");
		s.send(3);
		Intent launched = new Intent("com.quatenia.assisant.ACTION.LAUNCHED");
		// The same Intent object is sent twice, and putExtra overwrites launch_state before the
		// second send.
		s.app.sendBroadcast(launched.putExtra("com.quatenia.assisant.EXTRA.launch_state", 0));
		s.idle(0);
		assertEquals("10:2", s.lastUi());
		// State 1 is expected to stop listening.
		s.app.sendBroadcast(launched.putExtra("com.quatenia.assisant.EXTRA.launch_state", 1));
		s.idle(0);
		assertEquals("10:1", s.lastUi());
		Intent stopped = listen(s);
		s.hear("打电话给张三", 80, "[\"张三\"]", "");
		// 3100 ms lets any delayed restart fall due. The same intent afterwards shows that no new
		// listen began and the result was ignored.
		s.idle(3100);
		assertTrue(s.spoken().isEmpty());
		assertSame(stopped, listen(s));
	}
}
