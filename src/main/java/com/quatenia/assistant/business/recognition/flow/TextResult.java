/*
 * Wraps raw recognized text; PhoneDialogAction's first step casts its input to this type.
 */
package com.quatenia.assistant.business.recognition.flow;

import com.quatenia.result.BaseResult;

public final class TextResult extends BaseResult {

	public TextResult(String rawText) {
		super(rawText);
	}

}
