/*
 * A ViewPager subclass whose swipe paging can be switched on and off by a flag, and whose internal
 * scroller is replaced when it is constructed. Both constructors install a CustomDurationScroller
 * through reflection. The two touch overrides hand events to the parent pager only while canScroll
 * is true.
 */
package com.solrora.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.applibs.widget.CustomDurationScroller;
import com.applibs.widget.LazyViewPager;

import java.lang.reflect.Field;

public class ScrollViewPager extends LazyViewPager {

	/**
	 * 设置是否能左右滑动
	 */
	private boolean canScroll = false;
	public int scrollTime = 0;// 滑动时间，默认为0
	public ScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public int getScrolltime() {
		return scrollTime;
	}

	public void setScrolltime(int scrollTime) {
		this.scrollTime = scrollTime;
	}

	private void initScroller() {
		this.applyScrollDuration(this);
	}

	/**
	 * 设置是否能左右滑动
	 * 
	 * @param canScroll
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		// While scrolling is off, returning false leaves the touch unconsumed, so the pager never
		// pages by swipe. Scrolling starts off because canScroll defaults to false.
		if (!canScroll) {
			return false;
		} else {
			boolean touchEvent = false;
			// Any exception from the parent's handling is printed, and the event is then reported
			// as not handled.
			try {
				touchEvent = super.onTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return touchEvent;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting lets child views receive the whole gesture while scrolling is off.
		if (!canScroll) {
			return false;
		} else {
			boolean interceptTouchEvent = false;
			try {
				interceptTouchEvent = super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return interceptTouchEvent;
		}
	}

	public void applyScrollDuration(ScrollViewPager viewPager) {
		// The field is ViewPager's scroller, looked up by name. Any lookup or set failure is caught and
		// printed, so construction never fails here.
		try {
			Field scrollerField = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");

			// setAccessible lets the non-public field be written from here.
			scrollerField.setAccessible(true);

			CustomDurationScroller scroller = new CustomDurationScroller(
					viewPager.getContext(), new AccelerateInterpolator());
			/* 控制滑动的速率 */
			scroller.setScrollDurationFactor(0.0);
			/* 控制滑动时间 */
			scrollerField.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
