/*
 * Runs one fixed recognizer JSON string through parse under grammar numbers 0, 3 and 2, then
 * checks which result class comes back and which JSON field ends up in which getter. It also
 * checks that input which is not a JSON object, or whose word array is empty, gives null. parse
 * puts the grammar into a fresh Intent, and RecognizerParams.create reads it against the
 * Robolectric application.
 */
package android.support.v4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quatenia.result.BaseResult;
import com.quatenia.result.RawResult;
import com.quatenia.result.SentenceListResult;
import com.quatenia.result.WordListResult;
import com.quatenia.speech.RecognizerParams;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recognizer's origin_result, parsed per grammar (README). */
@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

	/**
	 * A single sample carries the word, its confidence, a name array and a number, so every
	 * grammar's expectations are checked against the same input.
	 */
	private static final String JSON =
			"{\"result\":{\"word\":[\"打给张三\"],\"confidence\":[85]},\"name\":[\"张三\",\"张山\"],\"number\":\"10086\"}";

	private static BaseResult parse(String json, int grammar) {
		// The grammar reaches the parsing call only through this intent extra, which
		// RecognizerParams.create reads.
		Intent intent = new Intent().putExtra("RECO_PARAM_GRAMMAR", grammar);
		return b.a(json, RecognizerParams.create(RuntimeEnvironment.getApplication(), intent));
	}

	@Test
	public void eachGrammarGivesItsResult() {
		// With grammar 0, word is expected as raw text, name as items and number as title.
		SentenceListResult call = (SentenceListResult) parse(JSON, 0);
		assertEquals("打给张三", call.getRawText());
		assertEquals(85, call.getConfidence());
		assertEquals(Arrays.asList("张三", "张山"), call.getItems());
		assertEquals("10086", call.getTitle());
		// With grammar 3, the same names and number are expected as words and label instead.
		WordListResult contacts = (WordListResult) parse(JSON, 3);
		assertEquals(Arrays.asList("张三", "张山"), contacts.getWords());
		assertEquals("10086", contacts.getLabel());
		assertEquals(85, contacts.getConfidence());
		// With grammar 2, only the text and the confidence are expected to survive.
		BaseResult hangup = parse(JSON, 2);
		assertTrue(hangup instanceof RawResult);
		assertEquals("打给张三", hangup.getRawText());
		assertEquals(85, hangup.getConfidence());
	}

	@Test
	public void unreadableJsonGivesNull() {
		// Plain text with no braces is not a JSON object. The next input is an object whose word
		// array has no entries.
		assertNull(parse("打给张三", 0));
		assertNull(parse("{\"result\":{\"word\":[]}}", 0));
	}
}
