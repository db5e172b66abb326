/*
 * Draws a monthly line chart as a custom Android view, with one column per day and a touch-driven
 * marker that shows the day and value under the finger. Callers pass y labels, day strings, data
 * strings and styling through setters. On every pass, onDraw recomputes the plot rectangle, column
 * width and row spacing, then draws the background, line segments, labels, dashed grid and points
 * in that order. None of the setters invalidate, so new data only appears on the next redraw.
 * onTouchEvent updates touchX and dragging and invalidates, and it relies on the column width laid
 * out by the last draw.
 */
package com.solrora.view;

import android.content.Context;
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

public class HealthMonthRecordMMRCLineChart extends View {
	private String[] yLabels;
	private String[] days;

	private int chartLeft;
	private int chartTop;
	private int chartRight;
	private int chartBottom;

	private int originX;
	private int originY;

	private int radius;

	/**
	 * One string per day; the index picks both the column and the matching entry of days. Empty
	 * entries leave gaps in both the lines and the points.
	 */
	private String[] mmrcDatas;

	/**
	 * When true, values are drawn as plain numbers but the touch marker shows them as indexes into
	 * yLabels. When false, "0" readings are hidden as points and break the line.
	 */
	private boolean showMmrc;

	int labelGap = 5;

	private final String zeroValue = "0";

	// 每日宽度(横向坐标距离)
	private float columnWidth;
	// 每行高度（格子高）
	private float rowSpacing;

	private int textHeight;
	private int textWidth;

	private boolean[][] flags;
	private Paint paint = null;

	private int color;

	/**
	 * A value of 0 means no marker. resetTouch stores 0 and onDraw checks for it, so a real touch
	 * is always clamped to a column centre, which is never 0 once chartLeft is 100.
	 */
	private float touchX;

	private int viewHeight;
	private int viewWidth;

	private int textSize;
	private int bitmapResource;

	private String morningLabel = "";
	/**
	 * A value v is placed at ratio (v - baseCount) / totalCount, where 0 is chartBottom and 1 is
	 * chartTop. With the defaults 0 and 4, a value of 2 lands halfway up.
	 */
	private double totalCount = 4;
	private double baseCount = 0;

	public HealthMonthRecordMMRCLineChart(Context context) {
		super(context);
		initPaint();
		initState();
	}

	public HealthMonthRecordMMRCLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initState();
	}

	public HealthMonthRecordMMRCLineChart(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		initState();
	}

	public void setMmrcDatas(String[] mmrcDatas) {
		this.mmrcDatas = mmrcDatas;
	}

	public boolean isShowMmrc() {
		return showMmrc;
	}

	public void setIsShowMMRC(boolean isShowMMRC) {
		this.showMmrc = isShowMMRC;
	}

	public void setColor(int color) {
		this.color = color;
	}

	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}

	private void initState() {
	}

	public void setLable_morning(String label) { // 标记早上
		morningLabel = label;
	}

	public void setTotalCount(int count) { // 高度上几个点总和(y轴上最高坐标)
		totalCount = count;
	}

	public void setBaseCount(int count) { // y轴起始值
		baseCount = count;
	}

	public void setTextSize(int value) {
		textSize = value;
	}

	public void setBitmapResource(int resID) {
		bitmapResource = resID;
	}

	// 设置标记矩阵
	public void setArr(boolean[][] arr) {
		flags = arr;
	}

	// 设置y轴标尺参数
	public void setData(String[] labels) {
		yLabels = labels;
	}

	// 设置x轴参数
	public void setDays(String[] dayLabels) {
		days = dayLabels;
	}

	public void setRad(int rad) {
		radius = rad;
	}

	/**
	 * Reads rowSpacing and columnWidth, so it must run after drawSeries within the same onDraw.
	 */
	private void drawYLabels(Canvas canvas) {

		paint.setColor(Color.BLACK); // 设定颜色
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < yLabels.length; i++) {
			Rect bounds = new Rect();
			paint.getTextBounds(yLabels[i], 0, yLabels[i].length(), bounds);
			int height = bounds.height();
			// yLabels are listed top to bottom. Label i is vertically centred on grid line i, and
			// the x position is originX, inside the 100-pixel margin left of chartLeft.
			canvas.drawText(yLabels[i], originX,
					chartTop + i * rowSpacing + height / 2, paint);
		}
		
		for (int i = 0; i < days.length; i++) {
			// Only days 0, 3, 6 and so on get a label. Each label is centred under its column
			// centre and sits two and a third text heights below chartBottom, inside the bottom
			// margin left by drawBackground.
			if(i % 3 ==0){
				if(i<=days.length-1){
					if(!TextUtils.isEmpty(days[i])){
						Rect boundsForWidth = new Rect();
						paint.getTextBounds(days[i], 0, days[i].length(), boundsForWidth);
						int width = boundsForWidth.width();
						canvas.drawText(days[i], chartLeft + i * columnWidth + columnWidth / 2 - width/2,
								chartBottom + textHeight * 2 + textHeight/3, paint);
						}
				}
			}
			
		}
		
	}

	private void drawBackground(Canvas canvas) {
		Rect bounds = new Rect();
		String longestLabel = "";
		paint.setTextSize(textSize);
		paint.setColor(getResources().getColor(R.color.common_light_grey_light)); // 设定颜色
		paint.setStyle(Paint.Style.FILL);
		// Finds the longest label among indexes 0 through length-2, which sets the text height
		// that every margin below depends on.
		longestLabel = yLabels[0];
		for (int i = 1; i < yLabels.length - 1; i++) {
			if (!TextUtils.isEmpty(longestLabel) && !TextUtils.isEmpty(yLabels[i]) && longestLabel.length() < yLabels[i].length()) {
				longestLabel = yLabels[i];
			}			
		}
		if (longestLabel.contains("\r\n")) {
			String[] labelLines = longestLabel.split("\r\n");			
			paint.getTextBounds(labelLines[0], 0, labelLines[0].length(), bounds);
			textHeight = bounds.height();
		} else {
			paint.getTextBounds(longestLabel, 0, longestLabel.length(), bounds);
		}
		textWidth = bounds.width();	
		textHeight = bounds.height();
		// The layout is derived from the text height. For example, with a view height of 400 and a
		// textHeight of 20, chartBottom = 400 - 40 - 10 = 350. chartTop leaves two text lines plus
		// gaps for the touch marker's date and value.
		chartLeft = originX + 100;
		chartTop = originY + 2 * (textHeight + labelGap);
		chartRight = viewWidth;
		chartBottom = viewHeight - 2 * textHeight - textHeight / 2;
		
		Rect r = new Rect(chartLeft, chartTop, chartRight, chartBottom);
		canvas.drawRect(r, paint);
	}

	// 绘制虚线横向表格
	private void drawDashedGrid(Canvas canvas) {
		paint.setColor(0xffdddddd);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		DashPathEffect effects = new DashPathEffect(
				new float[] { 10, 10 }, 0);
		paint.setPathEffect(effects);
		Path path = new Path();
		
		for (int i = 1; i < yLabels.length - 1; i++) {
			path.moveTo(chartLeft, chartTop + i * rowSpacing);
			path.lineTo(chartRight, chartTop + i * rowSpacing);
			canvas.drawPath(path, paint);
		}
		paint.setPathEffect(null);
	}

	// 绘制数据
	private void drawSeries(Canvas canvas) {
		// Both operands are ints, so the division truncates before the result is stored as a
		// float. For example, a width of 980 across 30 days gives 32, not 32.67.
		columnWidth = (chartRight - chartLeft) / days.length;
		// There are yLabels.length - 1 gaps between the first and last label. For example, 5
		// labels over a height of 200 gives a row spacing of 50.
		rowSpacing = (chartBottom - chartTop) / (yLabels.length - 1);

		// 颜色
		if (color == 0)
			paint.setColor(0xff53c7e6);
		else
			paint.setColor(color);

		if (showMmrc) {
			drawLineSegments(canvas, mmrcDatas);
		} else {
			drawLineSegmentsNonZero(canvas, mmrcDatas);
		}
	}

	/**
	 * 绘制折线
	 * 
	 * @param canvas
	 * @param datas
	 */
	private void drawLineSegments(Canvas canvas, String[] datas) {
		for (int i = 0; i < datas.length; i++) {
			// 最后一个无线段（只有数据点）
			if (i == datas.length - 1)
				continue;

			if (TextUtils.isEmpty(datas[i]) || TextUtils.isEmpty(datas[i + 1]))
				continue;

			// 当前日数据
			int plotHeight = chartBottom - chartTop;
			// A value of -1 marks non-numeric text. With baseCount at or above 0 and totalCount
			// positive, it gives a negative ratio, and the segment is then left undrawn.
			float value = -1;
			// 总数与实际高度比率
			if (CommonUtils.StringUtils.isNumeric(datas[i])) {
				value = Float.parseFloat(datas[i]);
			}
			// 比例
			float curRatio = (float) ((value - baseCount) / totalCount); // 计算数据对应高度在Y轴的比例
			// 点坐标
			float startX = chartLeft + i * columnWidth + columnWidth / 2; // X坐标是固定
			// Worked example: with value 3, baseCount 0, totalCount 4, chartTop 40 and plotHeight
			// 200, the ratio is 0.75 and y is 40 + 0.25 × 200 = 90.
			float startY = chartTop + ((1 - curRatio) * (float) plotHeight); // Y坐标要计算出來

			// 下一天数据
			float nextValue = -1;
			if (CommonUtils.StringUtils.isNumeric(datas[i + 1])) {
				nextValue = Float.parseFloat(datas[i + 1]);
			}

			// A segment is drawn only when both endpoints have a ratio of 0 or more, so any day
			// below baseCount cuts the line on both sides of it.
			float nextRatio = (float) ((nextValue - baseCount) / totalCount);
			// 点坐标
			float endX = chartLeft + (i + 1) * columnWidth + columnWidth / 2;
			float endY = chartTop + ((1 - nextRatio) * (float) plotHeight);

			// 绘制
			if (nextRatio >= 0 && curRatio >= 0)
				canvas.drawLine(startX, startY, endX, endY, paint);
		}
	}

	/**
	 * 绘制折线（非0数据)
	 * 
	 * @param canvas
	 * @param datas
	 */
	private void drawLineSegmentsNonZero(Canvas canvas, String[] datas) {
		for (int i = 0; i < datas.length; i++) {
			// 最后一个无线段（只有数据点）
			if (i == datas.length - 1)
				continue;

			if (TextUtils.isEmpty(datas[i]) || TextUtils.isEmpty(datas[i + 1]))
				continue;

			// Pairs where either end is below baseCount or is the literal "0" are skipped. Zero
			// readings therefore break the line instead of pulling it down to the axis.
			if (Integer.parseInt(datas[i]) < baseCount || Integer.parseInt(datas[i + 1]) < baseCount){
				continue;
			}
			if(zeroValue.equals(mmrcDatas[i]) || zeroValue.equals(mmrcDatas[i+1])){
				continue;
			}
			// 当前日数据
			int plotHeight = chartBottom - chartTop;
			float value = 0;
			// 总数与实际高度比率
			if (CommonUtils.StringUtils.isNumeric(datas[i])) {
				value = Float.parseFloat(datas[i]);
			}
			// 比例
			float curRatio = (float) ((value - baseCount) / totalCount); // 计算数据对应高度在Y轴的比例
			// 点坐标
			float startX = chartLeft + i * columnWidth + columnWidth / 2; // X坐标是固定
			float startY = chartTop + ((1 - curRatio) * (float) plotHeight); // Y坐标要计算出來

			// 下一天数据
			float nextValue = 0;
			if (CommonUtils.StringUtils.isNumeric(datas[i + 1])) {
				nextValue = Float.parseFloat(datas[i + 1]);
			}

			float nextRatio = (float) ((nextValue - baseCount) / totalCount);
			// 点坐标
			float endX = chartLeft + (i + 1) * columnWidth + columnWidth / 2;
			float endY = chartTop + ((1 - nextRatio) * (float) plotHeight);

			// 绘制
			if (nextRatio >= 0 && curRatio >= 0)
				canvas.drawLine(startX, startY, endX, endY, paint);
		}
	}

	/**
	 * 绘制原生点（跳过"0"）
	 * 
	 * @param canvas
	 */
	private void drawDataPoints(Canvas canvas) {
		// 颜色
		if (color == 0)
			paint.setColor(0xff53c7e6);
		else
			paint.setColor(color);

		// 画笔设置
		paint.setStyle(Style.FILL);

		for (int i = 0; i < mmrcDatas.length; i++) {

			// Both empty entries and the literal "0" are skipped; other non-numeric text is drawn
			// at value = 0, that is at the baseCount level.
			if (TextUtils.isEmpty(mmrcDatas[i]) || zeroValue.equals(mmrcDatas[i]))
				continue;

			int plotHeight = chartBottom - chartTop;

			// 总数与实际高度比率
			float value = 0;
			if (CommonUtils.StringUtils.isNumeric(mmrcDatas[i])) {
				value = Float.parseFloat(mmrcDatas[i]);
			}

			float ratio = (float) ((value - baseCount) / totalCount); // 计算数据对应高度在Y轴的比例
			float x = chartLeft + i * columnWidth + columnWidth / 2; // X坐标是固定
			float y = chartTop + ((1 - ratio) * (float) plotHeight); // Y坐标要计算出來

			canvas.drawCircle(x, y, radius, paint);
		}
	}

	/**
	 * 绘制点
	 * 
	 * @param canvas
	 */
	private void drawMmrcPoints(Canvas canvas) {
		// 颜色
		if (color == 0)
			paint.setColor(0xff53c7e6);
		else
			paint.setColor(color);

		// 画笔设置
		paint.setStyle(Style.FILL);

		for (int i = 0; i < mmrcDatas.length; i++) {
			if (TextUtils.isEmpty(mmrcDatas[i]))
				continue;

			int plotHeight = chartBottom - chartTop;

			// 总数与实际高度比率
			float value = -999;
			// A value of -999 makes non-numeric entries produce a negative ratio when totalCount
			// is positive, so the ratio check below leaves them undrawn.
			if (CommonUtils.StringUtils.isNumeric(mmrcDatas[i])) {
				value = Float.parseFloat(mmrcDatas[i]);
			}
			float ratio = (float) ((value - baseCount) / totalCount); // 计算数据对应高度在Y轴的比例
			float x = chartLeft + i * columnWidth + columnWidth / 2; // X坐标是固定
			float y = chartTop + ((1 - ratio) * (float) plotHeight); // Y坐标要计算出來
			if (ratio >= 0)
				canvas.drawCircle(x, y, radius, paint);
		}
	}

	/**
	 * Counts from the bottom of yLabels. With 5 labels, "1" maps to yLabels[3]. Non-numeric text
	 * or an index of length or more gives an empty label.
	 */
	private String mapIndexToLabel(String value) {
		String label = "";
		if(CommonUtils.StringUtils.isNumeric(value)){
			int index = Integer.parseInt(value);
			
			if(index < yLabels.length){
				label = yLabels[yLabels.length - index - 1];
			}
		}
		return label;
	}
	
	public void drawTouchIndicator(Canvas canvas, float lineX) {
		// 标记位置
		paint.setColor(Color.BLACK);
		// A vertical line runs from the plot's bottom edge to the top of the view, through the
		// text area above the plot.
		canvas.drawLine(lineX, chartBottom, lineX, originY, paint);
		
		// 日期标记
		float baseline = originY + textHeight;
		
		Rect bounds = new Rect();
		// Measures the morning label plus a six-digit sample. This width shifts the text left when
		// the marker is on the right half, so the text stays inside the view.
		paint.getTextBounds(morningLabel + "999999", 0, (morningLabel + "999999").length(), bounds);
		int height = bounds.height();
		int width = bounds.width();
		int gap = 5;
		for (int i = 0; i < mmrcDatas.length; i++) {
			// Finds the column whose span [chartLeft + i·columnWidth, chartLeft +
			// (i+1)·columnWidth) contains touchX. Only that column's text is drawn.
			if (touchX >= (chartLeft + columnWidth * i)
					&& touchX < (chartLeft + columnWidth * (i + 1))) {
				// For markers in the first half of the days, the text goes to the right of the
				// line; otherwise it goes to its left. For example, with 30 entries, indexes 0 to
				// 14 put the text on the right.
				if(i < (mmrcDatas.length) / 2 ){
					canvas.drawText(days[i] +"日", touchX, baseline, paint);
					if(showMmrc){				
						canvas.drawText(morningLabel + mapIndexToLabel(mmrcDatas[i]), touchX, baseline + gap + height, paint);
					}else {					
						canvas.drawText(morningLabel + mmrcDatas[i], touchX, baseline + gap + height, paint);
					}					
				}else {
					canvas.drawText(days[i] + "日", touchX - width, baseline, paint);
					if(showMmrc){				
						canvas.drawText(morningLabel + mapIndexToLabel(mmrcDatas[i]), touchX - width, baseline + gap + height, paint);
					}else {					
						canvas.drawText(morningLabel+mmrcDatas[i], touchX - width, baseline + gap + height, paint);
					}					
				}
				break;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Both origins are reset to 0 on every pass, and the view size is read here, so
		// drawBackground always lays out against the current bounds.
		super.onDraw(canvas);

		originX = 0;
		originY = 0;

		viewWidth = getRight() - getLeft(); // 控件宽
		viewHeight = getBottom() - getTop(); // 控件高				

		drawBackground(canvas);
		
		drawSeries(canvas);

		drawYLabels(canvas);

		drawDashedGrid(canvas);

		if (showMmrc) {
			drawMmrcPoints(canvas);
		} else {
			drawDataPoints(canvas);
		}

		// The marker appears only during an accepted horizontal drag, and not on a bare
		// ACTION_DOWN.
		if (touchX != 0 && dragging)
			drawTouchIndicator(canvas, touchX);
	}

	private boolean dragging = false;
	private float touchDownY;
	private boolean interceptPending = true;
	private float touchAnchorX = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;

		// Asks the parent not to intercept on the first event and at the start of every gesture,
		// so a horizontal drag reaches this view.
		if (interceptPending || event.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
			interceptPending = false;
		}
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchAnchorX = event.getX();
			touchDownY = event.getY();

			// Clamps touchX to the centres of the first and last columns. For example, with
			// chartLeft 100 and columnWidth 32, a touch at x = 50 becomes 116.
			if (touchX < chartLeft + columnWidth / 2)
				touchX = chartLeft + columnWidth / 2;

			if (touchX > chartLeft + (mmrcDatas.length - 1) * columnWidth
					+ columnWidth / 2)
				touchX = chartLeft + (mmrcDatas.length - 1) * columnWidth
						+ columnWidth / 2;

			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			float currentY = event.getY();

			// 纵向滑动距离大于横向时放弃处理
			if (!dragging) {
				// Until the drag is accepted, more vertical than horizontal travel since
				// ACTION_DOWN makes this view clear the marker and return false, so the gesture
				// can go back to the parent.
				if (Math.abs(touchDownY - currentY) > Math.abs(touchAnchorX
						- touchX)) {
					resetTouch();
					consumed = false;
					break;
				}
			}

			if (touchX < chartLeft + columnWidth / 2)
				touchX = chartLeft + columnWidth / 2;

			if (touchX > chartLeft + (mmrcDatas.length - 1) * columnWidth
					+ columnWidth / 2)
				touchX = chartLeft + (mmrcDatas.length - 1) * columnWidth
						+ columnWidth / 2;

			// From this point on, the direction test is skipped for the rest of the gesture.
			dragging = true;
			invalidate();
			break;

		// Lifting the finger, or any other action, clears the marker and passes the event to the
		// default View handling.
		case MotionEvent.ACTION_UP:
			resetTouch();
		default:
			resetTouch();
			consumed = super.onTouchEvent(event);
		}

		return consumed;
	}

	/**
	 * Clears all gesture state and redraws, so the marker disappears at once.
	 */
	private void resetTouch() {
		touchX = 0;
		dragging = false;
		invalidate();
		touchAnchorX = touchDownY = 0;
	}
}
