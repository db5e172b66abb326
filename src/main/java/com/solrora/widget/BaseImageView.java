/*
 * Draws an image view's drawable through a mask that a subclass supplies. On a rebuild, the
 * drawable is painted into an off-screen bitmap the size of the view, and the mask is drawn over
 * it with DST_IN, so only pixels under opaque parts of the mask remain. The result is kept behind
 * a weak reference and redrawn directly on later frames. invalidate() drops that cache and
 * recycles the mask, so the next onDraw rebuilds both.
 */
package com.solrora.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

	private static final String TAG = BaseImageView.class.getSimpleName();

	private Bitmap maskBitmap;
	/**
	 * Weak, so the masked bitmap can be reclaimed; onDraw rebuilds it whenever get() returns null
	 * or the bitmap is recycled.
	 */
	private WeakReference<Bitmap> cachedBitmap;
	private static final Xfermode maskXfermode;

	protected Context context;

	static {
		// DST_IN keeps the destination pixels scaled by the source alpha, so the image survives
		// only where the mask is opaque.
		maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	public BaseImageView(Context context) {
		super(context);
		this.init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void invalidate() {
		// Recycling the mask without nulling it is enough, because onDraw checks isRecycled() and
		// asks getBitmap() for a new one, for example after a size or drawable change.
		this.cachedBitmap = null;
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		super.invalidate();
	}

	private Paint paint;

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			// Draws into a layer covering the whole view; the finally block restores it even on an
			// early return or an exception.
			int count = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(),
					null, Canvas.ALL_SAVE_FLAG);
			try {
				Bitmap cached = this.cachedBitmap != null ? this.cachedBitmap
						.get() : null;
				if (cached == null || cached.isRecycled()) {
					Drawable drawable = getDrawable();
					if (drawable != null) {
						// The cache bitmap matches the view size, so a zero width or height makes
						// createBitmap throw; that lands in the catch below and nothing is drawn
						// for that frame.
						cached = Bitmap.createBitmap(getWidth(), getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas cacheCanvas = new Canvas(cached);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(cacheCanvas);
						// The mask is reused across rebuilds until invalidate() recycles it.
						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = getBitmap();
						}
						// The paint is shared by the mask pass and the final pass, so it is reset
						// here before the mask mode is set.
						this.paint.reset();
						this.paint.setFilterBitmap(false);
						this.paint.setXfermode(maskXfermode);

						cacheCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f,
								this.paint);
						this.cachedBitmap = new WeakReference<Bitmap>(cached);
					}
				}
				// With no drawable, cached stays null and nothing is drawn, but the layer is still
				// restored.
				if (cached != null) {
					// Clears DST_IN so the finished bitmap is composited normally onto the view's
					// canvas.
					this.paint.setXfermode(null);
					canvas.drawBitmap(cached, 0.0f, 0.0f, this.paint);
					return;
				}
			} catch (Exception e) {
				// Requests a collection and logs the view id with the error; nothing is drawn this
				// frame.
				System.gc();
				Log.e(TAG,
						String.format(
								"Failed to draw, Id :: %s. Error occurred :: %s",
								getId(), e.toString()));
			} finally {
				canvas.restoreToCount(count);
			}
		} else {
			// In the layout editor, falls back to plain ImageView drawing.
			super.onDraw(canvas);
		}
	}

	/**
	 * Called from onDraw when a rebuild has a drawable to mask; the alpha of the returned bitmap
	 * decides which image pixels stay.
	 */
	public abstract Bitmap getBitmap();
}
