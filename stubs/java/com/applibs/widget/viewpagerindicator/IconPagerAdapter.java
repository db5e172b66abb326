/*
 * Stand-in for the com.applibs widget library (view pager indicator part); written for this
 * project from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.viewpagerindicator;

/** A pager adapter that names an icon for each page's indicator. */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
