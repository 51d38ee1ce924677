/*
 * Extends the base result with a label and a word list, which start as null and an empty list.
 */
package com.quatenia.result;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognition Result for a word list,
 * e.g. color list, etc.
 *
 */
public final class WordListResult extends BaseResult {

	private List<String> words;
	private String label;
	
	public WordListResult() {
		super();
		words = new ArrayList<String>();
		label = null;
	}
	
	public WordListResult(String text) {
		super(text);
		words = new ArrayList<String>();
		label = null;
	}

	public final void setLabel(String l) {
		label = l;
	}

	/**
	 * Replaces the initial empty list with the given reference, so passing null makes getWords
	 * return null.
	 */
	public final void setWords(List<String> words) {
		this.words = words;
	}

	public final List<String> getWords() {
		return words;
	}

	public final String getLabel() {
		return label;
	}

}
