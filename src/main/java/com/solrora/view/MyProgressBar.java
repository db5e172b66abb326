package com.solrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress through a list of videos: one segment per video. Segments before the current one are
 * full, the current one is filled to its progress and the rest are empty.
 */
public class MyProgressBar extends View {

	private static final int TRACK_COLOR = 0xffdddddd;
	private static final int PROGRESS_COLOR = 0xff53c7e6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	/**
	 * Never below 1 because setCount clamps it, so onDraw never divides by zero.
	 */
	private int count = 1;
	/** 1-based index of the video playing. */
	private int index = 1;
	/** Progress of the current segment, 0 to 100. */
	private float progress;

	public MyProgressBar(Context context) {
		super(context);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The number of videos, i.e. segments. */
	public void setCount(int count) {
		this.count = Math.max(1, count);
		invalidate();
	}

	/**
	 * Shows video {@code index} (1-based) played to {@code progress} percent.
	 */
	public void setItemProgress(int index, int progress) {
		// Index is not clamped: 0 or less leaves every segment empty, and more than count fills
		// every segment.
		this.index = index;
		this.progress = clamp(progress);
		invalidate();
	}

	/**
	 * Shows video {@code index} (1-based) that is played {@code repeatTotal} times, of which
	 * {@code repeatDone} are finished, with the current pass at {@code progress} percent. The
	 * segment fills across all passes: pass 2 of 4 at 50 percent fills 37.5 percent.
	 */
	public void setVideoProgress(int index, int progress, int repeatTotal, int repeatDone) {
		this.index = index;
		if (repeatTotal <= 1) {
			this.progress = clamp(progress);
		} else {
			// Example: repeatTotal 4, repeatDone 1, progress 50 gives (100 + 50) / 4 = 37.5.
			int done = Math.max(0, Math.min(repeatDone, repeatTotal));
			// The outer clamp caps overshoot: 4 of 4 done plus 50 gives 112.5, drawn as 100.
			this.progress = clamp((done * 100f + clamp(progress)) / repeatTotal);
		}
		invalidate();
	}

	private static float clamp(float value) {
		return Math.max(0, Math.min(100, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		// The gap is at most a quarter of a segment slot and never taller than the bar: 4
		// segments, 400 px wide, 20 px high give min(20, 25) = 20.
		float gap = count > 1 ? Math.min(height, width / (count * 4f)) : 0;
		// Continuing the example: (400 - 20 * 3) / 4 = 85 px per segment.
		float segment = (width - gap * (count - 1)) / count;
		float radius = height / 2;
		float top = getPaddingTop();
		for (int i = 0; i < count; i++) {
			float left = getPaddingLeft() + i * (segment + gap);
			rect.set(left, top, left + segment, top + height);
			paint.setColor(TRACK_COLOR);
			canvas.drawRoundRect(rect, radius, radius, paint);
			float fill;
			if (i < index - 1) {
				fill = 1f;
			} else if (i == index - 1) {
				fill = progress / 100f;
			} else {
				fill = 0f;
			}
			// An empty fill is skipped rather than drawn as a zero-width rect.
			if (fill > 0) {
				rect.set(left, top, left + segment * fill, top + height);
				paint.setColor(PROGRESS_COLOR);
				canvas.drawRoundRect(rect, radius, radius, paint);
			}
		}
	}
}
