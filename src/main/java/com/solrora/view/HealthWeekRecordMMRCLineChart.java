/*
 * Draws a week of daily values as a line chart and shows a date and value label while the chart is
 * dragged sideways. The setters only store data, so a caller must wait for or trigger a redraw.
 * onDraw works out the plot bounds and column width into fields each time it runs. xOf, yOf,
 * clampX and drawTouchLabel all read those fields, so touch handling depends on at least one draw
 * having happened. The number of days comes from the day labels, otherwise from the values,
 * otherwise 7.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrora.R;

/**
 * One week of a daily value (steps, distance, calories, heart rate) as a line chart. The y axis
 * labels (setData) run from the top value down; a value v is plotted at (v - baseCount) /
 * totalCount of the plot height; days without a value (empty or 0) are left out. Dragging
 * across the chart shows the day's date and value.
 */
public class HealthWeekRecordMMRCLineChart extends View {

	private static final int LINE_COLOR = 0xff53c7e6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * With the defaults 4 and 0, the y axis runs from 0 to 4.
	 */
	private String[] yLabels;
	private String[] dateWeek;
	private String[] mmrcDatas;
	private int[] months;
	private String morningLabel = "";
	private double totalCount = 4;
	private double baseCount = 0;
	private int textSize = 24;
	private int rad = 4;

	/**
	 * Set on each draw and read by the touch code; all zero before the first draw.
	 */
	private float chartLeft;
	private float chartTop;
	private float chartRight;
	private float chartBottom;
	private float columnWidth;
	private float textHeight;

	/**
	 * 0 means no touch position, so drawTouchLabel is skipped.
	 */
	private float touchX;
	private float downX;
	private float downY;
	private boolean dragging;

	public HealthWeekRecordMMRCLineChart(Context context) {
		super(context);
	}

	public HealthWeekRecordMMRCLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** y axis labels, top to bottom. */
	public void setData(String[] yLabels) {
		this.yLabels = yLabels;
	}

	/** Day labels, left to right. */
	public void setDate_week(String[] dateWeek) {
		this.dateWeek = dateWeek;
	}

	/** The values, one per day; empty entries are left out. */
	public void setMmrcDatas(String[] mmrcDatas) {
		this.mmrcDatas = mmrcDatas;
	}

	/** Month (1-12) of each day, shown in the touch label. */
	public void setMonths(int[] months) {
		this.months = months;
	}

	/** Text put before the value in the touch label, e.g. "步数：". */
	public void setLable_morning(String label) {
		this.morningLabel = label == null ? "" : label;
	}

	/** The span of the y axis from its base to its top value. */
	public void setTotalCount(int count) {
		this.totalCount = count;
	}

	/** The value at the bottom of the y axis. */
	public void setBaseCount(int count) {
		this.baseCount = count;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** Radius of the data points. */
	public void setRad(int rad) {
		this.rad = rad;
	}

	/**
	 * For example, with no day labels and 5 values, the chart has 5 columns.
	 */
	private int dayCount() {
		if (dateWeek != null && dateWeek.length > 0) {
			return dateWeek.length;
		}
		return mmrcDatas != null && mmrcDatas.length > 0 ? mmrcDatas.length : 7;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(textSize);
		paint.setPathEffect(null);
		Paint.FontMetrics fm = paint.getFontMetrics();
		textHeight = fm.descent - fm.ascent;

		float labelWidth = 0;
		if (yLabels != null) {
			for (String label : yLabels) {
				if (label != null) {
					labelWidth = Math.max(labelWidth, paint.measureText(label));
				}
			}
		}
		// The plot starts after the widest y label plus half a text size of gap.
		chartLeft = getPaddingLeft() + labelWidth + textSize / 2f;
		// Two text lines above the plot hold the touch label.
		chartTop = getPaddingTop() + textHeight * 2.5f;
		chartRight = getWidth() - getPaddingRight();
		// Leaves 1.8 text lines below the plot; the day labels are drawn 1.2 lines under its
		// bottom edge.
		chartBottom = getHeight() - getPaddingBottom() - textHeight * 1.8f;
		int days = dayCount();
		columnWidth = (chartRight - chartLeft) / days;
		// A view too small for a plot draws nothing at all.
		if (columnWidth <= 0 || chartBottom <= chartTop) {
			return;
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.common_light_grey_light));
		canvas.drawRect(chartLeft, chartTop, chartRight, chartBottom, paint);

		int rows = yLabels != null ? yLabels.length : 0;
		// The first label sits on the plot top and the last on its bottom; for example 5 labels
		// over 400 px are 100 px apart, and a single label sits at the top.
		float rowSpacing = rows > 1 ? (chartBottom - chartTop) / (rows - 1) : 0;
		paint.setColor(0xff333333);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < rows; i++) {
			if (yLabels[i] != null) {
				canvas.drawText(yLabels[i], chartLeft - textSize / 4f,
						chartTop + i * rowSpacing - (fm.ascent + fm.descent) / 2, paint);
			}
		}
		paint.setTextAlign(Paint.Align.CENTER);
		if (dateWeek != null) {
			for (int i = 0; i < dateWeek.length; i++) {
				if (dateWeek[i] != null) {
					canvas.drawText(dateWeek[i], chartLeft + (i + 0.5f) * columnWidth,
							chartBottom + textHeight * 1.2f, paint);
				}
			}
		}

		// Dashed inner grid lines.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xffdddddd);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
		Path path = new Path();
		// Only inner rows get a dashed line; the top and bottom edges of the plot get none.
		for (int i = 1; i < rows - 1; i++) {
			path.moveTo(chartLeft, chartTop + i * rowSpacing);
			path.lineTo(chartRight, chartTop + i * rowSpacing);
		}
		canvas.drawPath(path, paint);
		paint.setPathEffect(null);

		// The line joins neighbouring days that both have a value; points mark every value.
		paint.setColor(LINE_COLOR);
		// The stroke is never thinner than 2 px, whatever rad is.
		paint.setStrokeWidth(Math.max(2, rad / 2f));
		if (mmrcDatas != null) {
			// Stops at whichever runs out first, values or columns, so values beyond the last
			// column are not drawn.
			for (int i = 0; i + 1 < mmrcDatas.length && i + 1 < days; i++) {
				Float y1 = yOf(mmrcDatas[i]);
				Float y2 = yOf(mmrcDatas[i + 1]);
				if (y1 != null && y2 != null) {
					canvas.drawLine(xOf(i), y1, xOf(i + 1), y2, paint);
				}
			}
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < mmrcDatas.length && i < days; i++) {
				Float y = yOf(mmrcDatas[i]);
				if (y != null) {
					canvas.drawCircle(xOf(i), y, rad, paint);
				}
			}
		}

		// The label shows only after a sideways move, not on the first touch.
		if (dragging && touchX != 0) {
			drawTouchLabel(canvas, fm);
		}
	}

	private float xOf(int day) {
		return chartLeft + (day + 0.5f) * columnWidth;
	}

	/**
	 * The y of a value, or null when it is empty, 0 (no record that day, as in the month chart),
	 * not a number or below the axis.
	 */
	private Float yOf(String value) {
		if (TextUtils.isEmpty(value) || totalCount <= 0) {
			return null;
		}
		double v;
		try {
			v = Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		// For example, with base 60 and total 40, 80 plots halfway up, 120 is held at the top, and
		// 50 is left out.
		double ratio = (v - baseCount) / totalCount;
		if (v == 0 || ratio < 0) {
			return null;
		}
		ratio = Math.min(ratio, 1);
		return (float) (chartBottom - ratio * (chartBottom - chartTop));
	}

	private void drawTouchLabel(Canvas canvas, Paint.FontMetrics fm) {
		// For example, chartLeft 100, columnWidth 50 and touchX 260 give 3.2, so day 3.
		int day = (int) ((touchX - chartLeft) / columnWidth);
		int days = dayCount();
		if (day < 0 || day >= days) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		// The line runs from the plot bottom up through the label area to the top padding.
		canvas.drawLine(touchX, chartBottom, touchX, getPaddingTop(), paint);

		paint.setStyle(Paint.Style.FILL);
		String date = (months != null && day < months.length ? months[day] + "月" : "")
				+ (dateWeek != null && day < dateWeek.length && dateWeek[day] != null ? dateWeek[day] : "");
		String value = morningLabel
				+ (mmrcDatas != null && day < mmrcDatas.length && mmrcDatas[day] != null ? mmrcDatas[day] : "");
		float width = Math.max(paint.measureText(date), paint.measureText(value));
		// Labels of the right half go to the left of the line so they stay on screen.
		boolean toLeft = day > days / 2;
		paint.setTextAlign(toLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float x = toLeft ? touchX - 4 : touchX + 4;
		// A left-aligned label near the right edge is pulled back so it ends at the view's edge.
		if (!toLeft && x + width > getWidth()) {
			x = getWidth() - width;
		}
		// The two label lines fill the band left above the plot.
		canvas.drawText(date, x, getPaddingTop() - fm.ascent, paint);
		canvas.drawText(value, x, getPaddingTop() + textHeight - fm.ascent, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Dragging stays false here, so nothing is drawn until the finger moves.
			touchX = clampX(event.getX());
			// Keeps the scrolling parent from taking a horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// The choice is made only before a drag starts; once dragging, vertical movement no
			// longer gives the gesture back.
			if (!dragging && Math.abs(event.getY() - downY) > Math.abs(event.getX() - downX)) {
				// A mostly vertical gesture goes back to the parent for scrolling.
				getParent().requestDisallowInterceptTouchEvent(false);
				resetTouch();
				return false;
			}
			dragging = true;
			touchX = clampX(event.getX());
			invalidate();
			return true;
		default:
			// Lifting or cancelling clears the label.
			resetTouch();
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Holds the touch between the first and last column centres so drawTouchLabel always finds a
	 * day; before the first draw, columnWidth is 0 and x is returned unchanged.
	 */
	private float clampX(float x) {
		if (columnWidth <= 0) {
			return x;
		}
		float first = chartLeft + columnWidth / 2;
		float last = chartLeft + (dayCount() - 0.5f) * columnWidth;
		return Math.max(first, Math.min(last, x));
	}

	private void resetTouch() {
		touchX = 0;
		dragging = false;
		invalidate();
	}
}
