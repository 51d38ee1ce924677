/*
 * Pins PhoneNumberNormalizer's string rules. Normalize drops spaces, dashes and full-width
 * punctuation but keeps letters of any script and digits. toComparableKey strips the plus sign and
 * separators. isValidNumber rejects a plus sign and empty text.
 */
package com.quatenia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneNumberNormalizerTest {

	@Test
	public void normalizeKeepsLettersAndDigits() {
		assertEquals("张三Li2", PhoneNumberNormalizer.normalize(" 张 三，Li-2！"));
		assertNull(PhoneNumberNormalizer.normalize(null));
		assertEquals("8613800138000", PhoneNumberNormalizer.toComparableKey("+86 138-0013 8000"));
		assertTrue(PhoneNumberNormalizer.isValidNumber("张三2"));
		assertFalse(PhoneNumberNormalizer.isValidNumber("张三+"));
		assertFalse(PhoneNumberNormalizer.isValidNumber(""));
	}
}
