// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator, not served): a
// plain coloured bar drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {

    private final int color;

    private final int height;

    private int width;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    /** Width of the bar in pixels; 0 (the default) makes it as wide as the tab. */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
