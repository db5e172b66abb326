/*
 * Draws a week-style chart in a custom Android view from labels, morning and evening readings, two
 * reference series and per-day deviation ratios, all passed in through setters before drawing.
 * Each onDraw first lays out the plot rectangle from the view size and label text height, then
 * derives column and row sizes, then draws solid lines, dashed lines, deviation icons, labels,
 * grid and dots. onTouchEvent reuses those stored sizes: it clamps a horizontal drag to the column
 * centers and redraws, which adds a vertical marker and a tooltip for the touched day. The data
 * arrays are read in parallel by day index.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrora.R;

public class HealthWeekRecordLineChart extends View {

	/**
	 * 图片资源
	 */
	private int bitmapResource;
	private boolean[][] grid;
	/**
	 * 早晚数据集合
	 */
	private String[] mmrcDatas = null;

	private int[] months;
	/**
	 * 上下浮动数据，决定预警图标
	 */
	private double[] aberrant;
	/**
	 * y轴标签数据
	 */
	private String[] rowLabels;
	/**
	 * 左右x轴标签
	 */
	private String[] dateLabels;
	/**
	 * 画笔
	 */
	private Paint paint;
	/**
	 * 小圆点的半径
	 */
	private int radius;
	/**
	 * Layout origin for labels and the plot area; onDraw resets both to 0 on every pass.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * View size in pixels, read from the layout bounds at the start of each onDraw.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Plot rectangle, recomputed by drawHeader on every draw; every data point, grid line and
	 * touch clamp is mapped into it.
	 */
	private int chartLeft;
	private int chartTop;
	private int chartRight;
	private int chartBottom;
	/**
	 * Set in drawChart from the plot rectangle; before the first draw they are 0, so touch
	 * clamping and label spacing depend on a prior draw.
	 */
	private float columnWidth;
	private float rowHeight;
	private boolean dataLoaded;
	private int labelWidth;
	private int labelHeight;
	private int morningColor;
	private int nightColor;
	/**
	 * Clamped x of the current drag; 0 means no tooltip, because onDraw tests touchX != 0.
	 */
	private float touchX;
	private float touchDownY;
	private int textSize;
	private int[] morningData;
	private int[] nightData;
	private int[] pef80Data;
	private int[] pef60Data;
	/**
	 * 早晚晨峰的标签字符，例如：早：
	 */
	private String morningLabel = "早：";
	private String nightLabel = "晚：";
	/**
	 * Value range mapped onto the plot height: baseCount sits at chartBottom and totalCount at
	 * chartTop.
	 */
	private double totalCount = 999;
	private double baseCount = 100;
	/**
	 * Becomes true on the first accepted ACTION_MOVE; while true, the vertical-versus-horizontal
	 * check is skipped.
	 */
	private boolean dragging = false;
	/**
	 * Only the very first event the view ever receives asks the parent not to intercept, because
	 * nothing sets this back to true.
	 */
	private boolean firstTouch = true;
	private float downX = 0;
	/**
	 * Pixel gap added to the text height when reserving header space and spacing tooltip lines.
	 */
	int padding = 5;


	//设置数据集合
	public void setMmrcDatas(String[] mmrcDatas)
	{
		this.mmrcDatas = mmrcDatas;
	}

	//设置早数据颜色
	public void setMorningColor(int morningColor)
	{
		this.morningColor = morningColor;
	}

	//设置晚数据颜色
	public void setNightColor(int nightColor)
	{
		this.nightColor = nightColor;
	}
	/**
	 * One Paint is shared by every draw step, and each step sets the color, style and effect it
	 * needs, so the order of the draw calls matters.
	 */
	private void initPaint() {

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}
	private void initExtra() {
	}


	public HealthWeekRecordLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		initExtra();
	}

	public HealthWeekRecordLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initExtra();
	}

	public HealthWeekRecordLineChart(Context context) {
		super(context);
		initPaint();
		initExtra();
	}

	public void setLable_morning(String str) {
		this.morningLabel = str;
	}
	//晚数据的标签字符
	public void setLable_night(String str) {
		this.nightLabel = str;
	}
	//最大边界数值
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	//最小边界数值
	public void setBaseCount(int baseCount) {
		this.baseCount = baseCount;
	}
	//字体大小
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	//图片资源
	public void setBitmapResource(int bitmapResource) {
		this.bitmapResource = bitmapResource;
	}
	public void setArr(boolean[][] grid) {
		this.grid = grid;
	}
	//y轴标签
	public void setData(String[] rowLabels) {
		this.rowLabels = rowLabels;
	}
	//左右x轴标签
	public void setDate_week(String[] dateLabels) {
		this.dateLabels = dateLabels;
	}
	//早数组集合
	public void setMorning_data(int[] morning_data) {
		this.morningData = morning_data;
	}
	//晚数组集合
	public void setNight_data(int[] night_data) {
		this.nightData = night_data;
	}
	//pef80数据
	public void setPef_80(int[] pef_80) {
		this.pef80Data = pef_80;
	}
	//pef60数据
	public void setPef_60(int[] pef_60) {
		this.pef60Data = pef_60;
	}
	//上下浮动
	public void setAberrant(double[] aberrant) {
		this.aberrant = aberrant;
	}
	//小圆点大小
	public void setRad(int rad) {
		this.radius = rad;
	}
	//月份
	public void setMonths(int [] months)
	{
		this.months=months;
	}


	//画左右边界标签，和上下边界标签
	private void drawLabels(Canvas canvas) {


		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);


		//横着写的文字
		for (int i = 0; i < rowLabels.length; i++) {
			// rowHeight comes from drawChart, which onDraw calls before this method, so each label
			// is centered on its own horizontal grid position.
			Rect rect = new Rect();
			//计算字符串所占区域矩形
			paint.getTextBounds(rowLabels[i], 0, rowLabels[i].length(), rect);
			//获取字符串矩形高
			int textHeight = rect.height();
			//索引*字符串高+上一次的高并把y轴中心点放在绘制字符串中心点,2（表示绘制的y轴上下居中）
			canvas.drawText(rowLabels[i], offsetX, textHeight / 2 + chartTop + (i * rowHeight), paint);

		}

		//x轴日期标签，在每列中间居中
		for (int i = 0; i < dateLabels.length; i++) {

			Rect rect = new Rect();
			paint.getTextBounds(dateLabels[i], 0, dateLabels[i].length(), rect);
			int textWidth=rect.width();
			// Centers each date under its column and places the baseline 2⅓ label heights below
			// chartBottom; with labelHeight 18 that is 36 + 6 = 42 px below.
			canvas.drawText(dateLabels[i], chartLeft + i * columnWidth + (columnWidth / 2) - textWidth/2, chartBottom +(2*labelHeight)+labelHeight/3, paint); // 书写文字
		}

	}

	//计算图表区域并画背景
	private void drawHeader(Canvas canvas) {
		Rect rect = new Rect();
		// 计算画矩形位置和大小
		paint.setTextSize(textSize);
		paint.setColor(getResources().getColor(R.color.common_light_grey_light));
		paint.setStyle(Paint.Style.FILL);


		//设置表头区域矩形高，使之适应两行，根据第一行的的数据来判断，增加间隙
		if (rowLabels[0].contains("\r\n")) {
			//\r和\n必须都匹配
			String[] lines = rowLabels[0].split("\r\n");
			//计算字符串所占矩形大小
			paint.getTextBounds(lines[0], 0, lines[0].length(), rect);
			//获取字符串矩形高
			labelHeight = rect.height();
		} else
			paint.getTextBounds(rowLabels[0], 0, rowLabels[0].length(), rect);

		// Taken from the first row label's bounds; when that label contains "\r\n", rect holds
		// only its first line, so the header fits one line of text.
		labelWidth = rect.width();
		labelHeight = rect.height();
		//主图表区域，主要看矩形右边和下边,距离父控件左边下边的距离
		chartLeft = offsetX + 100;
		chartTop = offsetY + ((labelHeight + padding) * 3);
		chartRight = viewWidth;
		chartBottom = viewHeight - 2 * labelHeight - labelHeight / 2;
		//矩形左/上/右/下
		Rect headerRect = new Rect(chartLeft, chartTop, chartRight, chartBottom);
		canvas.drawRect(headerRect, paint);
	}

	//画虚线
	private void drawGrid(Canvas canvas) {
		//画pfs虚线
		paint.setColor(0xFFDDDDDD);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);

		DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10}, 0);
		paint.setPathEffect(pathEffect);
		Path path = new Path();
		// Running y from 1 to length−2 draws only the interior row lines; six labels give four
		// dashed lines, while the top and bottom edges are left out. The same Path collects
		// segments and is stroked again after each one is added.
		for (int y = 1; y < rowLabels.length - 1; y++) {
			path.moveTo(chartLeft, chartTop + y * rowHeight); // 路径的起点
			path.lineTo(chartRight, chartTop + y * rowHeight); // 路径的..到
			canvas.drawPath(path, paint);// 画路径
		}
		// Vertical dividers between columns only, so seven dates give six lines.
		for (int x = 1; x < (dateLabels.length); x++) {
			// 绘制线
			path.moveTo(chartLeft + x * columnWidth, chartTop);
			path.lineTo(chartLeft + x * columnWidth, chartBottom);
			canvas.drawPath(path, paint);
		}
		// Clears the dash so that later strokes on the shared Paint are solid.
		paint.setPathEffect(null);
	}

	//早数据画笔颜色
	private void applyMorningColor()
	{
		// A color of 0, the int default, means not set and selects the built-in color, so 0 itself
		// cannot be chosen.
		if (morningColor == 0)
			paint.setColor(0xFF50C8E6);
		else
			paint.setColor(morningColor);
	}

	//晚数据画笔颜色
	private void applyNightColor()
	{
		if (nightColor == 0)
			paint.setColor(0xFF5383E4);
		else
			paint.setColor(nightColor);
	}


	//画整体图表
	private void drawChart(Canvas canvas) {

		// Both divisions are integer divisions; a 520 px plot over 7 dates gives 74 px columns and
		// leaves 2 px unused on the right. Rows are split into length−1 bands so that the first
		// and last labels land on the plot edges.
		columnWidth = (chartRight - chartLeft) / dateLabels.length;
		rowHeight = (chartBottom - chartTop) / (rowLabels.length - 1);

		// Lines are drawn here, before drawDataPoints runs in onDraw, so the dots are painted over
		// the line ends.
		applyMorningColor();
		drawLineSeries(canvas, morningData);
		applyNightColor();
		drawLineSeries(canvas, this.nightData);

		paint.setColor(getResources().getColor(R.color.green));//绿色
		drawDashedSeries(canvas, pef80Data);
		paint.setColor(0xFFF5401B);//红色
		drawDashedSeries(canvas, pef60Data);


		// A ratio of 0 gives no icon, a nonzero ratio below 0.2 (negatives included) is skipped,
		// [0.2, 0.3) uses one drawable and 0.3 or more uses another. The icon sits near the bottom
		// of its column, shifted left of center by a quarter row height. The bitmaps are decoded
		// on every draw.
		for (int i = 0; i < aberrant.length; i++) {

			Bitmap bitmap = null;
			int iconX = (int) (chartLeft + i * columnWidth + (columnWidth / 2) - (rowHeight / 4));
			int iconY = (int) ((chartBottom - (rowHeight / 2)));
			if (aberrant[i] != 0 && aberrant[i] < 0.2) {
				continue;

			} else if (aberrant[i] != 0 && aberrant[i] >= 0.2 && aberrant[i] < 0.3) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dd2);

			} else if (aberrant[i] != 0 && aberrant[i] >= 0.3) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ddd2);
			}

			if (bitmap != null)
				canvas.drawBitmap(bitmap, iconX, iconY + bitmap.getHeight() / 2, null);
		}
	}


	//画早晚实线
	private void drawLineSeries(Canvas canvas, int[] data) {
		for (int i = 0; i < data.length; i++) {
			// A segment is drawn only when both ends are nonzero and at least baseCount, so a
			// missing day breaks the line on both sides. y = plotHeight·(1 − (v − base)/(total −
			// base)) + chartTop − radius/2; with base 100, total 999, v 550, chartTop 75 and
			// chartBottom 575, the ratio is ≈0.5006 and y ≈ 324.7 − radius/2.
			if (i != data.length - 1 && data[i] != 0 && data[i + 1] != 0 && data[i] >= baseCount && data[i + 1] >= baseCount) {
				float plotHeight = (chartBottom - chartTop);
				float startRatio = (float) ((data[i] - baseCount) / (totalCount - baseCount));
				float startX = i * columnWidth + chartLeft + (columnWidth / 2);
				// radius/2 is integer division and matches the shift in drawDataPoints, so each
				// line end lands on its dot's center.
				float startY = plotHeight * (1 - startRatio) + chartTop - radius / 2;

				float endRatio = (float) ((data[i + 1] - baseCount) / (totalCount - baseCount));
				float endX = (i + 1) * columnWidth + chartLeft + (columnWidth / 2);
				float endY = plotHeight * (1 - endRatio) + chartTop - radius / 2;

				canvas.drawLine(startX, startY, endX, endY, paint);
			}
		}
	}


	///画早晚虚线
	private void drawDashedSeries(Canvas canvas, int[] data) {
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10}, 0);
		paint.setPathEffect(pathEffect);
		Path path = new Path();
		for (int i = 0; i < data.length; i++) {
			// Only zeros are skipped here, so values below baseCount give a negative ratio and
			// plot below chartBottom. There is no radius shift, and the path is stroked after
			// every added point.
			if (data[i] != 0) {
				float ratio = (float) ((data[i] - baseCount) / (totalCount - baseCount));
				float x = i * columnWidth + chartLeft + (columnWidth / 2);
				float y = (chartBottom - chartTop) * (1 - ratio) + chartTop;
				if (i == 0) {
					//添加起点
					path.moveTo(x, y);
				} else
					path.lineTo(x, y);
				canvas.drawPath(path, paint);
			}
		}
		paint.setPathEffect(null);
	}



	//画图表点
	private void drawDataPoints(Canvas canvas) {

		applyMorningColor();
		paint.setStyle(Paint.Style.FILL);

		// Uses the same mapping and the same zero and below-baseCount filter as drawLineSeries, so
		// each dot coincides with the line ends.
		for (int i = 0; i < morningData.length; i++) {
			if (morningData[i] != 0 && morningData[i] >= baseCount) {
				float plotHeight = chartBottom - chartTop;//纵向距离的整体高
				float ratio = (float) ((morningData[i] - baseCount) / (totalCount - baseCount));//结果小于1
				float x = i * columnWidth + chartLeft + (columnWidth / 2);
				float y = plotHeight * (1 - ratio) + chartTop - radius / 2;

				canvas.drawCircle(x, y, radius, paint);
			}

		}

		applyNightColor();
		for (int i = 0; i < nightData.length; i++) {
			if (nightData[i] != 0 && nightData[i] >= baseCount) {
				float plotHeight = chartBottom - chartTop;
				float ratio = (float) ((nightData[i] - baseCount) / (totalCount - baseCount));
				float x = i * columnWidth + chartLeft + (columnWidth / 2);
				float y = plotHeight * (1 - ratio) + chartTop - radius / 2;


				canvas.drawCircle(x, y, radius, paint);
			}
		}
	}

	/**
	 * Unlike the bottom icons in drawChart, a nonzero ratio below 0.2 gets its own drawable here,
	 * so the tooltip shows an icon for any nonzero ratio.
	 */
	private void drawAberrantIcon(double aberrant, Canvas canvas, Point point, boolean endAtPoint) {


		Bitmap bitmap = null;
		if (aberrant != 0 && aberrant < 0.2) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.d2);

		} else if (aberrant != 0 && aberrant >= 0.2 && aberrant < 0.3) {

			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dd2);
		} else if (aberrant != 0 && aberrant >= 0.3) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ddd2);
		}

		if (bitmap != null) {
			// endAtPoint places the icon to the left of point, because the text moved left in the right
			// half; otherwise the icon starts at point.
			if (endAtPoint)
				canvas.drawBitmap(bitmap, point.x - bitmap.getWidth(), point.y + bitmap.getHeight() / 2, null);
			else
				canvas.drawBitmap(bitmap, point.x, point.y + bitmap.getHeight() / 2, null);
		}
	}

	/**
	 * 在触摸的x坐标画出竖线和对应日期的早晚数据提示，触摸点在左半侧时提示画在右边，在右半侧时画在左边
	 *
	 * @param canvas
	 * @param x      竖线的x坐标
	 */
	public void drawTooltip(Canvas canvas, float x) {
		// 绘制竖线
		paint.setColor(Color.BLACK);
		// The marker extends one rowHeight above chartTop into the header space reserved for the
		// tooltip.
		canvas.drawLine(x, chartBottom, x, chartTop - rowHeight, paint);//代表居中点上方

		// 基准线
		float baseLine = offsetY + labelHeight;

		Rect rect = new Rect();
		// 计算画文字位置和大小
		paint.getTextBounds(morningLabel + 999999, 0, (morningLabel + 999999).length(), rect);
		int sampleTextHeight = rect.height();
		int sampleTextWidth = rect.width();
		// Baselines for three lines: date, morning value, night value; with text height 20 and
		// padding 5 they sit at baseLine, +25 and +50.
		int linePitch = padding + sampleTextHeight;
		for (int i = 0; i < morningData.length; i++) {

			//只要触摸tp事件可以截取到，就立马根据x坐标，来边绘制标签
			if ((touchX >= chartLeft + columnWidth * i) && (touchX < (chartLeft + columnWidth * (i + 1)))) {
				// With 7 days, 7/2 = 3, so indices 0–3 draw text to the right of the marker and
				// 4–6 shift it left by the sample width. The month always comes from months[0].
				if (i <= morningData.length / 2) {
					// 画日期文字
					canvas.drawText(months[0] + "月" + dateLabels[i], touchX, baseLine, paint);
					canvas.drawText(morningLabel + morningData[i], touchX, baseLine + linePitch, paint);
					canvas.drawText(nightLabel + nightData[i], touchX, baseLine + 2 * linePitch, paint);

					Point point = new Point((int) (touchX + sampleTextWidth), (int) (chartTop - rowHeight - sampleTextHeight / 2));
					drawAberrantIcon(aberrant[i], canvas, point, false);
				} else {
					// 右半侧时文字向左偏移一个文字宽度
					canvas.drawText(months[0] + "月" + dateLabels[i], touchX - sampleTextWidth, baseLine, paint);
					canvas.drawText(morningLabel + morningData[i], touchX - sampleTextWidth, baseLine + linePitch, paint);
					canvas.drawText(nightLabel + nightData[i], touchX - sampleTextWidth, baseLine + 2 * linePitch, paint);

					Point point = new Point((int) (touchX - sampleTextWidth), (int) (chartTop - rowHeight - sampleTextHeight / 2));
					drawAberrantIcon(aberrant[i], canvas, point, true);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The size is reread on every pass so the layout follows resizing.
		offsetX = 0;
		offsetY = 0;
		viewWidth = getRight() - getLeft();
		viewHeight = getBottom() - getTop();

		// Order matters: drawHeader sets the chart bounds and labelHeight, and drawChart sets
		// columnWidth and rowHeight, which the later steps and the tooltip use.
		drawHeader(canvas);//画头部
		drawChart(canvas);//画折线、虚线和预警图标
		drawLabels(canvas);//画左边标签，上边标签，
		drawGrid(canvas);//画网格虚线
		drawDataPoints(canvas);//画图表点

		// ACTION_DOWN sets touchX but leaves dragging false, so the tooltip only appears after an
		// accepted move.
		if(touchX!=0&&dragging)
			drawTooltip(canvas,touchX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;
		if(firstTouch){
			//变成一种独占事件。
			getParent().requestDisallowInterceptTouchEvent(true);
			firstTouch=false;
		}

		switch (ev.getAction()) {
			// 手指点击屏幕
			case MotionEvent.ACTION_DOWN:
				// 记录触摸点坐标
				touchX = ev.getX();
				downX=ev.getX();
				touchDownY=ev.getY();
				// Clamps touchX to the first and last column centers; with chartLeft 100,
				// columnWidth 74 and 7 values, the range is 137 to 581. Sizes from the previous
				// draw are used.
				if(touchX<chartLeft+(columnWidth/2))
					touchX=chartLeft+(columnWidth/2);
				if(touchX>chartLeft+(morningData.length-1)*columnWidth+(columnWidth/2))
					touchX=chartLeft+(morningData.length-1)*columnWidth+(columnWidth/2);
				break;
			// 手指离开！
			case MotionEvent.ACTION_UP:
				// 手指离开，也就是一个点击事件结束--->将当前x坐标重新设置成0
				resetTouch();
				//继续执行default
			default:
				// ACTION_UP falls through to here, so resetTouch runs twice for UP; cancel and
				// other actions also reset, and the superclass result is returned.
				resetTouch();
				handled= super.onTouchEvent(ev);
				break;
			// 手指在屏幕上移动
			case MotionEvent.ACTION_MOVE:

				touchX = ev.getX();
				float touchY=ev.getY();

				//未开始拖动且纵向滑动大于横向滑动时，不处理事件
				if(dragging==false&&(Math.abs(touchDownY-touchY) > Math.abs(downX-touchX)))
				{
					// Measured from the ACTION_DOWN point: when vertical motion dominates before
					// any drag, the tooltip is cleared and false is returned. Because dragging
					// stays false, later moves repeat this test.
					resetTouch();
					handled= false;
				}else
				{
					if(touchX<chartLeft+(columnWidth/2))
						touchX=chartLeft+(columnWidth/2);
					if(touchX>chartLeft+(morningData.length-1)*columnWidth+(columnWidth/2))
						touchX=chartLeft+(morningData.length-1)*columnWidth+(columnWidth/2);
					// Once set, the drag mode holds until UP or another non-move action resets it.
					dragging=true;
					invalidate();

				}
				break;
		}
		return handled;
	}

	private void resetTouch() {
		// touchX = 0 is what onDraw reads as no tooltip, and invalidate redraws to remove the
		// marker.
		touchX=0;
		dragging=false;
		invalidate();
		downX=0;
		touchDownY=0;
	}
}
