/*
 * Template fragment: onCreateView inflates the subclass's layout, keeps the root view, then calls
 * initViews, so subclasses find their views there without overriding onCreateView.
 */
package com.quatenia.assistant.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates getLayoutId() and then lets the subclass look up its views in initViews().
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    protected abstract int getLayoutId();

    /**
     * Called from onCreateView once the layout is inflated; findView works from here on.
     */
    protected void initViews() {
    }

    protected View findView(int id) {
        // rootView is null until onCreateView has run, so calling this earlier throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }
}
