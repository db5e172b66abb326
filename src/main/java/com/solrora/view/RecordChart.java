/*
 * The setters only store values. None of them calls invalidate, so changes show at the next draw.
 * onDraw lays out a label column sized to the widest label line, an optional header row of day
 * names, and a grid of equal cells. It then paints row bands, grid lines, texts and the check
 * marks. The check bitmap is decoded on first use and cached until setBitmapResource is called
 * again.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A week grid: one row per label (setData), one column per day (setDate_week). A cell whose
 * flag in setArr is true shows the check bitmap. With setIsShowAttack(true) the second row shows
 * the per-day texts of setAttackTimeString instead of flags. Row labels may hold "\r\n" line
 * breaks.
 */
public class RecordChart extends View {

	private static final int GRID_COLOR = 0xffdddddd;
	private static final int BAND_COLOR = 0xfff5f5f5;
	private static final int TEXT_COLOR = 0xff333333;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect srcRect = new Rect();
	private final RectF dstRect = new RectF();

	private boolean[][] arr;
	private String[] data;
	private String[] dateWeek;
	private String[] attackTimeString;
	private boolean isShowAttack;
	private int textSize = 24;
	private int bitmapResource;
	private Bitmap bitmap;

	public RecordChart(Context context) {
		super(context);
	}

	public RecordChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** flags[row][day]: true draws the check mark in that cell. */
	public void setArr(boolean[][] arr) {
		// The array may be shorter than the grid or ragged, because onDraw bounds-checks each cell
		// before reading it.
		this.arr = arr;
	}

	/** Row labels, top to bottom. */
	public void setData(String[] data) {
		this.data = data;
	}

	/** Day labels, left to right. */
	public void setDate_week(String[] dateWeek) {
		this.dateWeek = dateWeek;
	}

	public void setAttackTimeString(String[] attackTimeString) {
		this.attackTimeString = attackTimeString;
	}

	public void setIsShowAttack(boolean isShowAttack) {
		this.isShowAttack = isShowAttack;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setBitmapResource(int bitmapResource) {
		this.bitmapResource = bitmapResource;
		// Clearing the cache makes the next draw decode the new resource.
		this.bitmap = null;
	}

	/**
	 * A resource id of 0 leaves the bitmap null, and drawCheck then paints a dot instead.
	 */
	private Bitmap checkBitmap() {
		if (bitmap == null && bitmapResource != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), bitmapResource);
		}
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no rows nothing is drawn, not even the day header.
		if (data == null || data.length == 0) {
			return;
		}
		// Null or empty day labels fall back to a seven-day grid.
		int days = dateWeek != null && dateWeek.length > 0 ? dateWeek.length : 7;
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;

		// The label column is as wide as the widest label line plus some padding.
		float labelWidth = 0;
		for (String label : data) {
			for (String line : lines(label)) {
				labelWidth = Math.max(labelWidth, paint.measureText(line));
			}
		}
		// One text size of padding is added, half on each side, because labels are centred. A
		// widest line of 60 px at textSize 24 gives an 84 px column centred at 42.
		labelWidth += textSize;

		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// Only a null dateWeek removes the header. An empty array still reserves the header
		// height.
		float headerHeight = dateWeek != null ? lineHeight * 1.6f : 0;
		float gridLeft = left + labelWidth;
		float gridTop = top + headerHeight;
		float cellWidth = (right - gridLeft) / days;
		float rowHeight = (bottom - gridTop) / data.length;
		// When padding or labels leave no room, nothing is drawn.
		if (cellWidth <= 0 || rowHeight <= 0) {
			return;
		}

		// Alternate rows get a light band.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BAND_COLOR);
		// Stepping by two bands rows 0, 2, 4 and so on.
		for (int r = 0; r < data.length; r += 2) {
			canvas.drawRect(left, gridTop + r * rowHeight, right, gridTop + (r + 1) * rowHeight, paint);
		}

		paint.setColor(GRID_COLOR);
		paint.setStrokeWidth(1);
		// Using <= draws the closing line, so n rows get n+1 horizontal lines. These run under the
		// label column too, while the vertical lines start at gridLeft.
		for (int r = 0; r <= data.length; r++) {
			float y = gridTop + r * rowHeight;
			canvas.drawLine(left, y, right, y, paint);
		}
		for (int c = 0; c <= days; c++) {
			float x = gridLeft + c * cellWidth;
			canvas.drawLine(x, gridTop, x, bottom, paint);
		}

		paint.setColor(TEXT_COLOR);
		paint.setTextAlign(Paint.Align.CENTER);
		if (dateWeek != null) {
			for (int c = 0; c < dateWeek.length; c++) {
				if (dateWeek[c] != null) {
					// Ascent is negative, so subtracting (ascent + descent) / 2 from the header's
					// midpoint centres the text vertically.
					canvas.drawText(dateWeek[c], gridLeft + (c + 0.5f) * cellWidth,
							top + (headerHeight - (fm.ascent + fm.descent)) / 2, paint);
				}
			}
		}

		for (int r = 0; r < data.length; r++) {
			String[] labelLines = lines(data[r]);
			// The label block is centred in its row. With rowHeight 80 and two lines of 30, it
			// starts 10 below the row top. Subtracting ascent then moves each line from its top to
			// its baseline.
			float textTop = gridTop + r * rowHeight + (rowHeight - labelLines.length * lineHeight) / 2;
			for (int i = 0; i < labelLines.length; i++) {
				canvas.drawText(labelLines[i], left + labelWidth / 2, textTop + i * lineHeight - fm.ascent, paint);
			}
		}

		Bitmap check = checkBitmap();
		for (int r = 0; r < data.length; r++) {
			float cy = gridTop + (r + 0.5f) * rowHeight;
			for (int c = 0; c < days; c++) {
				float cx = gridLeft + (c + 0.5f) * cellWidth;
				// In attack mode, row 1 shows text and its flags in arr are ignored.
				if (isShowAttack && r == 1) {
					if (attackTimeString != null && c < attackTimeString.length && attackTimeString[c] != null) {
						canvas.drawText(attackTimeString[c], cx, cy - (fm.ascent + fm.descent) / 2, paint);
					}
				} else if (arr != null && r < arr.length && arr[r] != null && c < arr[r].length && arr[r][c]) {
					// The mark fits in 60% of the cell's shorter side.
					drawCheck(canvas, check, cx, cy, Math.min(cellWidth, rowHeight) * 0.6f);
				}
			}
		}
	}

	private void drawCheck(Canvas canvas, Bitmap check, float cx, float cy, float size) {
		if (check != null) {
			// The scale keeps the aspect ratio. A 40x20 bitmap with size 30 gets scale 0.75 and is
			// drawn 30x15.
			float scale = Math.min(size / check.getWidth(), size / check.getHeight());
			float w = check.getWidth() * scale;
			float h = check.getHeight() * scale;
			srcRect.set(0, 0, check.getWidth(), check.getHeight());
			dstRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
			canvas.drawBitmap(check, srcRect, dstRect, paint);
		} else {
			// Without the bitmap the cell gets a filled dot.
			int color = paint.getColor();
			paint.setColor(0xff53c7e6);
			canvas.drawCircle(cx, cy, size / 4, paint);
			paint.setColor(color);
		}
	}

	private static String[] lines(String label) {
		// The split is on "\r\n" only, so a bare "\n" stays on one line. A null label counts as
		// one empty line, keeping the rows aligned.
		return label == null ? new String[] { "" } : label.split("\r\n");
	}
}
