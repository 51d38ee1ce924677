/*
 * AsyncTask that sends the stored form array in the background and reports the outcome on the UI
 * thread. doInBackground builds a fresh DefaultHttpClient and returns the status code, and
 * onPostExecute turns that code into one of two toasts. The execute arguments are ignored; only
 * the array given to the constructor is sent.
 */
package com.quatenia.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quatenia.assistant.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts the feedback form's seven slots as a JSON array (null for unset slots) to the URL in the
 * feedbackPath string, then toasts whether the server answered 200.
 */
final class FeedbackSubmitTask extends AsyncTask<String, Void, Integer> {
	private Activity activity;
	private Context context;
	private String[] formValues;

	FeedbackSubmitTask(Activity activity, Context context, String[] formValues) {
		this.activity = activity;
		this.context = context;
		this.formValues = formValues;
	}

	/**
	 * Returns the HTTP status, or -1 when the request fails.
	 */
	@Override
	protected final Integer doInBackground(String... params) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(context.getString(R.string.feedbackPath));
		// Gson turns the String array into a JSON array, so seven slots give seven elements in
		// order.
		post.setEntity(new StringEntity(new Gson().toJson(formValues),
				ContentType.APPLICATION_JSON));
		try {
			HttpResponse response = client.execute(post);
			return response.getStatusLine().getStatusCode();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return -1;
		}
	}

	@Override
	protected final void onPostExecute(Integer status) {
		// Only 200 counts as success; 201, 500 or the -1 from an IOException all show the failure
		// toast.
		Toast.makeText(activity, status == 200 ? R.string.feedback_submit_ok
				: R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
	}
}
