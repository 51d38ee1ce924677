/*
 * Holds the fields shared by recognizer results: raw text, confidence, id, error type and request
 * params. The list subclasses build on it through its constructors and accessors.
 */
package com.quatenia.result;

import com.quatenia.speech.RecognizerParams;

/**
 * Recognizer Result Class.
 *
 */
public class BaseResult {
	
	private String rawText;
	private int confidence;
	private int id;
	private int errorType;
	private RecognizerParams requestParams;
	
	public BaseResult() {
		rawText = null;
		confidence = 0;
		id = -1;
		errorType = 0;
		requestParams = null;
	}
	
	/**
	 * Only text and id are set here. Confidence and errorType stay 0 and requestParams stays null
	 * by field default, the same as in the no-argument constructor.
	 */
	public BaseResult(String text) {
		rawText = text;
		id = -1;
	}
	
	public final String getRawText() {
		return rawText;
	}

	public final void setConfidence(int c) {
		confidence = c;
	}

	public final void setRequestParams(RecognizerParams requestParams) {
		this.requestParams = requestParams;
	}

	public final int getConfidence() {
		return confidence;
	}
	
	@Override
	public String toString() {
		return "BaseResult [rawText=" + rawText + ", confidence=" + confidence
				+ ", id=" + id + ", mErrorType=" + errorType
				+ ", mRequestParams=" + requestParams + "]";
	}
	
}
