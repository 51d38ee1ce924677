/*
 * Adds contacts and a call-log row, sends UI events through VoiceSession, and reads the name array
 * from the slot-data of the latest listen. After a change, the new name must still be missing 2.9
 * s after settle. It must appear 3 s after settle, ahead of the older name.
 */
package com.quatenia.assistant.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact names reach the recognizer, and again 3 s after the contacts change. */
@RunWith(RobolectricTestRunner.class)
public class ContactsToRecognizerTest {

	/**
	 * Only the name array is kept, as a JSON string, so contains and indexOf test membership and
	 * order.
	 */
	private static String names(VoiceSession s) throws Exception {
		return new JSONObject(s.slotData()).getJSONArray("name").toString();
	}

	@Test
	public void changedContactsReachTheNextListenCallLogNamesFirst() throws Exception {
		VoiceSession s = new VoiceSession();
		s.contact("张三", "13800138000");
		s.send(3);
		assertTrue(names(s).contains("张三"));

		s.contact("李四", "13900139000");
		s.called("李四", "13900139000", 1000000L);
		// settle lets the worker take the change notices, and its 3 s wait starts from here. 2900
		// ms stays just short of that wait.
		s.settle();
		s.idle(2900);
		// The first press of 2 stops the current listen and the second starts a new one, whose
		// slot-data is then read.
		s.send(2);
		s.send(2);
		assertFalse(names(s).contains("李四"));
		// 100 ms more reaches the full 3 s, and the second settle runs what the worker then has
		// due.
		s.idle(100);
		s.settle();
		s.send(2);
		s.send(2);
		String names = names(s);
		assertTrue(names.indexOf("李四") >= 0 && names.indexOf("李四") < names.indexOf("张三"));
	}
}
