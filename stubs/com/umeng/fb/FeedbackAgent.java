// Stand-in for the Umeng feedback agent. Here the feedback screen is the app's own form
// (com.quatenia.assistant.ui.AssistsantFeedbackActivity), which sends each entry itself.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Nothing to fetch: the stand-in keeps no conversation on a server. */
	public void sync() {
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent().setClassName(context,
				"com.quatenia.assistant.ui.AssistsantFeedbackActivity"));
	}
}
