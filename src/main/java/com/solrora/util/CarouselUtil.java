package com.solrora.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applibs.widget.CarouselView;

public class CarouselUtil {

	/**
	 * In RelativeLayout
	 */
	public static int MODE_RELATIVE = 1;
	/**
	 * In LinearLayout
	 */
	public static int MODE_LINEAR = 2;

	/**
	 * 
	 * @param c Context
	 * @param cv CarouselView
	 * @param layoutMode in RelativeLayout or LinearLayout
	 * @param factor imageWidth/factor = imageHeight
	 */
	public static void applyLayout(Context c, CarouselView cv, int layoutMode,
			float factor) {
		// Only the two mode constants set layout params; any other value leaves the view
		// unchanged.
		if (layoutMode == MODE_RELATIVE) {
			int[] mw = CommonUtils.DensityUtil.getScreenSize(c);
			int w = mw[1];// screen width
			// Example: width 1080 with factor 2.0 gives height 540.
			int h = (int) (w / factor);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
			cv.setLayoutParams(lp);
		} else if (layoutMode == MODE_LINEAR) {
			int[] mw = CommonUtils.DensityUtil.getScreenSize(c);
			int w = mw[1];// screen width
			int h = (int) (w / factor);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			cv.setLayoutParams(lp);
		}
	}
}
