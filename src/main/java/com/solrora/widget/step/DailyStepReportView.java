/*
 * A bar chart of daily step counts, drawn with plain Canvas calls in onDraw. The two setters each
 * store an array and call invalidate, so they can come in either order and the chart redraws with
 * whatever both hold at that moment. Bars share the width equally and are scaled to the highest
 * count. Each bar has its count printed above it and its date label printed below the axis line.
 */
package com.solrora.widget.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Daily step totals as a bar chart: one bar per day (setProgress) labelled with its date
 * (setWeekd) below and its count above, scaled to the highest day.
 */
public class DailyStepReportView extends View {

	private static final int BAR_COLOR = 0xff53c7e6;
	private static final int AXIS_COLOR = 0xffdddddd;
	private static final int TEXT_COLOR = 0xff666666;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Empty rather than null, so onDraw can read lengths without checks; the setters keep this by
	 * mapping null to an empty array.
	 */
	private int[] progress = new int[0];
	private String[] dayLabels = new String[0];

	public DailyStepReportView(Context context) {
		super(context);
		init();
	}

	public DailyStepReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	/** The step count of each day, in the order of the date labels. */
	public void setProgress(int[] progress) {
		this.progress = progress != null ? progress : new int[0];
		invalidate();
	}

	/** The date label of each day. */
	public void setWeekd(String[] dayLabels) {
		this.dayLabels = dayLabels != null ? dayLabels : new String[0];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Days follow the longer array: a day with a label but no count draws as 0, and a day with
		// a count but no label gets no date text.
		int count = Math.max(progress.length, dayLabels.length);
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		// One and a half text heights are kept clear above the bars for the count labels and below
		// the axis for the dates.
		float top = getPaddingTop() + textHeight * 1.5f;
		float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
		if (right <= left || bottom <= top) {
			return;
		}
		// Each day gets an equal slot and the bar takes half of it, capped at two text heights;
		// for example 700 px across 7 days gives 100 px slots and bars of min(50, 2 × textHeight).
		float slot = (right - left) / count;
		float barWidth = Math.min(slot * 0.5f, textHeight * 2);
		int max = 0;
		for (int value : progress) {
			max = Math.max(max, value);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(AXIS_COLOR);
		paint.setStrokeWidth(1);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			float cx = left + (i + 0.5f) * slot;
			int value = i < progress.length ? progress[i] : 0;
			// Height is proportional to the highest day: with 200 px of plot, max 10000 and value
			// 5000, h = 200 × 5000 / 10000 = 100. When every count is 0 or negative, max stays 0
			// and all bars are flat.
			float h = max > 0 ? (bottom - top) * value / max : 0;
			paint.setColor(BAR_COLOR);
			if (h > 0) {
				canvas.drawRect(cx - barWidth / 2, bottom - h, cx + barWidth / 2, bottom, paint);
			}
			paint.setColor(TEXT_COLOR);
			// The count sits just above the bar top, or just above the axis when h is 0, so a zero
			// day still shows "0".
			canvas.drawText(String.valueOf(value), cx, bottom - h - fm.descent - 2, paint);
			if (i < dayLabels.length && dayLabels[i] != null) {
				canvas.drawText(dayLabels[i], cx, bottom + textHeight * 1.2f, paint);
			}
		}
	}
}
