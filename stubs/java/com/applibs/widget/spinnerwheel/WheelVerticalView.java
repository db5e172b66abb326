/*
 * Stand-in for the com.applibs widget library (spinner wheel part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** Wheel whose items run vertically. */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}
}
