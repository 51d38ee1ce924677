/*
 * Builds the feedback form: a title field bound to the email view, a content field that takes
 * focus, and a send image and send button wired to listener classes that receive this activity.
 */
package com.quatenia.assistant.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quatenia.assistant.R;

public class AssistsantFeedbackActivity extends Activity {
	/**
	 * Seven slots: indices 3 to 5 are set empty and index 6 to "5", while 0 to 2 are left null
	 * here; package-private so the listeners can reach it.
	 */
	String[] formValues;
	EditText titleEdit = null;
	EditText contentEdit = null;
	private ImageView hintImage = null;
	private ImageView sendImage = null;
	private Button sendButton = null;
	
	@SuppressLint("NewApi")
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.assistant_feedback);
		formValues = new String[7];
		formValues[3] = "";
		formValues[4] = "";
		formValues[5] = "";
		formValues[6] = "5";
		titleEdit = ((EditText) findViewById(R.id.email));
		contentEdit = ((EditText) findViewById(R.id.content));
		hintImage = ((ImageView) findViewById(R.id.hintImage));
		sendImage = ((ImageView) findViewById(R.id.sendImage));
		// Focus goes to the content field before the keyboard is toggled, so typing starts there.
		contentEdit.requestFocus();
		hintImage.setVisibility(View.GONE);
	
		sendImage.setOnClickListener(new FeedbackClickListener(this));
		sendButton = ((Button) findViewById(R.id.buttonSend));
		sendButton.setOnClickListener(new FeedbackSubmitListener(this));
		
		// 显示软键盘
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
				0, InputMethodManager.HIDE_NOT_ALWAYS);

	}
}
