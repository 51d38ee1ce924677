/*
 * Shows the static assistant_function layout and adds no behavior beyond InnerActivity.
 */
package com.quatenia.assistant.ui;

import android.os.Bundle;

import com.quatenia.assistant.R;
import com.quatenia.assistant.ui.base.InnerActivity;

public class AssistsantFunctionActivity extends InnerActivity {
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.assistant_function);
	}
}
