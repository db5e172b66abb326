/*
 * Draws a line chart of the string values in mmrcDatas over a grey plot box, with row labels from
 * data on the left, column labels from dateWeek underneath, warning icons from aberrant along the
 * bottom, and a drag cursor that shows the touched column's value. onDraw runs a fixed sequence:
 * drawHeaderRect sets the plot bounds, then drawAberrantIcons derives column width and row height
 * and draws the connecting line, and finally labels, dashed grid and points are painted over it.
 * Values map linearly, with baseCount on the bottom edge and baseCount + totalCount on the top
 * edge. showMmrc picks between two line and point styles. All drawing shares one Paint whose
 * colour, style and path effect each step sets again. onTouchEvent clamps the touch to column
 * centres and redraws the cursor while a drag that is not mainly vertical lasts.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrora.R;
import com.solrora.util.CommonUtils;

public class AssesmentLineChart extends View {
	/**
	 * Vertical axis labels from top to bottom, giving data.length - 1 rows. At least two entries
	 * are needed, or the int division for the row height throws.
	 */
	private String[] data = { "", "", "", "", "" };
	/**
	 * Column labels; their count sets the number of columns and the column width.
	 */
	private String[] dateWeek = new String[0];
	/**
	 * Per-column values: 0, negatives and values below 0.2 draw no icon, 0.2 up to 0.3 draws one
	 * icon, and 0.3 or more draws another.
	 */
	private double[] aberrant = new double[0];
	private boolean[][] flags;
	/**
	 * Plotted values as text, one per column; each draw method treats empty or non-numeric entries
	 * in its own way.
	 */
	private String[] mmrcDatas;
	
	private int[] pef80Values;
	private int[] pef60Values;
	private Paint paint;

	
	private int width;
	private int height;
	private int left;
	private int top;
	private int textSize;
	
	/**
	 * Dot radius in pixels; lines and dots are also shifted up or down by half or a quarter of it.
	 */
	private int radius;

	private int bitmapResource;
	
	//绘制区域值
	private int chartLeft;
	/**
	 * Plot box bounds, recomputed by drawHeaderRect on every draw.
	 */
	private int chartTop;
	private int chartRight;
	private int chartBottom;
	
	/**
	 * Both are set on every draw in drawAberrantIcons by int division of the plot size, so the
	 * steps after it depend on them.
	 */
	private float columnWidth;
	private float rowHeight;
	/**
	 * Value span from the bottom to the top edge; with the default 4 and baseCount 0, a value of 3
	 * sits three quarters of the way up.
	 */
	private double totalCount = 4; //默认总数
	/**
	 * Value drawn on the bottom edge of the plot.
	 */
	private double baseCount = 0;

	/**
	 * X of the cursor in view pixels; 0 means no cursor, which onDraw tests.
	 */
	private float touchX;
	private final String zeroText  = "0";
	private int color;
	/**
	 * When true, the chart uses drawPlainLine, drawMmrcPoints and row-label text in the cursor;
	 * when false, it uses drawScoreLine, drawPoints and the raw values.
	 */
	private boolean showMmrc;
	/**
	 * Month numbers for the cursor text: in assessment mode they are indexed by column, otherwise
	 * only the first entry is read.
	 */
	private int [] months ;
	
	public AssesmentLineChart(Context context) {
		super(context);
		initPaint();
		init();
	}

	public AssesmentLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		init();
	}

	public AssesmentLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		init();
	}
	 /**
	  * Selects the cursor's first line: the column's month alone when true, or the first month
	  * plus the column label when false.
	  */
	 private boolean assessment;

	public boolean isAssessment() {
		return assessment;
	}

	public void setAssessment(boolean assessment) {
		this.assessment = assessment;
	}
	public void setIsShowMMRC(boolean isShowMMRC){
		this.showMmrc = isShowMMRC;
	}
	public void setMmrcDatas(String[] mmrcDatas){
		this.mmrcDatas = mmrcDatas;
	}
	public void setColor(int color){
		this.color = color;
	}
	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}

	private void init(){
	}
	/**
	 * Prefix for the cursor's second line; it is also part of the text measured to place that
	 * line.
	 */
	private String lable_morning = "";

	public void setLable_morning(String lable_morning){
		this.lable_morning = lable_morning;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setBaseCount(int baseCount) {
		this.baseCount = baseCount;
	}

	public void setTextSize(int textSize){
		this.textSize = textSize;
	}

	public void setBitmapResource(int bitmapResource) {
		this.bitmapResource = bitmapResource;
	}
	
	
	public void setArr(boolean[][] flags) {
		this.flags = flags;
	}
	public void setData(String[] data) {
		this.data = data;
	}
	public void setDate_week(String[] date) {
		this.dateWeek = date;
	}
	public void setPef_80(int[] pef_80) {
		this.pef80Values = pef_80;
	}
	public void setPef_60(int[] pef_60) {
		this.pef60Values = pef_60;
	}
	public void setAberrant(double[] aberrant) {
		this.aberrant = aberrant;
	}

	
	public void setRad(int rad) {
		this.radius = rad;
	}
	public void setMonths(int  [] months){
		this.months = months;
	}

	/**
	 * Draws the row labels on the left and the column labels under the plot; it reads rowHeight,
	 * columnWidth and labelHeight, so it must run after drawHeaderRect and drawAberrantIcons.
	 */
	private void drawLabels(Canvas canvas) {
		// Draw vertical axis labels.
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setStyle(Style.FILL);
		for (int i = 0; i < data.length; i++) {
			Rect r = new Rect();
			paint.getTextBounds(data[i], 0, data[i].length(), r);
			int height = r.height();
			if (data[i].contains("\r\n")) {
				String[] split = data[i].split("\r\n");
				paint.getTextBounds(split[0], 0, split[0].length(), r);
				int lineHeight = r.height();
				// A label holding \r\n is drawn as two lines, the first raised and the second
				// lowered by half a line from the row's middle.
				canvas.drawText(split[0], left, top + i * rowHeight + (rowHeight - lineHeight)/2 + lineHeight - 6 - lineHeight / 2, paint);
				canvas.drawText(split[1], left, top + i * rowHeight + (rowHeight - lineHeight)/2 + lineHeight  + lineHeight / 2, paint);
			} else {
				// Single-line labels are centred on their grid line; for example, rowHeight 75 and
				// a text height of 20 put row 2's baseline at chartTop + 160.
				canvas.drawText(data[i], left, chartTop + i * rowHeight + height / 2, paint);
			}
		}

		//Draw horizon axis labels.
		for (int i = 0; i < dateWeek.length; i++) {
			Rect r = new Rect();
			paint.getTextBounds(dateWeek[i], 0, dateWeek[i].length(), r);
			int textViewWidth = r.width();
		    // Centred in its column: with chartLeft 100, columnWidth 200 and text 40 wide, column
		    // 1's label starts at 100 + 200 + 100 - 20 = 380.
		    canvas.drawText(dateWeek[i], 
		    		(chartLeft + i*columnWidth) + columnWidth/2 - textViewWidth/2,
				   chartBottom + (2* labelHeight)+ labelHeight/3, paint);
		  }
	}

	private int labelWidth;
	private int labelHeight;
	int padding = 5;
	
	
	/**
	 * Measures the longest row label to set labelWidth and labelHeight, derives the plot bounds
	 * from them and fills the plot box. The search skips the last label and stops replacing once
	 * the current pick is empty. With labelHeight 20 and a view 400 high, chartTop is (20 + 5) * 2
	 * = 50 and chartBottom is 400 - 40 - 10 = 350, which leaves room for the cursor text above and
	 * the column labels below.
	 */
	private void drawHeaderRect(Canvas canvas) {
		Rect r = new Rect();
		paint.setTextSize(textSize);
       
		paint.setColor(getResources().getColor(R.color.common_light_grey_light));
		paint.setStyle(Style.FILL);
		if (data != null) {
			String longestLabel = data[0];
			for (int i = 1; i < data.length - 1; i++) {
				if (!TextUtils.isEmpty(longestLabel) && !TextUtils.isEmpty(data[i])
						&& longestLabel.length() < data[i].length()) {
					longestLabel = data[i];
				}
			}
			if (longestLabel.contains("\r\n")) {
				String[] split = longestLabel.split("\r\n");
				paint.getTextBounds(split[0], 0, split[0].length(), r);
				labelHeight  = r.height();
			} else {
				paint.getTextBounds(longestLabel, 0, longestLabel.length(), r);
			}
			labelWidth = r.width();
			labelHeight = r.height();
			// The left 100 px are kept for the row labels.
			chartLeft = left + 100;
			chartTop = top + (labelHeight + padding) * 2;
			chartRight = width ;
			chartBottom = height - 2 * labelHeight - labelHeight / 2;
			canvas.drawRect(new Rect(chartLeft, chartTop, chartRight, chartBottom), paint);
		}
	}

	
	/**
	 * Draws dashed lines, 10 px on and 10 px off, along the inner row and column borders; the
	 * outer edges are the plot box itself.
	 */
	private void drawGridLines(Canvas canvas) {
		paint.setColor(0xffdddddd);
		paint.setStrokeWidth(1);
		paint.setStyle(Style.STROKE);
		DashPathEffect effect = new DashPathEffect(new float[] { 10, 10 }, 0);
		paint.setPathEffect(effect);

		Path path = new Path();
		// Draw horizon grid lines.
		for (int i = 1; i < data.length - 1; i++) {
			path.moveTo(chartLeft, chartTop + i * rowHeight);
			path.lineTo(chartRight, chartTop + i * rowHeight);
			canvas.drawPath(path, paint);
		}

		// Draw vertical grid lines.
		for (int i =1 ; i < dateWeek.length ; i++) {
			path.moveTo(chartLeft + i * columnWidth, chartTop);
			path.lineTo(chartLeft + i * columnWidth, chartBottom);
			canvas.drawPath(path, paint);
		}
		// Cleared so later strokes, such as the cursor line, are solid.
		paint.setPathEffect(null);
	}

	/**
	 * Derives the column width and row height that every later step uses and draws the data line
	 * in the chart colour. It then places a square icon, rowHeight / 2 on each side, centred in
	 * each column and resting on the bottom edge.
	 */
	private void drawAberrantIcons(Canvas canvas) {
		// Integer division: with a 700 px plot and 3 columns each column is 233 px wide. An empty
		// dateWeek gives a width of 0.
		this.columnWidth = dateWeek.length == 0 ? 0 : (chartRight-chartLeft) / dateWeek.length;
		// Int division: a 300 px high plot with five labels gives rows of 75 px.
		this.rowHeight = (chartBottom-chartTop)/ (data.length - 1);
		
		// A colour of 0 means none was set, so a fixed default colour is used.
		if (color == 0) {
			paint.setColor(0xff53c7e6);
		} else {
			paint.setColor(color);
		}
		if (showMmrc) {
			drawPlainLine(canvas,  this.mmrcDatas );
		} else {
			drawScoreLine(canvas, this.mmrcDatas);
		}
	
		for (int i = 0; i < aberrant.length; i++) {
			int left = (int) (chartLeft + i * columnWidth + columnWidth / 2 - rowHeight / 4);
			int top = (int) (chartBottom - rowHeight / 2 );
			int right = (int) (chartLeft + (i + 1) * columnWidth - columnWidth / 2 + rowHeight / 4 );
			int bottom = chartBottom;
			if (aberrant[i] != 0 && aberrant[i] < 0.2) {
				
			} else if (aberrant[i] != 0 && aberrant[i] >= 0.2 && aberrant[i] < 0.3) {
				Rect rect = new Rect(left, top, right, bottom);
				canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dd2), null, rect, paint);
			} else if (aberrant[i] != 0 && aberrant[i] >= 0.3) {
				Rect rect = new Rect(left, top, right, bottom);
				canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ddd2), null, rect, paint);
			}
		}
	
	}
	
	/**
	 * Joins each pair of neighbouring values with a line only when both are non-empty, at least
	 * baseCount, and their mmrcDatas entries are not "0". So a skipped value leaves a gap rather
	 * than a drop to the bottom.
	 */
	private void drawScoreLine(Canvas canvas,String []  datas) {
		if (datas != null) {
			for (int i = 0; i < datas.length; i++) {
				// Double.parseDouble runs before the isNumeric check below, so non-numeric text
				// throws here.
				if (i != datas.length - 1 && !TextUtils.isEmpty(datas[i]) && !TextUtils.isEmpty(datas[i + 1]) && Double.parseDouble(datas[i]) >= baseCount && Double.parseDouble(datas[i+1]) >= baseCount && !"0".equals(mmrcDatas[i]) && !"0".equals(mmrcDatas[i+1])){
					float plotHeight = chartBottom - chartTop;
					float percent = 0;
					if (CommonUtils.StringUtils.isNumeric(datas[i])) {
						percent = Float.parseFloat(datas[i]);
					}
					// With plotHeight 300, chartTop 50, baseCount 0, totalCount 4 and a value of
					// 3, the fraction is 0.75 and y is 300 * 0.25 + 50 = 125, then raised by
					// radius / 2 in int division.
					float startFraction = (float) ((percent - baseCount)/ totalCount);
					float startX = chartLeft + i * columnWidth + columnWidth / 2;
					float startY = plotHeight * (1- startFraction) + chartTop - radius / 2;

					percent = 0;
					if (CommonUtils.StringUtils.isNumeric(datas[i + 1])) {
						percent = Float.parseFloat(datas[i + 1]);
					}
					float endFraction = (float) ((percent - baseCount)/ totalCount);
					float endX = chartLeft + (i + 1) * columnWidth + columnWidth / 2;
					float endY = plotHeight * (1- endFraction) + chartTop - radius / 2;

					if (endFraction >= 0 && startFraction >= 0) {
						canvas.drawLine(startX, startY, endX, endY, paint);
					} 
				}
			}
		}

	}
	/**
	 * Works like drawScoreLine but without the baseCount and "0" checks on the text. A non-numeric
	 * entry becomes -1, which for any baseCount of 0 or more gives a negative fraction, so the
	 * segments on both sides of it are skipped.
	 */
	private void drawPlainLine(Canvas canvas, String [] datas) {
		if (datas != null) {
			for (int i = 0; i < datas.length; i++) {
				if (i != datas.length - 1 && !TextUtils.isEmpty(datas[i]) && !TextUtils.isEmpty(datas[i + 1])){
					float plotHeight = chartBottom - chartTop;
					float percent = -1;
					if (CommonUtils.StringUtils.isNumeric(datas[i])) {
						percent = Float.parseFloat(datas[i]);
					}
					float startFraction = (float) ((percent - baseCount)/ totalCount);
					float startX = chartLeft + i * columnWidth + columnWidth / 2;
					float startY = plotHeight * (1- startFraction) + chartTop - radius / 2;

					percent = -1;
					if (CommonUtils.StringUtils.isNumeric(datas[i + 1])) {
						percent = Float.parseFloat(datas[i + 1]);
					}
					float endFraction = (float) ((percent - baseCount)/ totalCount);
					float endX = chartLeft + (i + 1) * columnWidth + columnWidth / 2;
					float endY = plotHeight * (1- endFraction) + chartTop - radius / 2;

					if (endFraction >= 0 && startFraction >= 0) {
						canvas.drawLine(startX, startY, endX, endY, paint);
					} 
				}
			}
		}

	}
	/**
	 * Draws a filled dot for each numeric value at or above baseCount, raised by radius / 2 like
	 * the segments of drawPlainLine, so those segments end at the dot centres.
	 */
	private void drawMmrcPoints(Canvas canvas) {
		if (color == 0) {
			paint.setColor(0xff53c7e6);
		} else {
			paint.setColor(color);
		}
		paint.setStyle(Style.FILL);
		for (int i = 0; mmrcDatas != null && i < mmrcDatas.length; i++) {
			if (!TextUtils.isEmpty(mmrcDatas[i])){
				float plotHeight = chartBottom - chartTop;
				// -999 pushes non-numeric entries below the base so the fraction >= 0 check skips them.
				float percent = -999;
				if (CommonUtils.StringUtils.isNumeric(mmrcDatas[i])) {
					percent = Float.parseFloat(mmrcDatas[i]);
				}
				float fraction = (float) ((percent - baseCount)/ totalCount);
				if (fraction >= 0) {
					float fx = chartLeft + i * columnWidth + columnWidth / 2;
					// Draw mmrc point on the up center of the column.
					float fy = (plotHeight * (1- fraction)) + chartTop;
					canvas.drawCircle(fx, fy - radius / 2 , radius, paint);
				}
			}
		}
	
	}

	/**
	 * Draws a dot for every non-empty entry, treating non-numeric text as 0 and applying no lower
	 * bound, so values below baseCount land under the plot box; dots sit radius / 4 below the
	 * computed height.
	 */
	private void drawPoints(Canvas canvas) {
		if (color == 0) {
			paint.setColor(0xff53c7e6);
		} else {
			paint.setColor(color);
		}
		paint.setStyle(Style.FILL);
		for (int i = 0; mmrcDatas != null &&  i < mmrcDatas.length; i++) {
			if (!TextUtils.isEmpty(mmrcDatas[i])){
				float plotHeight = chartBottom - chartTop;
				float percent = 0;
				if (CommonUtils.StringUtils.isNumeric(mmrcDatas[i])) {
					percent = Float.parseFloat(mmrcDatas[i]);
				}
				float fraction = (float) ((percent - baseCount)/ totalCount);
				float fx = chartLeft + i * columnWidth + columnWidth / 2;
				// Draw mmrc point on the up center of the column.
				float fy = (plotHeight * (1- fraction)) + chartTop;
				canvas.drawCircle(fx, fy + radius / 4 , radius, paint);
			}
		
		}
	}
	
	
	/**
	 * Turns a numeric value counted from the bottom row into that row's label: with five labels, 0
	 * gives data[4] and 4 gives data[0]. Values of data.length or more, and non-numeric text, give
	 * an empty string.
	 */
	private String getLabelForIndex(String index){
		String result = "";
		if (CommonUtils.StringUtils.isNumeric(index)) {
			int indexFromBottom = Integer.parseInt(index);
			if (indexFromBottom < this.data.length) {
				result = data[data.length - indexFromBottom -1]; 
			}
		}
		return result;
	}

	private float touchDownY;
	private float touchStartY;
	private float touchStartX;
	
	/*
	 * 画光标
	 */
	public void drawCursor(Canvas canvas, float cursorX) {
		// Draws a vertical line from the bottom edge to one row above the plot, plus two lines of
		// text for the column under touchX. It needs mmrcDatas and months to be set; onDraw only
		// calls it during a drag, which requires mmrcDatas.
		paint.setColor(Color.BLACK);
		
		canvas.drawLine(cursorX, chartBottom, cursorX, chartTop - rowHeight, paint);
		float y =  top + labelHeight;
		Rect r = new Rect();
		// The prefix plus six digits gives a fixed width used to shift the text to the left of the
		// cursor.
		paint.getTextBounds(lable_morning + "999999", 0, (lable_morning + "999999").length(), r);
		int textViewHeight = r.height();
		int textViewWidth = r.width();
		int secondLineOffset = textViewHeight + 5;

		for (int i = 0; i < dateWeek.length; i++) {
			if (touchX >= chartLeft + columnWidth * i && touchX < chartLeft + columnWidth * (i + 1)) {
				if (assessment) {
					// Columns up to the middle get their text to the right of the cursor and later
					// ones to the left, so it stays inside the view; for example, with 7 values,
					// columns 0 to 3 are on the right.
					if (i <= mmrcDatas.length/2) {
						canvas.drawText(months[i]+"月" , touchX  , y, paint);
						if (showMmrc) {
							canvas.drawText(lable_morning + getLabelForIndex(mmrcDatas[i] ),touchX  , y + secondLineOffset, paint);
						} else {
							canvas.drawText(lable_morning + (mmrcDatas[i]),touchX  , y + secondLineOffset, paint);
						}
					} else {
						canvas.drawText(months[i]+"月",touchX - textViewWidth, y, paint);
						if (showMmrc) {
							canvas.drawText(lable_morning + getLabelForIndex(mmrcDatas[i]),touchX - textViewWidth, y + secondLineOffset, paint);
						} else {
							canvas.drawText(lable_morning + (mmrcDatas[i]),touchX - textViewWidth, y + secondLineOffset, paint);
						}
					}
				} else {
					if (i <= mmrcDatas.length/2) {
						canvas.drawText(months[0]+"月"+dateWeek[i] , touchX  , y, paint);
						if (showMmrc) {
							canvas.drawText(lable_morning + getLabelForIndex(mmrcDatas[i] ),touchX  , y + secondLineOffset, paint);
						} else {
							canvas.drawText(lable_morning + (mmrcDatas[i]),touchX  , y + secondLineOffset, paint);
						}
					} else {
						canvas.drawText(months[0]+"月"+dateWeek[i] ,touchX - textViewWidth, y, paint);
						if (showMmrc) {
							canvas.drawText(lable_morning + getLabelForIndex(mmrcDatas[i]),touchX - textViewWidth, y + secondLineOffset, paint);
						} else {
							canvas.drawText(lable_morning + (mmrcDatas[i]),touchX - textViewWidth, y + secondLineOffset, paint);
						}
					}
				}
				// Columns do not overlap, so at most one can hold touchX.
				break;
			}
		}
	
	}

	/**
	 * The order is required: drawHeaderRect sets the plot bounds and labelHeight,
	 * drawAberrantIcons then sets columnWidth and rowHeight, and the later steps read all of them.
	 * Labels, grid and dots come after the line, so they are drawn over it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		left = 0;
		top = 0;
		width = getRight() - getLeft();
		height = getBottom() - getTop();
		drawHeaderRect(canvas);


		drawAberrantIcons(canvas);

		drawLabels(canvas);

		drawGridLines(canvas);
		
		if (showMmrc) {
			drawMmrcPoints(canvas);
		} else {
			drawPoints(canvas);
		}

		// The cursor shows only during a drag; a down event sets touchX but not dragging.
		if (touchX != 0 && dragging) {
			drawCursor(canvas, touchX);
		}
	}

	/*
	 * 判断是否可以滑动的变量
	 */
	private boolean dragging = false;
	private boolean firstTouch = true;


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		if (firstTouch || event.getAction() == MotionEvent.ACTION_DOWN) {
			// Renewed at each down event, since the parent clears it when a gesture starts; this
			// stops scrolling containers from taking horizontal drags.
			getParent().requestDisallowInterceptTouchEvent(true);
			firstTouch = false;
		}
		// Without values there is nothing to point at, so the gesture goes to View's default
		// handling.
		if (mmrcDatas == null) {
			resetTouch();
			consumed = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				touchStartY = event.getY();
				touchStartX = event.getX();
				touchDownY = event.getY();
				// Clamped to the centres of the first and last value columns; with chartLeft 100,
				// columnWidth 200 and three values, touchX stays within 200 to 600.
				if ( touchX < chartLeft + columnWidth/2) {
					touchX = (chartLeft + columnWidth/2) ;
				}
				if ( touchX > chartLeft + columnWidth/2 + ((mmrcDatas.length - 1)) * columnWidth) {
					touchX = (chartLeft + columnWidth/2 + ((mmrcDatas.length - 1)) * columnWidth);
				}
			
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = event.getX();

				float moveY = event.getY();
				// Compares vertical travel with horizontal travel. A gesture that
				// counts as vertical before dragging begins is released to the parent.
				if (!dragging && Math.abs(touchDownY - moveY) > Math.abs(touchStartX - touchX)) {
					resetTouch();
					consumed = false;
				} else {
					if ( touchX < chartLeft + columnWidth/2) {
						touchX = (chartLeft + columnWidth/2) ;
					}
					if ( touchX > chartLeft + columnWidth/2 + ((mmrcDatas.length - 1)) * columnWidth) {
						touchX = (chartLeft + columnWidth/2 + ((mmrcDatas.length - 1)) * columnWidth);
					}
					// Once dragging, the vertical check is skipped, so the chart keeps the gesture
					// even if it turns vertical.
					dragging = true;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				resetTouch();
				// falls through
			case MotionEvent.ACTION_CANCEL:
			default:
				resetTouch();
				consumed = super.onTouchEvent(event);
				break;
			}
		}
		return consumed;
	}

	/**
	 * Clears the cursor state and redraws, so the cursor disappears.
	 */
	private void resetTouch() {
		touchX = 0;
		dragging = false;
		invalidate();
		touchStartY = 0;
		touchDownY = 0;
	}
}
