/*
 * Refresh-button handler for the image grid. When the network is up, a click hides the empty view,
 * rebuilds the URL list from the fragment's images and pushes it into the grid; when offline, a
 * click does nothing.
 */
package com.quatenia.assistant.ui;

import android.view.View;

import com.quatenia.assistant.ui.model.JdImage;
import com.quatenia.phone.NetworkUtils;

import java.util.ArrayList;

final class AddImagesClickListener implements View.OnClickListener {
    private ImageGridFragment fragment;

    /**
     * The same list object that ImageGridFragment.initViews built and gave to the grid; each click
     * empties and refills it.
     */
    private final ArrayList imageUrls;

    AddImagesClickListener(ImageGridFragment imageGridFragment, ArrayList imageUrls) {
        this.fragment = imageGridFragment;
        this.imageUrls=imageUrls;
    }

    @Override
    public final void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            return;
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            //重新填充,避免重复添加图片地址
            imageUrls.clear();
            if (fragment.images != null) {
                for (JdImage image : fragment.images) {
                    imageUrls.add(image.getUrl());
                }
            }
            fragment.gridView.setImageUrls(imageUrls);
            fragment.gridView.refreshImages(imageUrls);
        }
    }
    
}
