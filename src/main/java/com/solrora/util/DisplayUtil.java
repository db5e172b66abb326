/*
 * Converts dp and sp sizes to pixels through the context's display metrics and returns floats, so
 * each caller chooses its own rounding.
 */
package com.solrora.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp/sp to pixels without rounding, for drawing code.
 */
public class DisplayUtil {

	/**
	 * For DIP the value is multiplied by the display density, so 10 dp on a density-2 screen gives
	 * 20.0 px.
	 */
	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static float spToPx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}
}
