/*
 * Draws a touch-driven line chart of per-day readings on a dashed grid that runs from 100 at the
 * bottom line to 1000 at the top line. Morning and evening series get dots joined by lines, two
 * further series get plain polylines, and bitmap markers along the bottom are chosen by each day's
 * ratio. onMeasure and setData derive the row height and column width that every position in
 * onDraw is built from. onTouchEvent stores the finger's x and redraws. onDraw then draws a
 * vertical cursor and, when it lies within 5 px of a day's point, that day's values with an icon
 * and time string.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;

import java.util.ArrayList;
import java.util.List;

public class MyLineChartView extends View {
    // 定义视图的宽度和高度
    private float viewWidth;
    private float viewHeight;

    // 定义Y轴每一行高度和X轴每一列宽度
    private float rowHeight;
    /**
     * The width is split into days.length + 2 columns and day i sits in column i + 1, leaving a
     * spare column on each side; for example, 30 days on a 640 px view give 640 / 32 = 20 px per
     * column.
     */
    private float columnWidth;

    // 定义画笔
    private Paint blackPaint; // 黑色画笔
    private Paint dataPaint; // 画早晚数据点和折线
    private Paint textPaint; // 画文字
    private Paint backgroundPaint; // 背景
    private Paint gridPaint; // 画网格线
    private Paint seriesPaint; // 画附加折线
    private Paint labelPaint; // 画提示文字

    /**
     * Last finger x in pixels; it starts at 0, so the cursor sits at the left edge until the first
     * touch.
     */
    private float touchX;

    // 定义Y轴文字
    String[] axisLabels = new String[]{"999", "850", "700", "550", "400", "250", "100"};

    /**
     * Sample series with one value per day, replaced by setData; a value of 100 or less breaks the
     * line on both sides.
     */
    private int[] morningValues = new int[]{250, 300, 250, 600, 700, 400, 550, 650, 850, 950, 770, 600, 500, 400, 300
            , 600, 700, 550, 650, 850, 950, 250, 600, 700, 260, 300, 250, 600, 700, 480};
    /**
     * Evening series, index-aligned with morningValues and days.
     */
    private int[] eveningValues = new int[]{770, 600, 500, 400, 700, 400, 550, 650, 850, 950, 770, 600, 500, 400, 300
            , 600, 700, 400, 550, 250, 300, 250, 600, 700, 260, 300, 250, 600, 700, 480};
    /**
     * Day labels for the x axis; the array length also fixes the column count.
     */
    private int[] days = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17
            , 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
    /**
     * Per-day value that picks the marker bitmaps; a day with no entry falls through to the last
     * branch and gets the ddd and ddd2 images.
     */
    private double[] ratios = new double[]{};
    private float[] heartRateResult = new float[]{};
    /**
     * Drawn as an orange polyline with no dots; empty by default, so nothing is drawn until
     * setData supplies values.
     */
    private int[] heartRateValues = new int[]{};
    /**
     * Drawn as a red polyline with no dots, using the same value-to-pixel mapping as the other
     * series.
     */
    private int[] highPressures = new int[]{};
    /**
     * Per-day text shown beside the cursor icon, read by the same day index as days.
     */
    private String[] time = new String[]{"1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12"
            , "1-21", "1-12", "1-21", "1-12", "1-21", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12",
            "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12",
            "1-", "1222"};

    /**
     * Every constructor calls initPaints, so the paints exist however the view is created.
     */
    public MyLineChartView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * The constructor used when the view is inflated from an XML layout.
     */
    public MyLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MyLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first, because it records the sizes read through
        // getMeasuredWidth and getMeasuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // For example, with a 710 px height and dpToPx(10) giving 30 px, each row is (710 - 30) /
        // 7 ≈ 97.1 px.
        rowHeight = (viewHeight - FeeDoctorApplication.dpToPx(10)) / 7;
        // The same formula appears in setData, so a change to the column layout has to be made in
        // both places.
        columnWidth = viewWidth / (days.length + 2);
    }

    /**
     * 画笔初始化
     */
    public void initPaints() {
        //初始化黑色画笔
        blackPaint = new Paint();
        //初始化蓝色画笔
        dataPaint = new Paint();
        //初始化网格线画笔
        gridPaint = new Paint();
        // Grid lines are light grey strokes.
        gridPaint.setColor(Color.parseColor("#c7c7c7"));
        gridPaint.setStyle(Paint.Style.STROKE);
        //初始化背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#f1f2f2"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        //设置颜色
        blackPaint.setColor(Color.BLACK);
        // Overwritten in onDraw before any data is drawn, so this colour never appears.
        dataPaint.setColor(Color.BLUE);
        //设置网格虚线
        DashPathEffect effects = new DashPathEffect(new float[]{FeeDoctorApplication.dpToPx(5),
                FeeDoctorApplication.dpToPx(5)}, 0);
        // Dashes of 5 dp alternate with 5 dp gaps, starting at phase 0.
        gridPaint.setPathEffect(effects);
        textPaint = new Paint();
        // Axis labels and day numbers use 10 dp text.
        textPaint.setTextSize(FeeDoctorApplication.dpToPx(10));
        //附加折线
        seriesPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pixels per data unit: the six row gaps between the bottom (100) and top (1000) lines
        // cover 900 units, so a 97 px row gives 582 / 900 ≈ 0.647 px per unit.
        float pixelsPerUnit = (rowHeight * 6) / (1000 - 100);
        System.out.println("ever" + pixelsPerUnit);
        // 画背景
        canvas.drawRect(
                FeeDoctorApplication.dpToPx(10),
                rowHeight * 1,
                viewWidth,
                viewHeight - FeeDoctorApplication.dpToPx(9), backgroundPaint);

        //画Y轴表格
        for (int n = 0; n < 7; n++) {
            // The text baseline sits on the grid line's y, so each label is drawn just above its
            // line at the left edge, while the dashed line itself starts at 10 dp.
            canvas.drawText(axisLabels[n], 0, rowHeight * (n + 1),
                    textPaint);
            Path tempPath = new Path();
            // 这里从第一根节点开始画横线
            tempPath.moveTo(FeeDoctorApplication.dpToPx(10), rowHeight * (n + 1));
            tempPath.lineTo(getWidth(), rowHeight * (n + 1));
            // Recreated on each pass at 12 dp; the cursor labels further down use whichever
            // instance the last pass made.
            labelPaint = new Paint();
            // 设置字体大小
            labelPaint.setTextSize(FeeDoctorApplication.dpToPx(12));
            canvas.drawPath(tempPath, gridPaint);
        }

        //画X轴文字
        for (int i = 0; i < days.length; i++) {
            if (days.length - 1 >= i) {
                // Only every third day gets a number: indexes 0, 3, 6… show days 1, 4, 7…, placed
                // 10 dp below the bottom grid line.
                if (i % 3 == 0)
                    canvas.drawText(days[i] + "",
                            columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(3),
                            rowHeight * (7) + FeeDoctorApplication.dpToPx(10),
                            textPaint);
            }
        }


        /**
         * 画早晚折线
         */
        // 存放第一个参数
        List<Float> morningXs = new ArrayList();
        // 存放第二个参数
        List<Float> morningYs = new ArrayList();

        // 存放第一个参数
        List<Float> eveningXs = new ArrayList();
        // 存放第二个参数
        List<Float> eveningYs = new ArrayList();

        dataPaint.setColor(Color.parseColor("#50c8e6"));
        // Positions go into lists so the later line pass can join each point to the one before it,
        // one entry per value.
        for (int i = 0; i < morningValues.length; i++) {
            // With the mapping below, a value of 100 gives viewHeight - 10 dp, the bottom grid
            // line, and 1000 gives viewHeight - 10 dp - 6 * rowHeight, the top line.
            if (morningValues.length - 1 >= i) {

                // 转换成Y坐标值， y = 总高度 - （(值-100)*比例） - 边距
                float y = viewHeight
                        - ((morningValues[i]-100) * pixelsPerUnit)
                        - FeeDoctorApplication.dpToPx(10);
                // 拐点坐标的x轴
                float x = columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(5);
                // 保存x轴坐标
                morningXs.add(x);
                // 保存y轴坐标
                morningYs.add(y);
                // 画圆点
                if (morningValues[i] > 0) {
                    // Morning dots need only a value above 0, while segments need both ends above
                    // 100, so a value from 1 to 100 gets a lone dot at or below the bottom line.
                    canvas.drawCircle(x, y, FeeDoctorApplication.dpToPx(2), dataPaint);
                }
            }
        }

        dataPaint.setColor(Color.parseColor("#f5401b"));
        for (int i = 0; i < eveningValues.length; i++) {
            if (eveningValues.length - 1 >= i) {

                // 转换成Y坐标值， y = 总高度 - （(值-100)*比例） - 边距
                float y = viewHeight
                        - ((eveningValues[i]-100) * pixelsPerUnit)
                        - FeeDoctorApplication.dpToPx(10);
                // 拐点坐标的x轴
                float x = columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(5);
                // 保存x轴坐标
                eveningXs.add(x);
                // 保存y轴坐标
                eveningYs.add(y);
                // 画圆点
                if (eveningValues[i] > 100) {
                    // Evening dots need a value above 100, the same threshold the evening segments
                    // use.
                    canvas.drawCircle(x, y, FeeDoctorApplication.dpToPx(2), dataPaint);
                }
            }
        }

        dataPaint.setColor(Color.parseColor("#50c8e6"));
        // A segment is drawn only when both of its ends exceed 100; list index i matches array
        // index i because each value added exactly one point.
        for (int i = 1; i < morningXs.size(); i++) {
            if(morningValues[i-1] > 100 && morningValues[i] > 100)
                canvas.drawLine(morningXs.get(i - 1), morningYs.get(i - 1),
                    morningXs.get(i), morningYs.get(i), dataPaint);
        }

        dataPaint.setColor(Color.parseColor("#f5401b"));
        for (int i = 1; i < eveningXs.size(); i++) {
            // Same rule for the evening series, drawn in its own red.
            if(eveningValues[i-1] > 100 && eveningValues[i] > 100)
                canvas.drawLine(eveningXs.get(i - 1), eveningYs.get(i - 1),
                    eveningXs.get(i), eveningYs.get(i), dataPaint);
        }

        // 存放第三个参数
        List<Float> heartRateXs = new ArrayList();
        // 存放第四个参数
        List<Float> heartRateYs = new ArrayList();
        // 画橙色心率折线
        seriesPaint.setColor(Color.parseColor("#f8951b"));
        // Points for this series use the same mapping and column positions as the morning and
        // evening series, but no dots are drawn.
        for (int i = 0; i < heartRateValues.length; i++) {
            if (heartRateValues.length - 1 >= i) {

                // 转换成Y坐标值， y = 总高度 - （(值-100)*比例） - 边距
                float y = viewHeight
                        - ((heartRateValues[i]-100) * pixelsPerUnit)
                        - FeeDoctorApplication.dpToPx(10);
                // 拐点坐标的x轴
                float x = columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(5);
                // 保存x轴坐标
                heartRateXs.add(x);
                // 保存y轴坐标
                heartRateYs.add(y);
                if (heartRateValues[i] > 0) {
                }
            }
        }

        for (int i = 1; i < heartRateXs.size(); i++) {
            // These series are joined when both ends are above 0, not above 100 as for morning and
            // evening.
            if(heartRateValues[i-1] > 0 && heartRateValues[i] > 0)
                canvas.drawLine(heartRateXs.get(i - 1), heartRateYs.get(i - 1),
                    heartRateXs.get(i), heartRateYs.get(i), seriesPaint);
        }
        // 存放第五个参数
        List<Float> highPressureXs = new ArrayList();
        // 存放第六个参数
        List<Float> highPressureYs = new ArrayList();
        // 画红色折线
        seriesPaint.setColor(Color.parseColor("#f5401b"));
        for (int i = 0; i < highPressures.length; i++) {
            if (highPressures.length - 1 >= i) {

                // 转换成Y坐标值， y = 总高度 - （(值-100)*比例） - 边距
                float y = viewHeight
                        - ((highPressures[i]-100) * pixelsPerUnit)
                        - FeeDoctorApplication.dpToPx(10);
                // 拐点坐标的x轴
                float x = columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(5);
                // 保存x轴坐标
                highPressureXs.add(x);
                // 保存y轴坐标
                highPressureYs.add(y);
                if (highPressures[i] > 0) {
                }
            }
        }

        for (int i = 1; i < highPressureXs.size(); i++) {
            if(highPressures[i-1] > 0 && highPressures[i] > 0)
                canvas.drawLine(highPressureXs.get(i - 1), highPressureYs.get(i - 1),
                    highPressureXs.get(i), highPressureYs.get(i), seriesPaint);
        }

        // The black cursor line spans the full height at the touch x; on release it is drawn far
        // off the canvas.
        canvas.drawLine(touchX, 0, touchX, viewHeight, blackPaint);

        // Tracks whether some day matched the cursor and drew its label; if none did, a blank
        // label is drawn after the loop.
        boolean isMiddle = false;

        // 遍历一次，找到触摸处的index，然后显示当天的数据和日期
        for (int i = 0; i < days.length; i++) {
            // A day matches when the cursor is within 5 px of its point's x, which uses the same
            // formula as the dots, so between points nothing matches; only the first match is used
            // because each branch breaks.
            if (Math.abs(touchX - (columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(5))) <= 5) {
                // For the first 15 days the label starts at the cursor and extends right; later
                // days shift it 7 × 15 dp left so it stays on screen. A value is shown as a blank
                // when its array is shorter than the index.
                if (i < 15) {
                    canvas.drawText(
                            "早上:" + (morningValues.length>i?morningValues[i]:" ") + "晚上:" + (eveningValues.length>i?eveningValues[i]:" "),
                            touchX,
                            FeeDoctorApplication.dpToPx(10),
                            labelPaint
                    );

                    // The ratio picks the icon: 0 or less shows none, below 0.2 d2, below 0.3 dd2,
                    // otherwise ddd2. For example, 0.25 gives dd2. Each icon is decoded from
                    // resources on every draw.
                    if(ratios.length > i && ratios[i]<=0)
                        isMiddle = true;
                    else if(ratios.length > i && ratios[i]<0.2){
                        canvas.drawBitmap(
                                BitmapFactory.decodeResource(this.getResources(), R.drawable.d2),
                                columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(3),
                                FeeDoctorApplication.dpToPx(15),
                                blackPaint
                        );
                        // The time string starts 15 dp right of the icon's left edge, at 24 dp
                        // from the top.
                        canvas.drawText(
                                time[i]
                                ,columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(3 + 15),
                                FeeDoctorApplication.dpToPx(24),
                                labelPaint);
                        isMiddle = true;
                    }else if(ratios.length > i && ratios[i]<0.3){
                        canvas.drawBitmap(
                                BitmapFactory.decodeResource(this.getResources(), R.drawable.dd2),
                                columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(3),
                                FeeDoctorApplication.dpToPx(15),
                                blackPaint
                        );
                        canvas.drawText(
                                time[i]
                                ,columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(3 + 15),
                                FeeDoctorApplication.dpToPx(24),
                                labelPaint);
                        isMiddle = true;
                    }else{
                        canvas.drawBitmap(
                                BitmapFactory.decodeResource(this.getResources(), R.drawable.ddd2),
                                columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(3),
                                FeeDoctorApplication.dpToPx(15),
                                blackPaint
                        );
                        canvas.drawText(
                                time[i]
                                ,columnWidth * (i + 1) + FeeDoctorApplication.dpToPx(3 + 15),
                                FeeDoctorApplication.dpToPx(24),
                                labelPaint);
                        isMiddle = true;
                    }
                    break;
                } else {
                    // Right-hand days move the value label left by 105 dp (7 × 15 dp).
                    canvas.drawText(
                            "早上:" + (morningValues.length>i?morningValues[i]:" ") + "晚上:" + (eveningValues.length>i?eveningValues[i]:" "),
                            touchX-FeeDoctorApplication.dpToPx(15)*7,
                            FeeDoctorApplication.dpToPx(10),
                            labelPaint
                    );

                    if(ratios.length > i && ratios[i]<=0)
                        isMiddle = true;
                    else if(ratios.length > i && ratios[i]<0.2){
                        // The icon is moved left of the column by 3 dp plus 72 dp (6 × 12 dp) to
                        // mirror the left-side layout.
                        canvas.drawBitmap(
                                BitmapFactory.decodeResource(this.getResources(), R.drawable.d2),
                                columnWidth * (i + 1) - FeeDoctorApplication.dpToPx(3) - FeeDoctorApplication.dpToPx(12) * 6,
                                FeeDoctorApplication.dpToPx(15),
                                blackPaint
                        );
                        // Here the time string sits 17 dp right of the shifted icon's left edge.
                        canvas.drawText(
                                time[i]
                                ,columnWidth * (i + 1) - FeeDoctorApplication.dpToPx(3) - FeeDoctorApplication.dpToPx(12) * 6 + FeeDoctorApplication.dpToPx(17),
                                FeeDoctorApplication.dpToPx(24),
                                labelPaint);
                        isMiddle = true;
                    }else if(ratios.length > i && ratios[i]<0.3){
                        canvas.drawBitmap(
                                BitmapFactory.decodeResource(this.getResources(), R.drawable.dd2),
                                columnWidth * (i + 1) - FeeDoctorApplication.dpToPx(3) - FeeDoctorApplication.dpToPx(12) * 6,
                                FeeDoctorApplication.dpToPx(15),
                                blackPaint
                        );
                        canvas.drawText(
                                time[i]
                                ,columnWidth * (i + 1) - FeeDoctorApplication.dpToPx(3) - FeeDoctorApplication.dpToPx(12) * 6 + FeeDoctorApplication.dpToPx(17),
                                FeeDoctorApplication.dpToPx(24),
                                labelPaint);
                        isMiddle = true;
                    }else{
                        canvas.drawBitmap(
                                BitmapFactory.decodeResource(this.getResources(), R.drawable.ddd2),
                                columnWidth * (i + 1) - FeeDoctorApplication.dpToPx(3) - FeeDoctorApplication.dpToPx(12) * 6,
                                FeeDoctorApplication.dpToPx(15),
                                blackPaint
                        );
                        canvas.drawText(
                                time[i]
                                ,columnWidth * (i + 1) - FeeDoctorApplication.dpToPx(3) - FeeDoctorApplication.dpToPx(12) * 6 + FeeDoctorApplication.dpToPx(17),
                                FeeDoctorApplication.dpToPx(24),
                                labelPaint);
                        isMiddle = true;
                    }
                    break;
                }
            }
        }

        if(!isMiddle){
            // The split at 16 columns falls between day index 14 (at 15 columns + 5 dp) and index
            // 15 (at 16 columns + 5 dp), so the blank label flips sides at the same point as the
            // day labels.
            if(touchX<16*columnWidth)
                canvas.drawText(
                        "早上:" + "      "+ "晚上:" + "     ",
                        touchX,
                        FeeDoctorApplication.dpToPx(10),
                        labelPaint
                );
            else{
                canvas.drawText(
                        "早上:" + "      "+ "晚上:" + "     ",
                        touchX-FeeDoctorApplication.dpToPx(15)*7,
                        FeeDoctorApplication.dpToPx(10),
                        labelPaint
                );
            }


        }

        //画图
        for(int i=0;i<morningValues.length;i++){
            // Bottom markers run over morningValues' length: ratios of 0.2 or less draw nothing,
            // ratios below 0.3 draw dd, and anything else, including a missing ratio, draws ddd.
            // Each marker is centred on its column plus 6 dp, 15 dp above the bottom.
            if(ratios.length > i && ratios[i]<=0){}
            else if(ratios.length > i && ratios[i]<0.2){}
            else if(ratios.length > i && ratios[i]<0.3){
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dd);
                canvas.drawBitmap(bitmap,columnWidth * (i + 1) - bitmap.getWidth()/2 + FeeDoctorApplication.dpToPx(3) + FeeDoctorApplication.dpToPx(3),
                        getHeight() - FeeDoctorApplication.dpToPx(15),
                        blackPaint);
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ddd);
                canvas.drawBitmap(bitmap,columnWidth * (i + 1) - bitmap.getWidth()/2 + FeeDoctorApplication.dpToPx(3) + FeeDoctorApplication.dpToPx(3),
                        getHeight() - FeeDoctorApplication.dpToPx(15),
                        blackPaint);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action, down and move included, records the x before the switch, so the cursor
        // follows the finger.
        touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Parking the cursor at -10000 keeps its line off the canvas and beyond 5 px of
                // every point, so no day label is drawn.
                touchX = -10000;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * Stores the given arrays as passed, without copying, so they should be index-aligned by day.
     * Only the column width is recomputed from days.length, and heartRateResult is left as it was.
     */
    public void setData(int[] morningValues, int[] eveningValues, int[] days, double[] ratios, int[] heartRateValues, int[] highPressures, String[] time) {
        this.morningValues = morningValues;
        this.eveningValues = eveningValues;
        this.days = days;
        this.heartRateValues = heartRateValues;
        this.highPressures = highPressures;
        this.ratios = ratios;
        this.time = time;
        columnWidth = viewWidth / (days.length + 2);
        invalidate();
    }


    /**
     * Redraws with the current arrays, so in-place changes to arrays passed to setData show up
     * without calling it again.
     */
    public void refresh() {
        invalidate();
    }

}
