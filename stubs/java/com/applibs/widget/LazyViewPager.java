/*
 * Stand-in for the com.applibs widget library (LazyViewPager); written for this project from the
 * app's call sites, not the vendor's code.
 */
package com.applibs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * View pager used for the app's main page sets. Pages are created by the adapter as the pager
 * asks for them; the page listener type is the pager's own.
 */
public class LazyViewPager extends ViewPager {

	/** Page change callbacks, as for ViewPager. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
