/*
 * Builds a horizontal row in code: a name, a horizontal bar and a score label. Their widths are
 * shared 2:3:1 through layout weights. Both constructors run the same init, and the two setters
 * only change the texts and the bar.
 */
package com.solrora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One dimension of the angina questionnaire result: its name, a bar filled to the score (0 to
 * 100) and the score itself.
 */
public class HeartExameItem extends LinearLayout {

	private TextView nameText;
	private ProgressBar progressBar;
	private TextView valueText;

	public HeartExameItem(Context context) {
		super(context);
		init(context);
	}

	public HeartExameItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);

		nameText = new TextView(context);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Width 0 with a weight gives each child its share of the row, so the name gets 2/6 of it.
		addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

		// Passing the horizontal style attribute yields a flat bar instead of the default spinning
		// circle.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		LayoutParams barParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
		barParams.leftMargin = pad;
		barParams.rightMargin = pad;
		addView(progressBar, barParams);

		valueText = new TextView(context);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		valueText.setGravity(Gravity.RIGHT);
		addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTextName(String name) {
		nameText.setText(name);
	}

	/** The score, shown as a number and as the bar's fill (clamped to 0..100). */
	public void setProgress(int progress) {
		// Only the bar is clamped. The label shows the raw value, so 120 gives a full bar labelled
		// "120", and -5 gives an empty bar labelled "-5".
		progressBar.setProgress(Math.max(0, Math.min(100, progress)));
		valueText.setText(String.valueOf(progress));
	}
}
