package com.solrora.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

	/** Screen width in pixels. */
	public static float getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Screen height in pixels. */
	public static float getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
