/*
 * setProgress clamps and stores the value, then schedules a redraw. onDraw fits everything into
 * the largest square centred in the padded area. It draws a faint full ring, then a coloured arc
 * for the progress, then the percentage in white.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to the progress (0 to 100), with the percentage in the
 * middle.
 */
public class RoundProgressBar extends View {

	private static final int RING_COLOR = 0x66ffffff;
	private static final int PROGRESS_COLOR = 0xff53c7e6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		// Progress is set from timer callbacks as well as the main thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		// The stroke is a twelfth of the square, at least 2 px, so a 120 px square gets 10 px.
		float stroke = Math.max(2f, size / 12f);
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The radius is inset by half the stroke so the ring stays inside the square: 120 px with
		// a 10 px stroke gives radius 55.
		float radius = size / 2f - stroke / 2f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(RING_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);

		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(PROGRESS_COLOR);
		// -90 degrees is twelve o'clock, and positive sweeps run clockwise, so 25 sweeps 90
		// degrees to three o'clock.
		canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = progress + "%";
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Offsetting by half of ascent plus descent centres the digits on cy rather than sitting
		// them on it.
		canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}
}
