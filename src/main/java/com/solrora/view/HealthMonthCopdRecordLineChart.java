/*
 * Draws a monthly chart of morning and night readings: a solid line with dots for each series, two
 * dashed reference lines, icons for aberrant values, and a tooltip for the day under a horizontal
 * drag. Callers pass labels and data arrays through the setters before drawing. On each draw,
 * onDraw first lays out the chart rectangle from the text size and view size. drawSeries then
 * derives the column width and row height, which the axis labels, grid, dots, tooltip and touch
 * clamping all read afterward. Touch handling stores the finger x and a touching flag, and onDraw
 * checks both before drawing the tooltip.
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
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrora.R;

/**
 * 月COPD记录折线图
 *
 */
public class HealthMonthCopdRecordLineChart extends View {

    /**
     * Single Paint shared by every draw step; each step sets the color, style, stroke width or
     * dash it needs, and later steps inherit whatever the previous one left.
     */
    private Paint paint;
    private int[] months; //月份
    /**
     * Pixel layout, rewritten on every onDraw: left and top are always 0, chartLeft to chartBottom
     * bound the grey plotting area, and textHeight is the measured height of the first row label.
     */
    private int left, top, viewWidth, viewHeight, chartLeft, chartTop, chartRight,
            chartBottom, headerWidth, textHeight;
    private String[] rowLabels; //纵轴坐标数据
    /**
     * Both are set in drawSeries and stay 0 until the first draw; touch clamping before that uses
     * 0.
     */
    private float columnWidth, rowHeight;
    private String[] dayLabels, mmrcDatas;   //dayLabels: 横轴坐标数据
    private int[] morningData, nightData, pef80Data, pef60Data;
    /**
     * radius is the dot radius; lines and dots are also lifted by radius / 2 (integer division) so
     * they meet.
     */
    private int textSize,cellCount, radius;
    /**
     * A stored 0 means no color was set; see setMorningPaint.
     */
    private int morningColor, nightColor;

    /**
     * One value per day; thresholds 0.2 and 0.3 choose which icon, if any, is shown.
     */
    private double[] aberrantData;
    private String morningLabel = "早：";    //早标题
    private String nightLabel = "晚：";     //晚标题
    private double totalCount = 999;        //总数目
    private double baseCount = 100;         //起始数目
    private float touchX; //触摸点的Ｘ坐标
    /**
     * True only after an accepted horizontal ACTION_MOVE; onDraw draws the tooltip only while it
     * is set.
     */
    private boolean touching = false;
    private boolean[][] abnormalFlags;
    /**
     * Parent interception is disabled on the first event only, since this flag is never set back
     * to true.
     */
    private boolean firstTouch = true;

    private boolean showMmrc;

    private float anchorY = 0f;
    /**
     * Down position, compared with later moves to tell a vertical scroll from a horizontal drag.
     */
    private float startY;
    private float startX;

    public HealthMonthCopdRecordLineChart(Context context) {
        super(context);
        initPaint();
        afterInit();
    }

    public HealthMonthCopdRecordLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

        afterInit();
    }

    public HealthMonthCopdRecordLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
        afterInit();
    }

    public void setMmrcDatas(String[] mmrcDatas) {
        this.mmrcDatas = mmrcDatas;
    }

    public void setMorningColor(int morningColor) {
        this.morningColor = morningColor;
    }

    public void setNightColor(int nightColor) {
        this.nightColor = nightColor;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }

    private void afterInit() {


    }


    public void setLable_morning(String morning) {
        morningLabel = morning;
    }

    public void setLable_night(String night) {
        nightLabel = night;
    }

    /**
     * Must differ from baseCount: when they are equal, the double division in the y mapping gives
     * infinity or NaN instead of throwing.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Vertical axis labels, top to bottom; the first one sets textHeight and so the layout, and at
     * least two are needed because rowHeight divides by length - 1.
     */
    public void setData(String[] rowLabels) {
        this.rowLabels = rowLabels;
    }

    /**
     * The number of day labels sets how many equal columns the width is split into; data arrays
     * use the same column index.
     */
    public void setDays(String[] dayLabels) {
        this.dayLabels = dayLabels;
    }

    /**
     * A zero entry means no reading, so no dot and no segment touches that day; drawTooltip reads
     * nightData, dayLabels and aberrantData at indices taken from this array.
     */
    public void setMorning_data(int[] morningData) {
        this.morningData = morningData;
    }

    public void setNight_data(int[] nightData) {
        this.nightData = nightData;
    }

    public void setPef_80(int[] pef80Data) {
        this.pef80Data = pef80Data;
    }

    public void setPef_60(int[] pef60Data) {
        this.pef60Data = pef60Data;
    }

    public void setAberrant(double[] aberrantData) {
        this.aberrantData = aberrantData;
    }

    public void setRad(int radius) {
        this.radius = radius;
    }

    public void setMonths(int[] months) {
        this.months = months;
    }

    /**
     * 绘制坐标轴
     *
     * @param canvas
     */
    private void drawAxisLabels(Canvas canvas) {

        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);


        // Label i sits on grid line chartTop + i * rowHeight, moved down by half its height so its
        // middle meets the line; row 0 is the top edge.
        for (int i = 0; i < rowLabels.length; i++) {
            int labelHeight = 0;
                Rect bounds = new Rect();
                paint.getTextBounds(rowLabels[i], 0, rowLabels[i].length(), bounds);
                labelHeight = bounds.height();


            canvas.drawText(rowLabels[i], left, chartTop + i * rowHeight + labelHeight/2, paint);
        }


        for (int i = 0; i < dayLabels.length; i++) {  //横轴
            // Only every third day is labelled (indices 0, 3, 6, ...), and empty labels are
            // skipped.
            if (i % 3 == 0) {
                if (i > dayLabels.length - 1) {
                    break;
                }
                if (TextUtils.isEmpty(dayLabels[i]))
                    continue;

                Rect bounds = new Rect();
                paint.getTextBounds(dayLabels[i], 0, dayLabels[i].length(), bounds); //得到数字的长度

                int textWidth = bounds.width();

                // Centered in its column; with textHeight 30, chartBottom is viewHeight - 75, so
                // the baseline lands at viewHeight - 5.
                canvas.drawText(dayLabels[i], chartLeft + (i) * columnWidth + columnWidth / 2 - textWidth / 2, chartBottom + textHeight * 2 + textHeight / 3, paint);
            }
        }


    }

    /**
     * Pixel spacing between header text lines, used for the chart top offset and the tooltip line
     * pitch.
     */
    int gap = 5;

    /**
     * Must run first in onDraw: it measures the first row label and sets textHeight and every
     * chart bound before anything else reads them.
     */
    private void drawHeaderBackground(Canvas canvas) {
        Rect bounds = new Rect();
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(R.color.common_light_grey_light));
        paint.setStyle(Paint.Style.FILL);

        // For a label split by CRLF only the first line is measured, so the height covers one
        // line.
        if (rowLabels[0].contains("\r\n")) {
            String[] split = rowLabels[0].split("\r\n");
            paint.getTextBounds(split[0], 0, split[0].length(), bounds); //得到数字的长度
            textHeight = bounds.height();
        } else {
            paint.getTextBounds(rowLabels[0], 0, rowLabels[0].length(), bounds); //得到数字的长度
        }


        headerWidth = bounds.width();
        textHeight = bounds.height();
        // Fixed 100-pixel left margin for row labels whatever their width; the top reserves three
        // text lines plus gaps, e.g. textHeight 20 and gap 5 give chartTop 75.
        chartLeft = left + 100;
        chartTop = top + (textHeight + gap ) * 3;

        chartRight = viewWidth;
        // Leaves two and a half text heights below the chart for the day labels.
        chartBottom = viewHeight - textHeight * 2 - textHeight / 2;


        Rect rect = new Rect(chartLeft, chartTop, chartRight, chartBottom); //背景宽高

        canvas.drawRect(rect, paint);
    }

    /**
     * 绘制虚线
     *
     * @param canvas
     */
    private void drawDashedGrid(Canvas canvas) {

        paint.setColor(0xffdddddd);  //表格颜色
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);

        PathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);
        paint.setPathEffect(effect);
        Path path = new Path();

        for (int i = 1; i < rowLabels.length - 1; i++) {
            path.moveTo(chartLeft, chartTop + i * rowHeight);
            path.lineTo(chartRight, chartTop + i * rowHeight);

            canvas.drawPath(path, paint);
        }
        // Clears the dash so later strokes on the shared paint are solid.
        paint.setPathEffect(null);
    }

    private void setMorningPaint() {
        if (morningColor == 0) {
            paint.setColor(0xff50c8e6);    //早
        } else {
            paint.setColor(morningColor);
        }
    }

    private void setNightPaint() {
        if (nightColor == 0) {
            paint.setColor(0xff5383e4);    //晚
        } else {
            paint.setColor(nightColor);
        }
    }

    /**
     * 绘制曲线
     *
     * @param canvas
     */
    private void drawSeries(Canvas canvas) {

        // Integer division before conversion to float drops leftover pixels: a 610-pixel area with
        // 30 days gives 20, not 20.33.
        columnWidth = (chartRight - chartLeft) / dayLabels.length;
        // Rows are the gaps between labels, so 5 labels give 4 rows; a single label makes this an
        // integer division by zero.
        rowHeight = (chartBottom - chartTop) / (rowLabels.length - 1);

        // Solid series first, then dashed references; drawDots runs later so dots cover the line
        // ends.
        setMorningPaint();
        drawLineSegments(canvas, morningData);   //早

        setNightPaint();
        drawLineSegments(canvas, nightData);       //晚

        paint.setColor(getResources().getColor(R.color.green));
        drawDashedPolyline(canvas, pef80Data);    //pef 80

        paint.setColor(0xfff5401b);
        drawDashedPolyline(canvas, pef60Data);    //pef 60

        // Bottom-row icons appear only for values of 0.2 or more; lower values, including 0, draw
        // nothing here, unlike drawAberrantIcon, which also has a tier below 0.2.
        for (int i = 0; i < aberrantData.length; i++) {
            int x = (int) (chartLeft + i * columnWidth + columnWidth / 2 - rowHeight / 4); //x坐标
            int y = (int) (chartBottom - rowHeight / 2);

            Bitmap bitmap = null;


            if (aberrantData[i] != 0 && aberrantData[i] >= 0.2 && aberrantData[i] < 0.3) {
                // 绘制图片
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.dd2);
            } else if (aberrantData[i] != 0 && aberrantData[i] >= 0.3) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ddd2);
            }

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, x, y + bitmap.getHeight() / 2, null);
            }

        }
    }

    /**
     * 绘制曲线
     *
     * @param canvas
     */
    private void drawLineSegments(Canvas canvas, int[] data) {

        for (int i = 0; i < data.length; i++) {
            // A segment joins day i to i + 1 only when both readings are nonzero and at least
            // baseCount, so a missing or low day leaves a gap on both sides.
            if (i != data.length - 1 && data[i] != 0 && data[i + 1] != 0 && data[i] >= baseCount && data[i + 1] >= baseCount) {
                // Linear map: baseCount goes to chartBottom and totalCount to chartTop, lifted by
                // radius / 2. Example: chartTop 100, chartBottom 500, base 100, total 900, value
                // 500 gives 400 * 0.5 + 100 = 300, minus 4 for radius 8, so 296.
                float startY = (float) (chartBottom - chartTop) * (1 - (float) ((data[i] - baseCount) / (totalCount - baseCount))) + chartTop - radius / 2;
                float stopY = (float) (chartBottom - chartTop) * (1 - (float) ((data[i + 1] - baseCount) / (totalCount - baseCount))) + chartTop - radius / 2;

                canvas.drawLine(chartLeft + i * columnWidth + columnWidth / 2,
                        startY,
                        chartLeft + (i + 1) * columnWidth + columnWidth / 2,
                        stopY, paint);
            }
        }
    }

    /**
     * 绘制折线
     *
     * @param canvas
     */
    private void drawDashedPolyline(Canvas canvas, int[] data) {

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);

        // The dash effect is cleared from the shared paint before this method returns.
        PathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);
        paint.setPathEffect(effect);
        Path path = new Path();

        for (int i = 0; i < data.length; i++) {
            // Zero entries are skipped, so the path runs straight from the previous point to the
            // next nonzero day; values are not checked against baseCount.
            if (data[i] == 0) {
                continue;
            }

            // Same mapping as the solid lines, but without the radius / 2 lift.
            float stopY = (float) (chartBottom - chartTop) * (1 - (float) ((data[i] - baseCount) / (totalCount - baseCount))) + chartTop;

            if (i == 0) {
                path.moveTo(chartLeft + i * columnWidth + columnWidth / 2, stopY);
            } else {
                path.lineTo(chartLeft + i * columnWidth + columnWidth / 2, stopY);
            }

            // The growing path is drawn again on each step, repainting earlier segments.
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);
    }

    /**
     * 绘制圆点
     *
     * @param canvas
     */
    private void drawDots(Canvas canvas) {
        setMorningPaint();
        // The fill style stays on the shared paint after this method.
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < morningData.length; i++) {
            // Same filter as the segment endpoints, so every dot sits at the y its segments use.
            if (morningData[i] == 0 || morningData[i] < baseCount) {
                continue;
            }
            float startY = (float) (chartBottom - chartTop) * (1 - (float) ((morningData[i] - baseCount) / (totalCount - baseCount))) + chartTop - radius / 2;
            canvas.drawCircle(chartLeft + i * columnWidth + columnWidth / 2, startY, radius, paint);
        }

        setNightPaint();
        for (int i = 0; i < nightData.length; i++) {
            if (nightData[i] == 0 || nightData[i] < baseCount) {
                continue;
            }
            float startY = (float) (chartBottom - chartTop) * (1 - (float) ((nightData[i] - baseCount) / (totalCount - baseCount))) + chartTop - radius / 2;
            canvas.drawCircle(chartLeft + i * columnWidth + columnWidth / 2, startY, radius, paint);
        }
    }

    /**
     * Picks an icon by value: any nonzero value under 0.2, negatives included, gives d2, 0.2 up to
     * 0.3 gives dd2, 0.3 and above gives ddd2, and 0 draws nothing. The icon's top goes half its
     * height below point.y.
     */
    private void drawAberrantIcon(double aberrant, Canvas canvas, Point point, boolean endAtPoint) {
        Bitmap bitmap = null;
        if (aberrant != 0 && aberrant < 0.2) {
            // 绘制图片
             bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.d2);
        } else if (aberrant != 0 && aberrant >= 0.2 && aberrant < 0.3) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.dd2);
        } else if (aberrant != 0 && aberrant >= 0.3) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ddd2);
        }

        if (bitmap != null) {
            // When endAtPoint is set, the icon is moved left by its own width so it ends at point.x
            // instead of starting there.
            if (endAtPoint) {
                canvas.drawBitmap(bitmap, point.x - bitmap.getWidth(), point.y + bitmap.getHeight() / 2, null);
            } else {
                canvas.drawBitmap(bitmap, point.x, point.y + bitmap.getHeight() / 2, null);
            }
        }
    }

    /**
     * Draws a vertical marker at x from chartBottom to the view top. It then finds the column
     * under touchX and writes three lines from top + textHeight: the day label and both readings,
     * with the aberrant icon beside them. It relies on the chart bounds, columnWidth and rowHeight
     * from the same draw.
     */
    public void drawTooltip(Canvas canvas, float x) {
        paint.setColor(Color.BLACK);
        //纵向线
        canvas.drawLine(x, chartBottom, x, top, paint);
        float horizontalStartY = top + textHeight;
        Rect bounds = new Rect();
        // The morning label plus five digits sizes the text block, so both sides use one fixed
        // width whatever the actual readings.
        paint.getTextBounds(morningLabel + "99999", 0, (morningLabel + "99999").length(), bounds); //得到数字的长度

        int sampleTextHeight = bounds.height();
        int textWidth = bounds.width();

        // The line pitch is the gap field plus one text height.
        int linePitch = this.gap + sampleTextHeight;
        for (int i = 0; i < morningData.length; i++) {
            // Column i covers chartLeft + i * columnWidth up to, but not including, the next
            // column start; onTouchEvent clamps touchX to the column centers, so a column normally
            // matches.
            if (touchX >= chartLeft + columnWidth * i && touchX < (chartLeft + columnWidth * (i + 1))
                    ) {

                // Left-half days put the text right of the line and the rest put it left, keeping
                // the block inside the view; with 30 days, indices 0 to 14 go right.
                if (i < morningData.length / 2) {
                    //*******************绘制内容****************//
                    canvas.drawText(dayLabels[i] + "日", touchX, horizontalStartY, paint);
                    canvas.drawText(morningLabel + morningData[i], touchX, horizontalStartY + linePitch, paint);
                    canvas.drawText(nightLabel + nightData[i], touchX, horizontalStartY + linePitch * 2, paint);


                    int xPos = (int) (touchX + textWidth);
                    // The icon row sits one rowHeight above chartTop, raised by half a text
                    // height.
                    int yPos = (int) (chartTop - rowHeight - sampleTextHeight / 2);
                    Point point = new Point(xPos, yPos);
                    drawAberrantIcon(aberrantData[i], canvas, point, false);

                } else {
                    canvas.drawText(dayLabels[i]  + "日", touchX - textWidth, horizontalStartY, paint);
                    canvas.drawText(morningLabel + morningData[i], touchX - textWidth, horizontalStartY + linePitch, paint);
                    canvas.drawText(nightLabel + nightData[i], touchX - textWidth, horizontalStartY + linePitch * 2, paint);

                    int xPos = (int) (touchX - textWidth);
                    int yPos = (int) (chartTop - rowHeight - sampleTextHeight / 2);
                    Point point = new Point(xPos, yPos);
                    drawAberrantIcon(aberrantData[i], canvas, point, true);

                }
                break;
            }

        }


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw from the view's size; left and top are local coordinates, so
        // they are 0.
        left = 0;
        top = 0;
        viewWidth = getRight() - getLeft();
        viewHeight = getBottom() - getTop();

        // Order matters: the header sets the chart bounds, drawSeries sets columnWidth and
        // rowHeight, and the later steps read both.
        drawHeaderBackground(canvas);
        drawSeries(canvas);      //绘制曲线
        drawAxisLabels(canvas);  //坐标轴
        drawDashedGrid(canvas);  //绘制虚线
        drawDots(canvas);        //绘制圆点

        // resetTouch sets touchX back to 0, which also hides the tooltip.
        if (touchX != 0 && touching) {
            drawTooltip(canvas, touchX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;

        if (firstTouch) {
            // 禁止父布局拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(true);

            firstTouch = false;
        }
        switch (event.getAction()) {
            // Down records the start point and clamps touchX, but leaves touching false, so no
            // tooltip appears until a move.
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                startX = event.getX();

                anchorY = event.getY();

                startY = event.getY();

                // Clamped to the first and last column centers; with chartLeft 100, columnWidth 20
                // and 30 days, touchX stays within 110 to 690.
                if (touchX < chartLeft + columnWidth / 2) {
                    touchX = chartLeft + columnWidth / 2;
                }
                if (touchX > chartLeft + (morningData.length - 1) * columnWidth + columnWidth / 2) {
                    touchX = chartLeft + (morningData.length - 1) * columnWidth + columnWidth / 2;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                touchX = event.getX();
                float currenttouchY = event.getY();


                if (!touching) {
                    // Until a drag is accepted, a move that went farther vertically than
                    // horizontally clears the state and returns false; once touching is true this
                    // check is skipped.
                    if (Math.abs(startY - currenttouchY) > Math.abs(startX - touchX)) {
                        // 垂直拖动
                        resetTouch();


                        consumed = false;
                        break;
                    }

                }


                if (touchX < chartLeft + columnWidth / 2) {
                    touchX = chartLeft + columnWidth / 2;
                }

                if (touchX > chartLeft + (morningData.length - 1) * columnWidth + columnWidth / 2) {
                    touchX = chartLeft + (morningData.length - 1) * columnWidth + columnWidth / 2;
                }

                touching = true;
                invalidate(); //重绘

                break;
            // Up has no break and falls into default, so it also returns super.onTouchEvent's
            // result, as cancel and every other action do.
            case MotionEvent.ACTION_UP:
                resetTouch();
            default:
                resetTouch();
                consumed = super.onTouchEvent(event);
                break;
        }

        return consumed;
    }

    /**
     * Clears the drag state and requests a redraw so the tooltip goes away; startX is kept, since
     * the next down overwrites it.
     */
    private void resetTouch() {
        touchX = 0;
        touching = false;
        invalidate(); //重绘

        anchorY = 0;
        startY = 0;
    }
}
