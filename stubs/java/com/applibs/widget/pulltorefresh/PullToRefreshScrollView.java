/*
 * Stand-in for the com.applibs widget library (pull-to-refresh part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** Pull-to-refresh whose refreshable view is a ScrollView holding the layout's child. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView view = new ScrollView(context);
		view.setFillViewport(true);
		return view;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return true;
		}
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
