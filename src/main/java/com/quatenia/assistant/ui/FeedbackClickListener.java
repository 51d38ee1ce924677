/*
 * Click listener that does nothing; the activity passed to its constructor is not kept.
 */
package com.quatenia.assistant.ui;

import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {
    FeedbackClickListener(AssistsantFeedbackActivity assistsantFeedbackActivity) {
    }

    @Override
    public final void onClick(View view) {
    }
}
