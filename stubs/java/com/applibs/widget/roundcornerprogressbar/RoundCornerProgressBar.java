/*
 * Stand-in for the com.applibs widget library (round corner progress bar part); written for this
 * project from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.roundcornerprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Type of a field the app declares but never fills or calls; only the view itself is needed. */
public class RoundCornerProgressBar extends View {

	public RoundCornerProgressBar(Context context) {
		super(context);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
