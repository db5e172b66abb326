/*
 * Draws one bar per entry of an array of step counts, each bar's height proportional to the
 * largest count, over a baseline with hour labels every six hours. setHourStepNums swaps in the
 * data and asks for a redraw. onDraw lays everything out from the view's size and padding on each
 * pass, keeping one and a half text heights above the bars for the peak count and below them for
 * the labels.
 */
package com.solrora.widget.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Today's steps per hour as 24 bars (hour 0 on the left), scaled to the busiest hour, with hour
 * marks every six hours and the busiest hour's count above its bar.
 */
public class DailyHourStepView extends View {

	private static final int HOURS = 24;
	private static final int BAR_COLOR = 0xff53c7e6;
	private static final int AXIS_COLOR = 0xffdddddd;
	private static final int TEXT_COLOR = 0xff666666;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int[] hourStepNums = new int[HOURS];

	public DailyHourStepView(Context context) {
		super(context);
		init();
	}

	public DailyHourStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	/** Steps of each hour of the day, index 0 = 00:00-00:59. */
	public void setHourStepNums(int[] hourStepNums) {
		// A null array becomes 24 zeros, so onDraw never sees null and draws only the axis and
		// labels.
		this.hourStepNums = hourStepNums != null ? hourStepNums : new int[HOURS];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop() + textHeight * 1.5f;
		float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
		if (right <= left || bottom <= top) {
			return;
		}
		// A longer array gets one slot per entry, and a shorter one keeps 24 slots with the rest
		// empty. For example, 480 px of inner width gives 20 px slots and 12 px bars.
		int count = Math.max(HOURS, hourStepNums.length);
		float slot = (right - left) / count;
		float barWidth = slot * 0.6f;

		int max = 0;
		// maxHour stays -1 when no count is above zero, and then no bar or peak label is drawn. On
		// a tie, the first hour wins.
		int maxHour = -1;
		for (int i = 0; i < hourStepNums.length; i++) {
			if (hourStepNums[i] > max) {
				max = hourStepNums[i];
				maxHour = i;
			}
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(AXIS_COLOR);
		paint.setStrokeWidth(1);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setColor(BAR_COLOR);
		for (int i = 0; i < hourStepNums.length; i++) {
			if (hourStepNums[i] <= 0 || max == 0) {
				continue;
			}
			// A count equal to max spans the whole bar area, and half of max spans half of it.
			float h = (bottom - top) * hourStepNums[i] / max;
			float x = left + i * slot + (slot - barWidth) / 2;
			canvas.drawRect(x, bottom - h, x + barWidth, bottom, paint);
		}

		paint.setColor(TEXT_COLOR);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int hour = 0; hour <= HOURS; hour += 6) {
			// Clamped so the 00:00 and 24:00 labels stay whole inside the left and right edges.
			float x = Math.min(right - paint.measureText("24:00") / 2,
					Math.max(left + paint.measureText("00:00") / 2, left + hour * slot));
			canvas.drawText(String.format("%02d:00", hour), x, bottom + textHeight * 1.2f, paint);
		}
		if (maxHour >= 0) {
			canvas.drawText(String.valueOf(max), left + (maxHour + 0.5f) * slot, top - fm.descent - 2, paint);
		}
	}
}
