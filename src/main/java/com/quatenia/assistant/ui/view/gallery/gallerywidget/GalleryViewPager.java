/*
 * Subclass of ViewPager with only the XML inflation constructor, so it can be named in a layout;
 * it adds no behaviour.
 */
package com.quatenia.assistant.ui.view.gallery.gallerywidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The full-screen gallery's pager (layout assistant_gallery); it pages like a plain ViewPager.
 */
public class GalleryViewPager extends ViewPager {
    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
