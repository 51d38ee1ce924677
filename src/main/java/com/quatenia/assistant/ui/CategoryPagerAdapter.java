/*
 * Feeds the category pager: the count and tab titles come from activity.categories, and the pages
 * come from the fragments list shared with AssistantActivity.
 */
package com.quatenia.assistant.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

final class CategoryPagerAdapter extends FragmentStatePagerAdapter {
	private AssistantActivity activity;
	private ArrayList<Fragment> fragments;

	public CategoryPagerAdapter(AssistantActivity activity,
			FragmentManager fragmentManager, ArrayList fragments) {
		super(fragmentManager);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public final int getCount() {
		// getItem indexes fragments with the same positions, so fragments must hold at least this
		// many entries.
		return activity.categories.length;
	}

	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public final int getItemPosition(Object object) {
		// Marks every page as gone on notifyDataSetChanged, so the pager rebuilds all pages after
		// the list is replaced.
		return POSITION_NONE;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return activity.categories[position].getCategory_name();
	}
	
}
