/*
 * Receives a single, debounced notification that observed content changed.
 */
package com.quatenia.assistant.contact;

public interface  ChangeListener
{
    void onChanged();
}
