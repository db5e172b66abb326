/*
 * Lays out an Adapter's item views as fixed children of a vertical LinearLayout, so every item is
 * created at once and nothing scrolls on its own. setAdapter stores the adapter and calls
 * populateViews, which adds a view only for positions that have no child yet. If
 * setIssetHeight(true) was called before, each new item and the layout itself are given fixed
 * heights derived from the screen width.
 */
package com.solrora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.solrora.FeeDoctorApplication;
import com.solrora.util.ScreenUtils;

public class LinearLayoutForListView extends LinearLayout {
    private Adapter adapter;
    private OnClickListener onclickListener = null;
    private boolean issetHeight;
    private int totalHeight;

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setIssetHeight(boolean issetHeight) {
        this.issetHeight = issetHeight;
    }

    @SuppressWarnings("deprecation")
    public void populateViews() {
        // Precondition: an adapter must be set, or this dereference throws NullPointerException;
        // setAdapter sets it before calling.
        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            int itemHeight;
            // Positions that already have a child are skipped, so a second call after the adapter
            // grows only appends the new items and does not rebind existing ones.
            if (getChildAt(i) == null) {
                View view = adapter.getView(i, null, this);
                itemHeight = view.getMeasuredHeight();
                // Each item is sized to half the screen width, e.g. a 1080-pixel-wide screen gives
                // 540.
                itemHeight = (int) (ScreenUtils.getScreenWidth(FeeDoctorApplication
                        .getAppContext()) / 2.0F);

                // 将新产生的View合理的添加在ViewGroup中
                addView(view, i);
                // Done after addView, which gives the child default layout params if it had none,
                // so getLayoutParams() is not null here.
                if (issetHeight) {
                    view.getLayoutParams().height = itemHeight;
                }
            }

        }
        if (this.issetHeight) {
            // Total height is count times the item height, e.g. 4 items on a 1080-pixel-wide
            // screen give 4 * 540 = 2160; this layout must already have layout params from its
            // parent.
            this.getLayoutParams().height = count * (int) (ScreenUtils.getScreenWidth(FeeDoctorApplication
                    .getAppContext()) / 2.0F);
        }
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        populateViews();
    }

    public OnClickListener getOnclickListner() {
        return onclickListener;
    }

    public void setOnclickLinstener(OnClickListener listener) {
        this.onclickListener = listener;
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return super.generateLayoutParams(p);
    }


}
