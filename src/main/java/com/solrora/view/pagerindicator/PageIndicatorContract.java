/*
 * Page indicator contract: listens to ViewPager page changes, binds to a pager, selects an item,
 * accepts a page listener and refreshes on data change.
 */
package com.solrora.view.pagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicatorContract extends ViewPager.OnPageChangeListener {
	void notifyDataSetChanged();
	void bindViewPager(ViewPager viewPager, int value);
	void setViewPager(ViewPager viewPager);
	void setCurrentItem(int item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
