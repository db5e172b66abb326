package com.solrora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture thumbnail of the image grids: it crops its image to fill the cell and darkens while
 * pressed, so a tap that opens the picture gets visible feedback.
 */
public class CustomImageView extends ImageView {

	/**
	 * This is black at 0x33 of 0xFF alpha (about 20%), drawn over the image while pressed.
	 */
	private static final int PRESSED_OVERLAY = 0x33000000;

	public CustomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CENTER_CROP is only a default here; a scaleType set in the layout is kept.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// A change of pressed state does not redraw the view by itself, and without this the
		// overlay would not appear or clear.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawColor(PRESSED_OVERLAY);
		}
	}
}
