/*
 * Pages a list of fragments in a view pager and gives every page the same indicator icon selector.
 * The list starts empty, so the count is zero until setFragments replaces it.
 */
package com.solrora.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.applibs.widget.viewpagerindicator.IconPagerAdapter;
import com.solrora.R;

import java.util.ArrayList;

public class FrgIconPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	public FrgIconPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Keeps the given list itself, so later changes to that list change what getItem and getCount
	 * see.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}
	public ArrayList<Fragment> getFragments() {
		return fragments;
	}

	@Override
	public Fragment getItem(int index) {
		return this.fragments.get(index);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.selector_daily_bottom_indicator;
	}
}
