/*
 * Passed to GalleryAdapter as its page listener; it declares no members and ignores the activity
 * it receives.
 */
package com.quatenia.assistant.ui;

import com.quatenia.assistant.ui.view.gallery.gallerywidget.GalleryPageListener;

final class GalleryItemListener implements GalleryPageListener {
	GalleryItemListener(AssistantGalleryActivity activity) {
	}
}
