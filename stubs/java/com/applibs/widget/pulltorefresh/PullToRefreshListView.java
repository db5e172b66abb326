/*
 * Stand-in for the com.applibs widget library (pull-to-refresh part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/** Pull-to-refresh whose refreshable view is a ListView. */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView view = new ListView(context);
		view.setId(android.R.id.list);
		// The list's first row is the (non-selectable) refresh header, so item clicks arrive with the
		// adapter position + 1, as the app's click listeners expect (getItem(position - 1)).
		view.addHeaderView(new FrameLayout(context), null, false);
		return view;
	}
}
