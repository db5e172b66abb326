/*
 * BaseImageView whose mask is an oval filling the view, so the image appears as a circle when
 * width equals height, and as an ellipse otherwise.
 */
package com.solrora.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only the full alpha of the black fill matters for masking; anti-aliasing softens the edge,
	 * and pixels outside the oval stay transparent, so they are cut away.
	 */
	public static Bitmap createCircleBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		canvas.drawOval(new RectF(0, 0, width, height), paint);
		return bitmap;
	}

	@Override
	public Bitmap getBitmap() {
		// Creates a new bitmap on each call; BaseImageView keeps it until invalidate() recycles
		// it.
		int w = getWidth(), h = getHeight();
		return createCircleBitmap(w, h);
	}
}
