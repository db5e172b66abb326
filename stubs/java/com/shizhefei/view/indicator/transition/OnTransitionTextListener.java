// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator, not served):
// colours a tab's text between the unselected and the selected colour.
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {

    private int selectColor;

    private int unSelectColor;

    /** Takes both colours from colour resources; returns this listener. */
    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    /**
     * @param tab the tab view, a TextView
     * @param selectPercent 1 for the selected tab, 0 for the others, in between while paging
     */
    public void onTransition(View tab, float selectPercent) {
        ((TextView) tab).setTextColor(blend(unSelectColor, selectColor, selectPercent));
    }

    private static int blend(int from, int to, float percent) {
        int a = channel(from >>> 24, to >>> 24, percent);
        int r = channel((from >> 16) & 0xff, (to >> 16) & 0xff, percent);
        int g = channel((from >> 8) & 0xff, (to >> 8) & 0xff, percent);
        int b = channel(from & 0xff, to & 0xff, percent);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, float percent) {
        return Math.round(from + (to - from) * percent);
    }
}
