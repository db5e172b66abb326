package com.solrora.selfdetection;

import com.solrora.R;

/**
 * Maps a score to the digit images that draw it.
 */
public class NumberDrawables {

	private static final int[] DIGITS = { R.drawable.num_0, R.drawable.num_1, R.drawable.num_2,
			R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7,
			R.drawable.num_8, R.drawable.num_9 };

	/**
	 * The drawable of each decimal digit of num, most significant first; 305 gives the images of 3,
	 * 0 and 5. A negative number is drawn by its absolute value.
	 */
	public static int[] getDigitResIds(int num) {
		// Widened to long first, because Math.abs of Integer.MIN_VALUE as an int stays negative.
		// As a long it gives 2147483648.
		String digits = String.valueOf(Math.abs((long) num));
		int[] ids = new int[digits.length()];
		for (int i = 0; i < ids.length; i++) {
			// The char minus '0' gives 0 to 9, the index into DIGITS.
			ids[i] = DIGITS[digits.charAt(i) - '0'];
		}
		return ids;
	}
}
