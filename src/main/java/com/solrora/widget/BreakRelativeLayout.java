/*
 * RelativeLayout that installs an empty click listener in every constructor. This makes it
 * clickable, so taps on it are consumed and do not reach views behind it.
 */
package com.solrora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BreakRelativeLayout extends RelativeLayout {
	public BreakRelativeLayout(Context context) {
		super(context);
		this.consumeClicks();
	}

	public BreakRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.consumeClicks();
	}

	public BreakRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.consumeClicks();
	}

	/**
	 * A later setOnClickListener call replaces this empty listener.
	 */
	public void consumeClicks() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
