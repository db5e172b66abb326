/*
 * Stand-in for the com.applibs widget library (CustomDurationScroller); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** Scroller whose scroll durations are multiplied by a factor (0 makes paging instant). */
public class CustomDurationScroller extends Scroller {

	private double scrollDurationFactor = 1.0;

	public CustomDurationScroller(Context context) {
		super(context);
	}

	public CustomDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollDurationFactor(double scrollDurationFactor) {
		this.scrollDurationFactor = scrollDurationFactor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
	}
}
