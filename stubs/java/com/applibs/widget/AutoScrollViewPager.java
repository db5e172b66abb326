/*
 * Stand-in for the com.applibs widget library (AutoScrollViewPager); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * View pager that moves to the next page every interval while auto scroll is on. A touch pauses
 * the auto scroll until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long DEFAULT_INTERVAL = 1500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = DEFAULT_INTERVAL;
	private boolean autoScroll;
	private boolean pausedByTouch;
	private CustomDurationScroller scroller;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next >= count ? 0 : next, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		installScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		installScroller();
	}

	/** Puts a duration-scaling scroller into the pager so page moves can be slowed or sped up. */
	private void installScroller() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new CustomDurationScroller(getContext());
			field.set(this, scroller);
		} catch (Exception e) {
			scroller = null;
		}
	}

	/** Factor applied to the duration of page moves. */
	public void setSwipeScrollDurationFactor(double factor) {
		if (scroller != null) {
			scroller.setScrollDurationFactor(factor);
		}
	}

	/** Milliseconds between automatic page moves. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		pausedByTouch = false;
		handler.removeCallbacks(scrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && autoScroll) {
			pausedByTouch = true;
			handler.removeCallbacks(scrollTask);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
			pausedByTouch = false;
			if (autoScroll) {
				handler.removeCallbacks(scrollTask);
				handler.postDelayed(scrollTask, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, interval);
		}
	}
}
