/*
 * Supplies a pager with fragments built in advance. Each fragment gets its tab index as the "type"
 * argument, and each tab takes its title from the tab labels of CopdHealthLogFragment.
 */
package com.solrora.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrora.activity.fragment.CopdHealthLogDetailFragment;
import com.solrora.activity.fragment.CopdHealthLogFragment;

import java.util.List;

public class CopdHealthLogFragmentAdapter extends FragmentPagerAdapter {
    private String[] titles = CopdHealthLogFragment.tabLabels;
    private List<Fragment> fragments;
    
    public CopdHealthLogFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

    @Override
    public Fragment getItem(int position) {
    	CopdHealthLogDetailFragment fragment = (CopdHealthLogDetailFragment)fragments.get(position);
    	Bundle args = new Bundle();
    	args.putInt("type", position);
    	fragment.setArguments(args);
        return fragment;
    }
 
    @Override
    public int getCount() {
        // The page count comes from the titles, so the fragment list must hold at least that many
        // entries, and each one must be a CopdHealthLogDetailFragment.
        return titles.length;
    }
     
    @Override
    public CharSequence getPageTitle(int position) {
    	return titles[position % titles.length];
    }
}
