/*
 * Shows a full-screen, swipeable gallery of the image URLs in the starting intent's image_urls
 * list, opened at the current_item index, or 0 if that extra is absent. Back closes it with a
 * fade.
 */
package com.quatenia.assistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quatenia.assistant.R;
import com.quatenia.assistant.ui.view.gallery.gallerywidget.GalleryAdapter;
import com.quatenia.assistant.ui.view.gallery.gallerywidget.GalleryViewPager;

import java.util.ArrayList;

public class AssistantGalleryActivity extends Activity {
	private GalleryViewPager galleryPager;
	private ArrayList<String> imageUrls;
	private int currentItem = 0;

	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.assistant_gallery);

		Intent intent = getIntent();
		imageUrls = intent.getStringArrayListExtra("image_urls");
		currentItem = intent.getIntExtra("current_item", 0);

		GalleryAdapter galleryAdapter = new GalleryAdapter(this, imageUrls);
		galleryAdapter.setPageListener(new GalleryItemListener(this));
		galleryPager = (GalleryViewPager) findViewById(R.id.gallery_pager);
		// Keeps up to three pages on each side of the current one built.
		galleryPager.setOffscreenPageLimit(3);
		galleryPager.setAdapter(galleryAdapter);
		galleryPager.setCurrentItem(currentItem);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			// Called right after finish so the fade replaces the default exit animation; returning
			// true stops the default back handling.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
