package com.solrora.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month line chart of the COPD record; it draws like {@link MyLineChartView}.
 */
public class MyLineChartView1 extends MyLineChartView {

	/**
	 * Both constructors pass straight to the parent; all drawing is inherited.
	 */
	public MyLineChartView1(Context context) {
		super(context);
	}

	public MyLineChartView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
