/*
 * Grid that either scrolls normally or, after setHaveScrollbar(false), measures to its full
 * content height so it can sit inside another scrolling container. It is also its own scroll
 * listener: onScroll records the visible range, and when scrolling stops onScrollStateChanged
 * passes that range, shifted down by one, to a registered GridScrollListener. These callbacks fire
 * only once the grid is set as an AbsListView scroll listener.
 */
package com.solrora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.applibs.widget.NoScrollGridView;

public class MyGridView extends NoScrollGridView implements AbsListView.OnScrollListener {

    public static interface GridScrollListener {
        public void onScrollSettled(int firstVisibleItem, int lastVisibleItem);
    }

    private boolean haveScrollbar = true;
    private boolean scrolling = false;
    private GridScrollListener scrollListener;
    private int firstVisibleItem;
    private int lastVisibleItem;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
    }

    /**
     *
     *	重写该方法，达到使ListView适应ScrollView的效果
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar) {
            // Integer.MAX_VALUE >> 2 with AT_MOST lets the grid grow to fit every row; the shift
            // keeps the value within the size bits of a MeasureSpec, whose top two bits hold the
            // mode.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setGridScrollListener(GridScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止
            scrolling = false;
            if (scrollListener != null) {
                // Positions are passed one lower than those recorded, e.g. a recorded first 3 and
                // last 8 arrive as 2 and 7.
                scrollListener.onScrollSettled(firstVisibleItem - 1,
                        lastVisibleItem - 1);
            }
        } else {
            scrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Last is one past the final visible position, capped at the last index, e.g. first 4 with
        // 6 visible of 10 gives 10, capped to 9; with no items it becomes -1.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem >= totalItemCount) {
            lastVisibleItem = totalItemCount - 1;
        }
    }
}
