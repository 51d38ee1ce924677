/*
 * Builds a tabbed pager of image-grid pages, one per category. onCreate starts CategoryLoadTask,
 * parses the bundled filelist.json asset into categories, fills the shared fragments list, and
 * then hands that same list to CategoryPagerAdapter. Later the task fetches the online list,
 * replaces categories and the list contents on the UI thread, and notifies the adapter. The
 * adapter takes its count and titles from categories and its pages from fragments, so both must be
 * changed together.
 */
package com.quatenia.assistant.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.b;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quatenia.assistant.R;
import com.quatenia.assistant.ui.base.InnerActivity;
import com.quatenia.assistant.ui.model.JdImageCategory;
import com.quatenia.assistant.ui.view.pager.TabPageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Home screen with one image-grid page per category. The pages come first from the bundled asset
 * list, and are replaced when the online list arrives.
 */
public class AssistantActivity extends InnerActivity {
	/**
	 * Shared by reference with CategoryPagerAdapter and CategoryLoadTask; index i must hold the
	 * page for categories[i].
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	CategoryPagerAdapter pagerAdapter;

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;

	/**
	 * The adapter's page count and tab titles come from this array's length and entries.
	 */
	JdImageCategory[] categories = new JdImageCategory[0];
	private CategoryLoadTask loadTask = null;
	private View.OnClickListener clickListener = new AssistantClickListener(this);

	/**
	 * Parses the whole asset as a JSON array with Gson; returns null if opening or reading it
	 * throws, and ignores errors on close.
	 */
	private JdImageCategory[] loadImagesOffline() {
		JdImageCategory[] photoCategories = null;
		BufferedReader reader = null;
		b.d("AssistantActivity", "loadImagesOffline");
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open("filelist.json")));
			photoCategories = new Gson().fromJson(reader, JdImageCategory[].class);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ioe) {
			}
		}
		return photoCategories;
	}

	/**
	 * Static so CategoryLoadTask can call it off the UI thread. Fetches the list from the URL in
	 * the loadCategoryPath string. Returns null on a non-200 status, an empty body, or a protocol or
	 * IO error.
	 */
	static JdImageCategory[] loadImagesOnline(Context context) {
		JdImageCategory[] photoCategories = null;
		BufferedReader reader = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(context.getString(R.string.loadCategoryPath));
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream stream = response.getEntity().getContent();
				if (stream != null) {
					reader = new BufferedReader(new InputStreamReader(stream));
					b.a("AssistantActivity", "load file list online.");
					photoCategories = new Gson().fromJson(reader, JdImageCategory[].class);
				}
			}
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ioe) {
			}
			// Runs on success and on failure, so the client's connections are released after each
			// call.
			client.getConnectionManager().shutdown();
		}
		return photoCategories;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b.b("AssistantActivity", "onCreate :" + getIntent());

		setContentView(R.layout.assistant);

		findViewById(R.id.assistant_home).setOnClickListener(clickListener);
		findViewById(R.id.assistant_asr).setOnClickListener(clickListener);
		findViewById(R.id.assistant_tts).setOnClickListener(clickListener);

		// Starting the task before the adapter exists works because onPostExecute runs on this UI
		// thread, so it cannot run before onCreate has set up the adapter.
		loadTask = new CategoryLoadTask(this, this);
		loadTask.execute("");

		// Offline pages are added first, and online categories later replace them in the same
		// fragments list.
		categories = loadImagesOffline();
		for (JdImageCategory category : categories) {
			ImageGridFragment fragment = ImageGridFragment.newInstance(category.getContents());
			fragments.add(fragment);
		}
		viewPager = (ViewPager) findViewById(R.id.category_pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to five pages on each side of the current one alive, so switching to nearby
		// tabs does not rebuild their grids.
		viewPager.setOffscreenPageLimit(5);
		tabIndicator.setViewPager(viewPager);

		Toast.makeText(this, "", Toast.LENGTH_SHORT);
		getApplication().getSystemService(VIBRATOR_SERVICE);
	}

	protected void onDestroy() {
		// Interrupts a running fetch and stops onPostExecute from running; clearing pagerAdapter
		// also makes the task skip notifyDataSetChanged.
		loadTask.cancel(true);
		loadTask = null;
		pagerAdapter = null;
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}
}
