/*
 * On every connectivity broadcast, connected or not, rebuilds the image grid from the fragment's
 * images. Offline, it shows the empty view and gives the grid an empty list; online, it hides the
 * empty view and gives the grid all URLs.
 */
package com.quatenia.assistant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quatenia.assistant.ui.model.JdImage;
import com.quatenia.phone.NetworkUtils;

import java.util.ArrayList;

final class NetworkChangeReceiver extends BroadcastReceiver {
    private ImageGridFragment fragment;

    NetworkChangeReceiver(ImageGridFragment imageGridFragment) {
        super();
        this.fragment = imageGridFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A new list for each broadcast, unlike AddImagesClickListener, which refills the list
        // shared with initViews.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            if (fragment.images != null) {
                for (JdImage image : fragment.images) {
                    imageUrls.add(image.getUrl());
                }
            }
        }
        fragment.gridView.setImageUrls(imageUrls);
        fragment.gridView.refreshImages(imageUrls);
    }
}
