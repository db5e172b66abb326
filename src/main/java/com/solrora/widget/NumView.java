/*
 * Draws a number as a row of digit images placed side by side from the left edge. setNum asks
 * NumberDrawables for the drawable id of each digit and redraws. onDraw tints each digit with the
 * filter from setColorFilter, with none until that is called, renders it into its own bitmap and
 * places it just right of the previous one.
 */
package com.solrora.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.solrora.selfdetection.NumberDrawables;

public class NumView extends View {

	private Paint paint;
	private int[] digitDrawables;
	/**
	 * At these values onDraw's alpha is (255 * 256) >> 8 = 255, fully opaque.
	 */
	private int alpha = 255;
	private int opacityScale = 256;

	private PorterDuffColorFilter colorFilter;

	private int score;

	public NumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public int getScore() {
		return score;
	}

	public void setNum(int score) {
		this.score = score;
		this.digitDrawables = NumberDrawables.getDigitResIds(score);
		invalidate();
	}

	public void setColorFilter(int color) {
		this.colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setNum has been called.
		if (this.digitDrawables != null) {
			int left = 0;
			for (int i = 0; i < digitDrawables.length; i++) {
				Drawable d = getResources().getDrawable(digitDrawables[i]);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				d.setColorFilter(colorFilter);
				d.setAlpha((alpha * opacityScale) >> 8);

				Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
						d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas bitmapCanvas = new Canvas(bitmap);
				d.draw(bitmapCanvas);
				canvas.drawBitmap(bitmap, left, 0.0F, paint);
				left += bitmap.getWidth();

			}
		}
	}

}
