package com.quatenia.assistant.ui.view.gallery.gallerywidget;

/**
 * Listener the gallery's owner hands to GalleryAdapter; it declares no callbacks.
 */
public interface GalleryPageListener {
}
