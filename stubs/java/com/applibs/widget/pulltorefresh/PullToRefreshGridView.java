/*
 * Stand-in for the com.applibs widget library (pull-to-refresh part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Pull-to-refresh whose refreshable view is a GridView. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView view = new GridView(context);
		view.setId(android.R.id.list);
		return view;
	}
}
