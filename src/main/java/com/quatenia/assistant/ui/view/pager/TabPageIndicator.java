/*
 * Horizontal scroll view wrapping a LinearLayout of TextView tabs built from a ViewPager's
 * adapter. setViewPager wires two paths: page changes reach onPageSelected, which highlights the
 * matching tab, and adapter data changes reach a reflectively registered DataSetObserver, which
 * rebuilds every tab. Tabs keep their index as a tag, so a tap sets the pager's current item and
 * the highlight follows through onPageSelected.
 */
package com.quatenia.assistant.ui.view.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * A scrollable row of tabs, one per page title of a ViewPager's adapter. Tapping a tab shows its
 * page, and the tab of the current page is selected and highlighted.
 */
public class TabPageIndicator extends HorizontalScrollView implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final int SELECTED_COLOR = Color.rgb(170, 255, 170);

    private final LinearLayout tabLayout;
    private ViewPager viewPager;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout);
    }

    /**
     * Shows the pager's titles and follows its page changes and its adapter's notifyDataSetChanged.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // setOnPageChangeListener keeps one listener, so any listener set earlier on the pager is
        // replaced.
        pager.setOnPageChangeListener(this);
        // support-v4 r7 keeps PagerAdapter.registerDataSetObserver package-private and has no
        // other hook for data changes, so it is called through reflection.
        try {
            Method register = PagerAdapter.class.getDeclaredMethod(
                    "registerDataSetObserver", DataSetObserver.class);
            register.setAccessible(true);
            // The pager needs its adapter set before this call, because the observer is registered
            // on getAdapter().
            register.invoke(pager.getAdapter(), new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        } catch (ReflectiveOperationException e) {
            // A failed lookup is rethrown unchecked, so the indicator fails at setup rather than
            // silently missing updates later.
            throw new IllegalStateException(e);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's current titles.
     */
    private void notifyDataSetChanged() {
        // All tabs are rebuilt rather than patched, so the index in each tag always matches its
        // adapter position.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp horizontally and half that vertically: at density 2, 24 px and 12 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabLayout.addView(tab);
        }
        // Rebuilt tabs start unselected, so the current item is marked again here.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            // A position with no tab, such as one past the end, leaves every tab unmarked.
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View tab) {
        viewPager.setCurrentItem((Integer) tab.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        markSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
