/*
 * Orders map entries by Integer value, largest first, for ranking names by count.
 */
package com.quatenia.assistant.contact;

import java.util.Comparator;
import java.util.Map;

final class DescendingValueComparator implements Comparator {
	public final int compare(Object a, Object b) 
	{
		return ((Integer) ((Map.Entry) b).getValue() - (Integer) ((Map.Entry) a).getValue());
	}
}
