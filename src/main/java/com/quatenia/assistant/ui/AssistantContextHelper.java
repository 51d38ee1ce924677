/*
 * Keeps no state; the constructor accepts a Context and ignores it.
 */
package com.quatenia.assistant.ui;

import android.content.Context;

public final class AssistantContextHelper {
    public AssistantContextHelper(Context context) {
    }
}
