/*
 * Submits the feedback form when its text is non-empty after trimming; otherwise shows a toast.
 */
package com.quatenia.assistant.ui;

import android.view.View;
import android.widget.Toast;

import com.quatenia.assistant.R;

final class FeedbackSubmitListener implements View.OnClickListener {
    private AssistsantFeedbackActivity activity;

    FeedbackSubmitListener(AssistsantFeedbackActivity assistsantFeedbackActivity) {
        this.activity = assistsantFeedbackActivity;
    }

    @Override
    public final void onClick(View view) {
        String contentText = activity.contentEdit.getText().toString().trim();

        // Whitespace-only input counts as empty: "   " trims to "", so only the toast is shown.
        if (contentText.equals("")) {
            Toast.makeText(activity,
                    R.string.feedback_submit_toast,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Slot 5 of the activity's formValues holds the content, and the whole array goes to
            // FeedbackSubmitTask.
            activity.formValues[5] = contentText;
            new FeedbackSubmitTask(activity, activity,activity.formValues).execute("");
        }
    }
}
