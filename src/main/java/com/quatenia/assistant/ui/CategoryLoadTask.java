package com.quatenia.assistant.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.b;

import com.quatenia.assistant.ui.model.JdImageCategory;

/**
 * Fetches the online category list off the UI thread, then, on the UI thread, replaces the pages
 * with one page per online category.
 */
final class CategoryLoadTask extends AsyncTask<Object, Object, Object> {
	private Context context = null;
	private AssistantActivity activity;

	public CategoryLoadTask(AssistantActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return AssistantActivity.loadImagesOnline(context);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// On a null result, categories keep their current value and the loop below still runs over
		// them.
		if (null != result) {
			// An empty online list returns without replacing the categories, adding pages or
			// notifying the adapter.
			if (((JdImageCategory[]) result).length == 0) {
				return;
			}
			activity.categories = (JdImageCategory[]) result;
			activity.fragments.clear();
			b.d("AssistantActivity",
					"photoCategories = " + activity.categories);
		}
		for (JdImageCategory category : activity.categories) {
			ImageGridFragment fragment = ImageGridFragment.newInstance(category
					.getContents());
			activity.fragments.add(fragment);
		}
		// pagerAdapter is null after onDestroy.
		if (null != activity.pagerAdapter) {
			activity.pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onPreExecute() {
	}
}
