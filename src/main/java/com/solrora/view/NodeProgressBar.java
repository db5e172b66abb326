/*
 * Draws a fixed grey line with a round node at each end, sized to the padded bounds. The view
 * holds no progress value of its own.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The track under the video progress: a thin line with a node at each end.
 */
public class NodeProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NodeProgressBar(Context context) {
		super(context);
		paint.setColor(0xffdddddd);
	}

	public NodeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xffdddddd);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		if (height <= 0 || right <= left) {
			return;
		}
		float cy = getPaddingTop() + height / 2;
		// The node radius is half the height, capped at a quarter of the width. For 200x20 px the
		// radius is 10; for 30x20 px it is 7.5.
		float radius = Math.min(height / 2, (right - left) / 4);
		paint.setStrokeWidth(Math.max(1f, radius / 2));
		// The line runs between the node centres, at half the radius thick and at least 1 px, so
		// its ends sit under the nodes.
		canvas.drawLine(left + radius, cy, right - radius, cy, paint);
		canvas.drawCircle(left + radius, cy, radius, paint);
		canvas.drawCircle(right - radius, cy, radius, paint);
	}
}
