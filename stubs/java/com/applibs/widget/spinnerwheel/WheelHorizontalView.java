/*
 * Stand-in for the com.applibs widget library (spinner wheel part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** Wheel whose items run horizontally. */
public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context) {
		this(context, null);
	}

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
