/*
 * Draws a line chart of up to two rows of six points. addPoint turns a value into pixel
 * coordinates and appends a map with Xpos, Ypos and the raw value under Y. onDraw joins
 * consecutive points with green segments, marks each with a ring and prints the value with a
 * degree sign. startX, startY and columnWidth are static, so every LineView shares the values from
 * the latest onMeasure or setHeight. addPoint reads viewHeight and columnWidth, so it gives usable
 * positions only after the view has been measured.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.solrora.FeeDoctorApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LineView extends View {
    /**
     * Static, so measuring any LineView changes the column width used by all instances.
     */
    private static int columnWidth;
    public static int startY;  //基本0点位置
    public static int startX;
    public boolean measuring = true;

    /**
     * Counts addPoint calls and is never reset here; once it reaches 6, new points are placed six
     * columns back.
     */
    public int addedCount = 0;

    public LineView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
    }
    public LineView( Context context, AttributeSet attrs ) {
        super(context, attrs);
    }
    public LineView( Context context  ) {
        super(context);
    }
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuring = true;
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        startX = getMeasuredWidth()/12;
        startY = getMeasuredHeight()/2;
        // Six columns, with startX half a column in so points sit in the middle of their columns:
        // width 1080 gives startX 90 and columnWidth 180, putting x at 90, 270, ..., 990.
        columnWidth = getMeasuredWidth()/6;
        System.out.println("onFinishInflate");

        System.out.println("startX"+startX);
        System.out.println("startY"+startY);
        measuring = false;
    }

    /**
     * Recomputes the vertical origin for a given height. Column width here is taken from the
     * width, as in onMeasure.
     */
    public void setHeight(int height){
        viewHeight = height;
        startX = getMeasuredWidth()/12;
        startY = height/2;
        columnWidth = getMeasuredWidth()/6;
    }
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private int viewWidth;
    private int viewHeight;
    private int baseOffset;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Each entry maps Xpos and Ypos to pixel coordinates and Y to the value passed to addPoint;
     * onDraw reads these keys by name.
     */
    public List<Map<String, Integer>> points = new ArrayList<Map<String, Integer>>();
    private static final String X_POS_KEY = "Xpos";
    private static final String Y_POS_KEY = "Ypos";
    Paint linePaint = new Paint();
    Paint innerDotPaint = new Paint();
    Paint labelPaint = new Paint();
    Paint greyLinePaint = new Paint();

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw(canvas);
        linePaint.setColor( Color.RED );
        linePaint.setStrokeWidth( 4 );
        innerDotPaint.setColor( Color.WHITE );
        innerDotPaint.setStrokeWidth( 4 );
        linePaint.setAntiAlias( true );
        innerDotPaint.setAntiAlias( true );
        labelPaint.setTextSize(FeeDoctorApplication.dpToPx(11));
        labelPaint.setColor(Color.parseColor("#7fb72b"));
        labelPaint.setAntiAlias( true );
        greyLinePaint.setColor(Color.parseColor("#dfdfdf"));
        greyLinePaint.setAntiAlias( true );
        greyLinePaint.setStrokeWidth( 2 );

        // Each pass draws the segment and ring for the previous point, so the last point gets its
        // ring only in the extra branch when j is the final index; a list with one point gets only
        // its label.
        for ( int j = 0; j < points.size(); j++ ) {
            if ( j>0 ) {
                if (j==6){ linePaint.setColor( Color.WHITE ); }else {
                    linePaint.setColor(Color.parseColor("#7fb72b"));
                }
                // Index 6 is skipped so the second row is not connected to the end of the first.
                if (j!=6){   canvas.drawLine( points.get(j-1).get(X_POS_KEY).intValue(),
                        points.get(j-1).get(Y_POS_KEY).intValue(),
                        points.get(j).get(X_POS_KEY).intValue(),
                        points.get(j).get(Y_POS_KEY).intValue(),
                        linePaint );}
                linePaint.setColor(Color.parseColor("#7fb72b"));

                // A 5dp green disk under a 3dp white disk forms the hollow marker.
                canvas.drawCircle( points.get(j-1).get(X_POS_KEY).intValue(),
                        points.get(j-1).get(Y_POS_KEY).intValue(),
                        FeeDoctorApplication.dpToPx(5),
                        linePaint );


                canvas.drawCircle( points.get(j-1).get(X_POS_KEY).intValue(),
                        points.get(j-1).get(Y_POS_KEY).intValue(),
                        FeeDoctorApplication.dpToPx(3),
                        innerDotPaint );

                // The filter turns on anti-aliasing and bitmap filtering for everything drawn on
                // this canvas afterwards, including later passes of this loop.
                canvas.setDrawFilter( new PaintFlagsDrawFilter( 0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG) );
                if(j == points.size()-1){
                    canvas.drawCircle( points.get(j).get(X_POS_KEY).intValue(),
                            points.get(j).get(Y_POS_KEY).intValue(),
                            FeeDoctorApplication.dpToPx(5),
                            linePaint );
                    canvas.drawCircle( points.get(j).get(X_POS_KEY).intValue(),
                            points.get(j).get(Y_POS_KEY).intValue(),
                            FeeDoctorApplication.dpToPx(3),
                            innerDotPaint );
                }
            }
            // Labels for the first six points sit above them and later ones below; the -10, -24
            // and +47 offsets are raw pixels, not dp.
            if (j<6) {
                canvas.drawText(String.valueOf(points.get(j).get("Y"))+"°", points.get(j).get(X_POS_KEY)-10, points.get(j).get(Y_POS_KEY)-24, labelPaint);
            } else{
                canvas.drawText(String.valueOf(points.get(j).get("Y"))+"°", points.get(j).get(X_POS_KEY)-10, points.get(j).get(Y_POS_KEY)+47, labelPaint);
            }
            // Redraws the first point with 4dp green and 3dp white circles over the 5dp ring drawn
            // earlier in this pass, leaving the same visible ring.
            if (j == 1) {
                canvas.drawCircle( points.get(j-1).get(X_POS_KEY).intValue(),
                        points.get(j-1).get(Y_POS_KEY).intValue(),
                        FeeDoctorApplication.dpToPx(4),
                        linePaint );
                canvas.drawCircle( points.get(j-1).get(X_POS_KEY).intValue(),
                        points.get(j-1).get(Y_POS_KEY).intValue(),
                        FeeDoctorApplication.dpToPx(3),
                        innerDotPaint );
            }
        }
    }
    public void addPoint(int count, int range, int maxVolts , int minVolts) {
        Map<String, Integer> point = new TreeMap<String, Integer>();
        int mid = (maxVolts+minVolts)/2;
        // unit is pixels per value step, computed with integer division. Example: viewHeight 600,
        // 50dp as 150 px, maxVolts 30 and minVolts 20 give mid 25 and unit 450 / (10 + 12) = 20.
        // If maxVolts equals minVolts and mid is between -1 and 1, the divisor is 0 and
        // ArithmeticException is thrown.
        int unit =  (viewHeight-FeeDoctorApplication.dpToPx(50))/(Math.abs(maxVolts-minVolts)+Math.abs(mid)/2);
        if(points.size()==0){
            baseOffset=range*12;
            baseOffset=FeeDoctorApplication.dpToPx(baseOffset/3)+FeeDoctorApplication.dpToPx(4);//修改基准点
        }
        if(addedCount>=6){
            // From the seventh call on, the column index is points.size() - 6, so the second
            // series reuses columns 0 to 5.
            point.put( X_POS_KEY, ((points.size() - 6) *columnWidth+startX) ); //操作点位置
        }else{
            point.put( X_POS_KEY, ((points.size() ) *columnWidth+startX) ); //操作点位置
        }

        // Both branches compute the same value; y rises above startY as range exceeds mid, since
        // canvas y grows downward. With startY 300, unit 20 and mid 25, range 28 lands at 300 - 60
        // = 240.
        if(range<0) {
            point.put(Y_POS_KEY, (-(range - mid) * unit + startY));
        }else{
            point.put(Y_POS_KEY, (-(range-mid) * unit  + startY));
        }
        addedCount++;
        point.put( "Y", range );                         //真实坐标
        points.add(point);
        // Only adding the sixth point triggers a redraw here; later additions wait for some other
        // invalidation.
        if(points.size()==6){
            invalidate();
            measuring = true;
        }
    }

}
