/*
 * Stand-in for the com.applibs widget library (view pager indicator part); written for this
 * project from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Place for a row of page dots. The app never attaches a pager to it, so it has nothing to draw
 * and takes no room.
 */
public class CirclePageIndicator extends View {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
