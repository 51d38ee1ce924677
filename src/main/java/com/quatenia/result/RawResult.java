/*
 * Adds nothing to BaseResult, and both constructors pass straight through to it.
 */
package com.quatenia.result;

/**
 * Recognizer Raw Result.
 *
 */
public final class RawResult extends BaseResult {
	
	public RawResult() {
		super();
	}
	
	public RawResult(String text) {
		super(text);
	}
	
}
