/*
 * Runs whole voice-dialing dialogs through VoiceSession. Event 3 starts listening, hear fires a
 * result in the origin_result JSON, and idle lets posted work run. The checks read the spoken
 * prompts, the grammar of the latest listen, the ACTION_CALL intents the app started and the ended
 * count on AppStart.phone. The cases cover a direct call, confirmation and cancel, aliases with
 * their own numbers, digits in the number field, rounds with no contacts, no SIM or no answer, and
 * what release does to stream volumes.
 */
package com.quatenia.assistant.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.SpeechRecognizer;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.quatenia.assistant.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Voice dialing through BusinessService as the voice screen binds it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDialingTest {

	private static String dialed(Intent call) {
		// The number is taken from the tel: URI and normalized, so separators inside it do not
		// affect the comparison.
		return PhoneNumberUtils.normalizeNumber(call.getData().getSchemeSpecificPart());
	}

	@Test
	public void namedContactIsCalledAndHangUpWordEndsTheCall() throws Exception {
		VoiceSession s = new VoiceSession();
		s.contact("张三", "13800138000");

		s.send(3);
		assertEquals("call", s.grammar());
		// The contact name is already in the slot-data of the first listen, before anything is
		// heard.
		assertTrue(s.slotData().contains("张三"));
		s.hear("打电话给张三", 80, "[\"张三\"]", "");
		s.idle(100);
		assertEquals("正在呼叫张三", s.spoken().get(0));
		Intent call = s.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("13800138000", dialed(call));

		// After dialing, the next listen uses the hangup grammar, and the hangup word is expected
		// to end the call.
		assertEquals("hangup", s.grammar());
		s.hear("挂断", 80, "[]", "");
		// ended counts the calls that reached the phone binder registered by AppStart.host.
		assertEquals(1, AppStart.phone.ended);
	}

	@Test
	public void lowConfidenceIsConfirmedAndCancelAsksForTheName() throws Exception {
		VoiceSession s = new VoiceSession();
		s.contact("张三", "13800138000");
		s.send(3);
		// Confidence 40 is expected to ask for confirmation instead of dialing.
		s.hear("打电话给张三", 40, "[\"张三\"]", "");
		s.idle(100);
		assertEquals("是要打给张三吗？", s.lastSpoken());
		assertEquals("confirm", s.grammar());
		// Cancel is expected to ask for a name and switch to the contacts grammar.
		s.hear("取消", 80, "[]", "");
		s.idle(100);
		assertEquals("请说出联系人名字", s.lastSpoken());
		assertEquals("contacts", s.grammar());
		// In the contacts grammar, a name with low confidence leads to the confirm question again.
		s.hear("张三", 40, "[\"张三\"]", "");
		s.idle(100);
		assertEquals("是要打给张三吗？", s.lastSpoken());
		// 却定 sounds as 确定 (queding): matched through pinyin
		s.hear("却定", 80, "[]", "");
		s.idle(100);
		assertEquals("正在呼叫张三", s.lastSpoken());
		assertEquals("13800138000", dialed(s.nextStarted()));
	}

	@Test
	public void aliasesGiveTheirNumbersAndSpecialNumbersEndTheDialog() throws Exception {
		VoiceSession s = new VoiceSession();
		s.contact("张三", "13800138000");
		s.send(3);
		// a special number: dialed, then the dialog ends without hang-up listening
		s.hear("打给报警", 80, "[\"报警\"]", "");
		s.idle(100);
		assertEquals("110", dialed(s.nextStarted()));
		// Waiting 3 s after the special number lets the ended dialog return to the call grammar.
		s.idle(3000);
		assertEquals("call", s.grammar());
		s.hear("打给中国移动", 80, "[\"中国移动\"]", "");
		s.idle(100);
		assertEquals("正在呼叫中国移动", s.lastSpoken());
		assertEquals("10086", dialed(s.nextStarted()));
		// Unlike the special number, this alias goes on to hangup listening.
		assertEquals("hangup", s.grammar());
	}

	@Test
	public void digitsAreDialedWithoutLookup() throws Exception {
		VoiceSession s = new VoiceSession();
		s.send(3);
		// The name array is empty and the number field holds only digits, so that number is dialed
		// as given.
		s.hear("打电话给一三九", 80, "[]", "13900000000");
		s.idle(100);
		assertEquals("13900000000", dialed(s.nextStarted()));
	}

	@Test
	public void noNameAndANumberWithOtherSignsAsksForTheName() throws Exception {
		VoiceSession s = new VoiceSession();
		s.contact("张三", "13800138000");
		s.send(3);
		// With no name and a number containing dashes, nothing is dialed and the dialog asks for a
		// name.
		s.hear("打电话给一三九", 80, "[]", "139-0000-0000");
		s.idle(100);
		assertEquals("请说出联系人名字", s.lastSpoken());
		assertEquals("contacts", s.grammar());
	}

	/** The service's release (on destroy) restores what the prompts raised, and only that. */
	@Test
	public void releaseRestoresTheVolumeThePromptsRaised() throws Exception {
		VoiceSession s = new VoiceSession();
		AudioManager audio = s.app.getSystemService(AudioManager.class);
		// Music volume starts at 1, so a prompt that raises it leaves something for release to
		// restore.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		s.contact("张三", "13800138000");
		s.send(3);
		s.hear("打电话给张三", 40, "[\"张三\"]", "");
		s.idle(100);
		s.hear("取消", 80, "[]", "");
		s.idle(100);
		// Two spoken prompts show that the prompt path ran before release.
		assertEquals(2, s.spoken().size());
		((BusinessController) ReflectionHelpers.getField(s.service, "manager")).release();
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void releaseWithoutPromptsLeavesTheVolumes() throws Exception {
		VoiceSession s = new VoiceSession();
		AudioManager audio = s.app.getSystemService(AudioManager.class);
		// No prompt is spoken in this test, so release is expected to leave this value at 3.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
		((BusinessController) ReflectionHelpers.getField(s.service, "manager")).release();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
	}

	@Test
	public void noContactsNoSimAndEmptyRoundsEndTheDialog() throws Exception {
		VoiceSession s = new VoiceSession();
		s.send(3);
		s.hear("打电话给张三", 80, "[\"张三\"]", "");
		s.idle(100);
		assertEquals("通讯录中没有联系人", s.lastSpoken());

		s.contact("张三", "13800138000");
		TelephonyManager tm = (TelephonyManager) s.app.getSystemService(Context.TELEPHONY_SERVICE);
		// The 3 s idle lets the previous dialog end before the next call is attempted with the SIM
		// absent.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		s.idle(3000);
		s.hear("打电话给张三", 80, "[\"张三\"]", "");
		s.idle(100);
		assertEquals("没有SIM卡，无法拨打电话", s.lastSpoken());

		s.idle(3000);
		// A call word with no name asks for one, and an unrelated word asks again. A no-match
		// error then cancels the dialog.
		s.hear("打电话", 80, "[]", "");
		s.idle(100);
		assertEquals("请说出联系人名字", s.lastSpoken());
		s.hear("嗯", 80, "[]", "");
		s.idle(100);
		assertEquals("请说出联系人名字", s.lastSpoken());
		shadowOf(s.recognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		s.idle(100);
		assertEquals("已取消", s.lastSpoken());
		// No call was started anywhere in this test.
		assertNull(s.nextStarted());
	}
}
