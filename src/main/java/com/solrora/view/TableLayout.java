/*
 * The table is three equal rows: the title, the month names and the scores. onMeasure asks for
 * three rows of 1.6 line heights at a fixed 12 sp, but onDraw divides whatever height it is given
 * into thirds. setTableName both requests layout and invalidates, while setData only invalidates,
 * since the scores do not affect the measured size.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One assessment score table of a year: the table name above a grid of twelve months, with each
 * month's score (setData, index 0 = January) under its month. Empty scores leave the cell blank.
 */
public class TableLayout extends View {

	private static final int MONTHS = 12;
	private static final int GRID_COLOR = 0xffdddddd;
	private static final int HEADER_COLOR = 0xfff5f5f5;
	private static final int TEXT_COLOR = 0xff333333;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String tableName = "";
	private String[] data;
	/**
	 * The text size is converted once in the constructor, so sp includes the user's font scale at
	 * that time.
	 */
	private final float textSize;

	public TableLayout(Context context) {
		// Chaining to the two-argument constructor keeps the single assignment of the final
		// textSize in one place.
		this(context, null);
	}

	public TableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
	}

	public void setTableName(String tableName) {
		this.tableName = tableName == null ? "" : tableName;
		requestLayout();
		invalidate();
	}

	/** The twelve monthly scores. */
	public void setData(String[] data) {
		this.data = data;
		invalidate();
	}

	/**
	 * This sets the paint's text size as a side effect. onDraw sets it again before drawing.
	 */
	private float lineHeight() {
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Title line plus two grid rows (months and scores).
		int wanted = (int) Math.ceil(lineHeight() * 1.6f * 3) + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps an exact height, caps the wanted one at an at-most limit, and uses it
		// as is when unspecified. A 16 px line height gives ceil(76.8) = 77 px plus padding.
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop();
		// The rows are thirds of the actual height, so a taller exact height makes every row
		// taller.
		float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
		float cellWidth = (right - left) / MONTHS;
		if (rowHeight <= 0 || cellWidth <= 0) {
			return;
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(TEXT_COLOR);
		paint.setTextAlign(Paint.Align.LEFT);
		// The title is left-aligned and vertically centred in the first row.
		canvas.drawText(tableName, left, top + (rowHeight - (fm.ascent + fm.descent)) / 2, paint);

		float gridTop = top + rowHeight;
		paint.setColor(HEADER_COLOR);
		canvas.drawRect(left, gridTop, right, gridTop + rowHeight, paint);

		paint.setColor(GRID_COLOR);
		paint.setStrokeWidth(1);
		// Three horizontal lines are drawn: above the months, between months and scores, and below
		// the scores.
		for (int r = 0; r <= 2; r++) {
			canvas.drawLine(left, gridTop + r * rowHeight, right, gridTop + r * rowHeight, paint);
		}
		for (int c = 0; c <= MONTHS; c++) {
			// At c = 12, x equals right, so the last line is pulled in by half a pixel to stay
			// inside the view.
			float x = Math.min(left + c * cellWidth, right - 0.5f);
			canvas.drawLine(x, gridTop, x, gridTop + 2 * rowHeight, paint);
		}

		paint.setColor(TEXT_COLOR);
		paint.setTextAlign(Paint.Align.CENTER);
		// This is the baseline offset from a row's top that centres text vertically in that row.
		float baseline = -(fm.ascent + fm.descent) / 2 + rowHeight / 2;
		for (int c = 0; c < MONTHS; c++) {
			float cx = left + (c + 0.5f) * cellWidth;
			canvas.drawText((c + 1) + "月", cx, gridTop + baseline, paint);
			// Missing or null scores leave their cell blank, and entries past the twelfth are
			// never drawn.
			if (data != null && c < data.length && data[c] != null) {
				canvas.drawText(data[c], cx, gridTop + rowHeight + baseline, paint);
			}
		}
	}
}
