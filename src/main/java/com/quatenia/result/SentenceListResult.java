/*
 * Extends the base result with a title and a sentence list, which start as null and an empty list.
 */
package com.quatenia.result;

import java.util.ArrayList;
import java.util.List;

/**
 * recognizer result for a sentence list,
 * e.g. music list.
 *
 */
public final class SentenceListResult extends BaseResult {
	
	private List<String> items;
	private String title;
	
	public SentenceListResult() {
		super();
		items = new ArrayList<String>();
		title = null;
	}
	
	public SentenceListResult(String text) {
		super(text);
		items = new ArrayList<String>();
		title = null;
	}

	public final void setTitle(String t) {
		title = t;
	}
	
	/**
	 * Keeps the caller's list reference as it is, so passing null makes getItems return null.
	 */
	public final void setItems(List<String> items) {
		this.items = items;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final List<String> getItems() {
		return items;
	}

}
