/*
 * Pager whose swiping is off until setCanScroll(true) and whose page changes run without scroll
 * animation. Both touch entry points return false while canScroll is false, so the pager neither
 * handles swipes nor takes gestures from its children. Exceptions thrown by the parent's touch
 * handling are printed and reported as unhandled. Each constructor swaps the support ViewPager's
 * private scroller, by reflection, for one with a zero duration factor.
 */
package com.solrora.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.applibs.widget.CustomDurationScroller;
import com.applibs.widget.LazyViewPager;

import java.lang.reflect.Field;

public class MainScrollViewPager extends LazyViewPager {
    /**
     * Starts false, so a new pager ignores swipes until enabled.
     */
    private boolean canScroll = false;

    public MainScrollViewPager(Context context) {
        super(context);
        initScroller();
    }


    public MainScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        this.replaceScroller(this);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isSuccess = false;
        if (canScroll) {
            try {
                // An exception from the parent's handling is caught and reported as false instead
                // of breaking touch dispatch.
                isSuccess = super.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isSuccess = false;
        if (canScroll) {
            try {
                // Returning false here lets child views keep receiving the gesture.
                isSuccess = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 通过反射替换ViewPager的滚动器
     *
     * @param viewPager 要替换滚动器的ViewPager
     */
    public void replaceScroller(LazyViewPager viewPager) {
        try {
            // Depends on ViewPager's private scroller field being named "mScroller"; if that name
            // changes, this logs the exception and the default scroller stays.
            Field scrollerField = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            CustomDurationScroller scrollerCompat = new CustomDurationScroller(
                    viewPager.getContext(), new AccelerateInterpolator());
            scrollerCompat.setScrollDurationFactor(0.0);  //该数值为viewPager滚动时间,设为0时就屏蔽了viewPager滚动时间
            scrollerField.set(viewPager, scrollerCompat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
