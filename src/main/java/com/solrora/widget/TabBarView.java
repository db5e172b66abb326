package com.solrora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar. Its tabs are the Checkable views inside it (the tab CheckedTextViews), in
 * layout order; tapping one checks it, shows the pager page of the same index and tells the
 * listener.
 */
public class TabBarView extends LinearLayout {

	private final List<View> tabs = new ArrayList<View>();
	/**
	 * The index is -1 until selectTab is first called.
	 */
	private int selectedTabIndex = -1;
	private MainScrollViewPager viewPager;
	private OnTabSelectedListener onTabSelectedListener;

	public TabBarView(Context context) {
		super(context);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Tabs are gathered once after inflation, so Checkable views added later are not seen.
		collectTabs();
	}

	private void collectTabs() {
		tabs.clear();
		addTabs(this);
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			tabs.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
	}

	private void addTabs(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// A Checkable view counts as one tab and is not searched inside. Other groups are
			// searched depth-first, which keeps the tabs in layout order.
			if (child instanceof Checkable) {
				tabs.add(child);
			} else if (child instanceof ViewGroup) {
				addTabs((ViewGroup) child);
			}
		}
	}

	public void setViewPager(MainScrollViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.onTabSelectedListener = listener;
	}

	public int getSelectedTabIndex() {
		return selectedTabIndex;
	}

	/**
	 * Selects tab {@code index}: checks it and unchecks the others, switches the pager without
	 * animation and calls the listener, also when the tab was already selected.
	 */
	public void selectTab(int index) {
		// A bar built in code never inflates, so its tabs are gathered on the first selection.
		if (tabs.isEmpty()) {
			collectTabs();
		}
		selectedTabIndex = index;
		for (int i = 0; i < tabs.size(); i++) {
			((Checkable) tabs.get(i)).setChecked(i == index);
		}
		if (viewPager != null && viewPager.getAdapter() != null
				&& index >= 0 && index < viewPager.getAdapter().getCount()) {
			viewPager.setCurrentItem(index, false);
		}
		if (onTabSelectedListener != null) {
			onTabSelectedListener.onTabSelected(index);
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
}
