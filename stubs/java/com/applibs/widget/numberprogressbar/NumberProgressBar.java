/*
 * Stand-in for the com.applibs widget library (number progress bar part); written for this
 * project from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part: a coloured
 * bar up to the text, a grey bar after it.
 */
public class NumberProgressBar extends View {

	private static final int REACHED_COLOR = 0xFF3498DB;
	private static final int UNREACHED_COLOR = 0xFFCCCCCC;

	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private int max = 100;
	private int progress;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		reachedPaint.setColor(REACHED_COLOR);
		unreachedPaint.setColor(UNREACHED_COLOR);
		textPaint.setColor(REACHED_COLOR);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			if (progress > max) {
				progress = max;
			}
			invalidate();
		}
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantedHeight = (int) (Math.max(textPaint.descent() - textPaint.ascent(), 2 * density))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = (progress * 100 / max) + "%";
		float textWidth = textPaint.measureText(text);
		float gap = 3 * density;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float barSpace = Math.max(0, right - left - textWidth - 2 * gap);
		float centerY = getHeight() / 2f;
		float barHalf = 1 * density;
		float reachedEnd = left + barSpace * progress / max;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHalf, reachedEnd, centerY + barHalf, reachedPaint);
		}
		float textStart = progress > 0 ? reachedEnd + gap : left;
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + gap;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHalf, right, centerY + barHalf, unreachedPaint);
		}
	}
}
