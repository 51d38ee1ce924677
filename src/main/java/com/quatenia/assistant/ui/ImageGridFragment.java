/*
 * Fragment that shows a grid of remote images whose URLs come from the JdImage array given to
 * newInstance. onCreate restores that array from the arguments and registers
 * NetworkChangeReceiver. initViews fills the grid when the network is up, or shows the empty view
 * otherwise, and wires the empty view's button to AddImagesClickListener. The receiver and the
 * button reload the grid through the package-private images, gridView and emptyView fields, and
 * onDestroy unregisters the receiver.
 */
package com.quatenia.assistant.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quatenia.assistant.R;
import com.quatenia.assistant.ui.base.BaseFragment;
import com.quatenia.assistant.ui.model.JdImage;
import com.quatenia.assistant.ui.view.gallery.gridview.ImageGridView;
import com.quatenia.phone.NetworkUtils;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public final class ImageGridFragment extends BaseFragment {

    /**
     * Shared by all instances. Images are cached on disk but not in memory, and RGB_565 uses 2
     * bytes per pixel, so a 1000x1000 image decodes to 2,000,000 bytes instead of 4,000,000 with
     * ARGB_8888.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisc(true)
            .displayer(DefaultConfigurationFactory.createBitmapDisplayer())
            .build();

    JdImage[] images;
    ImageGridView gridView;
    View emptyView = null;
    private Button refreshButton = null;
    /**
     * Created with the fragment and registered in onCreate; this same object must be passed to
     * unregisterReceiver in onDestroy.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);

    public static ImageGridFragment newInstance(JdImage[] restImages) {
        ImageGridFragment fragment = new ImageGridFragment();
        // Kept in the arguments Bundle, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putSerializable("images", restImages);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_image_grid;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        gridView = (ImageGridView) findView(R.id.gridview);
        emptyView = findView(R.id.image_empty);
        refreshButton = (Button) this.findView(R.id.empty_button);

        // When offline the list stays empty, so the grid is cleared. This same list object goes to
        // the refresh button's listener, which refills it on each click.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (images != null) {
                for (JdImage image : images) {
                    imageUrls.add(image.getUrl());
                }
            }
        }
        gridView.setDisplayImageOptions(displayOptions, displayOptions);
        gridView.setImageUrls(imageUrls);
        gridView.refreshImages(imageUrls);

        refreshButton.setOnClickListener(new AddImagesClickListener(this, imageUrls));

    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needs the arguments Bundle set by newInstance; a fragment built without arguments gets
        // null from getArguments().
        images = (JdImage[]) getArguments().getSerializable("images");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        // The receiver was registered on the activity, so it is unregistered there, before
        // super.onDestroy().
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

}
