/*
 * Stand-in for the com.applibs widget library (image crop part); written for this project from
 * the app's call sites, not the vendor's code.
 */
package com.applibs.widget.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image named by the "path" extra with a square crop frame the user can move and
 * resize (drag inside to move, drag near the lower right corner to resize). "确定" saves the
 * framed part as a JPEG (at most OUTPUT_SIZE pixels square) and returns RESULT_OK with the saved
 * file's path in the "path" extra; "取消" returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

	public static final String EXTRA_PATH = "path";
	private static final int MAX_DECODE_SIZE = 1600;
	private static final int OUTPUT_SIZE = 640;

	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String path = getIntent().getStringExtra(EXTRA_PATH);
		bitmap = path == null ? null : decode(path);
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		cropView = new CropView(this, bitmap);
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** Decodes the file scaled down by powers of two until it is at most MAX_DECODE_SIZE wide and high. */
	private static Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / options.inSampleSize > MAX_DECODE_SIZE
				|| bounds.outHeight / options.inSampleSize > MAX_DECODE_SIZE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	private void saveAndFinish() {
		Rect crop = cropView.getCropRectInBitmap();
		Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
		if (cropped.getWidth() > OUTPUT_SIZE) {
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, OUTPUT_SIZE, OUTPUT_SIZE, true);
			if (scaled != cropped) {
				cropped.recycle();
			}
			cropped = scaled;
		}
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} catch (IOException e) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
			if (cropped != bitmap) {
				cropped.recycle();
			}
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_PATH, out.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** Draws the bitmap fitted into the view with a movable, resizable square frame over it. */
	private static class CropView extends View {
		private final Bitmap bitmap;
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint shadePaint = new Paint();
		private final RectF imageRect = new RectF();
		private final RectF frame = new RectF();
		private final float handleSize;
		private float lastX;
		private float lastY;
		private boolean resizing;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
			shadePaint.setColor(0x99000000);
			handleSize = 32 * context.getResources().getDisplayMetrics().density;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
			float iw = bitmap.getWidth() * scale;
			float ih = bitmap.getHeight() * scale;
			imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			float side = Math.min(iw, ih) * 0.8f;
			frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
					imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawBitmap(bitmap, null, imageRect, null);
			canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					resizing = Math.abs(lastX - frame.right) < handleSize && Math.abs(lastY - frame.bottom) < handleSize;
					return true;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getX() - lastX;
					float dy = event.getY() - lastY;
					lastX = event.getX();
					lastY = event.getY();
					if (resizing) {
						float side = frame.width() + Math.max(dx, dy);
						side = Math.max(handleSize * 2, side);
						side = Math.min(side, Math.min(imageRect.right - frame.left, imageRect.bottom - frame.top));
						frame.right = frame.left + side;
						frame.bottom = frame.top + side;
					} else {
						float moveX = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
						float moveY = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
						frame.offset(moveX, moveY);
					}
					invalidate();
					return true;
				default:
					return true;
			}
		}

		/** The frame in bitmap pixels, kept inside the bitmap. */
		Rect getCropRectInBitmap() {
			if (imageRect.width() <= 0) {
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				int left = (bitmap.getWidth() - side) / 2;
				int top = (bitmap.getHeight() - side) / 2;
				return new Rect(left, top, left + side, top + side);
			}
			float scale = bitmap.getWidth() / imageRect.width();
			int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
			int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
			int side = Math.round(frame.width() * scale);
			side = Math.max(1, Math.min(side, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top)));
			return new Rect(left, top, left + side, top + side);
		}
	}
}
