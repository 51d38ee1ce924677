/*
 * GridView that acts as its own item click listener and owns an inner BaseAdapter over shownUrls.
 * refreshImages swaps the shown list and notifies the adapter, which reloads each visible cell
 * through the shared ImageLoader with the grid options. A tap starts AssistantGalleryActivity with
 * a copy of imageUrls and the tapped position, so the two lists need the same order for the
 * gallery to open on the tapped image.
 */
package com.quatenia.assistant.ui.view.gallery.gridview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quatenia.assistant.ui.AssistantGalleryActivity;

import java.util.ArrayList;

/**
 * Grid of images loaded from URLs with Universal Image Loader. Tapping an image opens the gallery at
 * that image.
 */
public class ImageGridView extends GridView implements AdapterView.OnItemClickListener {
    private final ImageAdapter adapter = new ImageAdapter();
    private DisplayImageOptions displayOptions;
    /** The list handed to the gallery on a tap. */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /** The list the cells show. */
    private ArrayList<String> shownUrls = new ArrayList<String>();

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The loader must be set up before any cell calls displayImage, and the isInited check
        // avoids a second init.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * @param gridOptions options the cells are loaded with
     * @param largeOptions options for a full-size view; the grid itself does not use them
     */
    public void setDisplayImageOptions(DisplayImageOptions gridOptions,
            DisplayImageOptions largeOptions) {
        displayOptions = gridOptions;
    }

    public void setImageUrls(ArrayList<String> urls) {
        // Kept by reference, not copied; later changes by the caller show in the next tap.
        imageUrls = urls;
    }

    /** Shows the given URLs, reloading every cell; an empty list clears the grid. */
    public void refreshImages(ArrayList<String> urls) {
        // Also kept by reference, so edits the caller makes to this list appear once the adapter
        // is notified again.
        shownUrls = urls;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), AssistantGalleryActivity.class);
        // A copy goes into the Intent, so the gallery's list is not tied to this field.
        intent.putStringArrayListExtra("image_urls", new ArrayList<String>(imageUrls));
        intent.putExtra("current_item", position);
        getContext().startActivity(intent);
    }

    private final class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return shownUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is already an ImageView with its size and scale type set, so only
            // the image is reloaded.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Cells are 100 dp tall at full column width; at density 2 that is 200 px.
                int height = (int) (100 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height));
            }
            ImageLoader.getInstance().displayImage(shownUrls.get(position), imageView,
                    displayOptions);
            return imageView;
        }
    }
}
