// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator, not served): a
// row of equal-width tabs over a ViewPager (see IndicatorViewPager). The current tab is selected and
// coloured by the transition listener, and the scroll bar is drawn under it, following the paging.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

/**
 * Indicator here is itself a LinearLayout that lays out equal-width tabs and draws the scroll bar,
 * unlike the library, where Indicator is an interface implemented by views such as
 * FixedIndicatorView and ScrollIndicatorView.
 */
public class Indicator extends LinearLayout {

    interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ColorBar scrollBar;

    private OnTransitionTextListener transitionListener;

    private int currentItem;

    /** Page the pager is scrolling from, and how far (0..1) it is towards the next one. */
    private int scrollPosition;

    private float scrollOffset;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener transitionListener) {
        this.transitionListener = transitionListener;
        refreshTabs();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    void setTabs(List<View> tabs, final OnItemSelectListener listener) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            View tab = tabs.get(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentItem >= tabs.size()) {
            currentItem = 0;
        }
        scrollPosition = currentItem;
        scrollOffset = 0;
        refreshTabs();
    }

    void setCurrentItem(int item) {
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        refreshTabs();
    }

    void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        if (transitionListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                float percent = i == position ? 1 - offset : (i == position + 1 ? offset : 0);
                transitionListener.onTransition(getChildAt(i), percent);
            }
        }
        invalidate();
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentItem);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i == currentItem ? 1 : 0);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float tabWidth = tab.getWidth();
        if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            left += (next.getLeft() - tab.getLeft()) * scrollOffset;
            tabWidth += (next.getWidth() - tab.getWidth()) * scrollOffset;
        }
        float barWidth = scrollBar.getWidth() > 0 ? scrollBar.getWidth() : tabWidth;
        float barLeft = left + (tabWidth - barWidth) / 2;
        barPaint.setColor(scrollBar.getColor());
        canvas.drawRect(barLeft, getHeight() - scrollBar.getHeight(), barLeft + barWidth, getHeight(), barPaint);
    }
}
