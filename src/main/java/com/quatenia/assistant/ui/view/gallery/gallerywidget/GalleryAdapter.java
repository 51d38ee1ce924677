/*
 * PagerAdapter over a list of image URLs: each page is a new full-size ImageView added to the
 * container and filled asynchronously by the shared ImageLoader, and that view also serves as the
 * page's key object. The list is kept by reference, so its size is read afresh on each getCount.
 */
package com.quatenia.assistant.ui.view.gallery.gallerywidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * One page per image URL, each an ImageView loaded with Universal Image Loader.
 */
public class GalleryAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> imageUrls;
    private GalleryPageListener pageListener;

    public GalleryAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // ImageLoader must be initialised before displayImage; the isInited check skips a second
        // init when another component already did it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public void setPageListener(GalleryPageListener listener) {
        pageListener = listener;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
        // Returning the view itself is what lets isViewFromObject compare by identity and
        // destroyItem remove that same view.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
