/*
 * Draws a horizontal gauge made of several parts: a background bar image, a normal-range image
 * that starts at effectMin's position, a pointer image placed by progress, the min, effectMin,
 * effectMax and max numbers under the bar, and a caption for the normal range. initSizes sets
 * pixel sizes in every constructor. onMeasure then derives barWidth and pixelsPerUnit from the
 * measured width, and onDraw reads those fields, so drawing depends on a prior measure pass. Only
 * setProgress calls invalidate; the other setters store values that appear on the next redraw.
 */
package com.solrora.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solrora.R;
import com.solrora.util.DisplayUtil;

/**
 * 心率表
 *
 */
public class HeartProgress extends View {
    /**
     * When showType equals this value, the caption is drawn in orange and centered over the whole
     * bar; every other value centers it over the normal-range image instead.
     */
    private static final int SHOW_TYPE_CENTERED = 2;
    private float barHeight = 20;
    private float barWidth = 20;
    private float pointWidth = 20;
    private float horizontalMargin = 20;
    private float rowHeight = 30;
    private float textSize = 15;
    private int min = 0;
    private int max = 100;
    /**
     * effectMin and effectMax bound the normal range on the value scale; the normal-range image
     * begins at effectMin's pixel position, and the pointer switches between three scaling rules
     * at these two values.
     */
    private int effectMin = 10;
    private int effectMax = 80;
    private String normalRange;
    private int showType = 0;
    private float normalRangeWidth;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getEffectMin() {
        return effectMin;
    }

    public void setEffectMin(int effectMin) {
        this.effectMin = effectMin;
    }

    public int getEffectMax() {
        return effectMax;
    }

    public void setEffectMax(int effectMax) {
        this.effectMax = effectMax;
    }

    public String getNormalRange() {
        return normalRange;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public HeartProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initSizes(context);
    }

    public HeartProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSizes(context);
    }

    public HeartProgress(Context context) {
        super(context);
        this.initSizes(context);
    }

    /**
     * Converts the default dimensions to pixels and loads the caption text from resources; every
     * constructor calls this, so setNormalRange can only override the resource string afterwards.
     */
    private void initSizes(Context context) {
        this.barHeight = DisplayUtil.dpToPx(context, 11.0F);
        this.rowHeight = DisplayUtil.dpToPx(context, 18.0F);
        this.pointWidth = DisplayUtil.dpToPx(context, 15.0F);
        this.horizontalMargin = DisplayUtil.dpToPx(context, 30.0F);
        this.textSize = DisplayUtil.spToPx(context, 15.0F);
        this.smallGap = DisplayUtil.dpToPx(context, 4.0F);
        this.labelGap = DisplayUtil.dpToPx(context, 11.0F);
        this.tinyGap = DisplayUtil.dpToPx(context, 2F);
        this.normalRange = getResources().getString(R.string.normalRange);
        this.normalRangeWidth = DisplayUtil.spToPx(context, 66F);
    }

    private float smallGap;// 上方文字的间隔
    private float labelGap;// 下方文字的间隔
    private float tinyGap;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but height is fixed from content whatever
        // heightMeasureSpec asks: one row for bar and pointer, a gap, a line of numbers, another
        // gap and room for two more text lines.
        this.setMeasuredDimension(this.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), (int) (rowHeight + smallGap + textSize + smallGap + textSize * 2));
        measuredWidth = this.getMeasuredWidth();
        barWidth = measuredWidth - ((int) (horizontalMargin * 2));
        // The bar, minus a tinyGap at each end, is split into a fixed 80 units, independent of min
        // and max. Example: measured width 1000, horizontalMargin 90 and tinyGap 6 give barWidth
        // 820 and pixelsPerUnit 808 / 80 = 10.1.
        pixelsPerUnit = (barWidth - tinyGap * 2) / 80;
    }

    private float pixelsPerUnit;
    Paint paint = new Paint();
    private int measuredWidth;
    private int measuredHeight;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画进度条背景
        paint.setColor(Color.parseColor("#f5f5f5"));
        // A fresh anti-aliased Paint replaces the field on every draw; the text size and colors
        // below are set on this new instance.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bac);
        // Decoding and scaling happen on each onDraw, stretching the background image to exactly
        // barWidth by barHeight.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) barWidth, (int) barHeight, true);

        // The bar starts at horizontalMargin and is vertically centered in the pointer row: with
        // rowHeight 54 and barHeight 33 the top is (54 - 33) / 2 = 10.5, truncated to 10, and the
        // bottom is 43.
        canvas.drawBitmap(
                scaledBitmap,
                new Rect(0, 0, (int) barWidth, (int) barHeight),
                new Rect((int) horizontalMargin, (int) ((rowHeight - barHeight) / 2F), (int) (horizontalMargin + barWidth),
                        (int) (barHeight + (rowHeight - barHeight) / 2F)), paint);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.normal_range);
        // The normal-range image has the fixed width normalRangeWidth, not a width derived from
        // effectMax - effectMin.
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) normalRangeWidth, (int) barHeight, true);

        // Only the left edge of this rectangle is read later, to place the caption; the image
        // itself is drawn by the next call at the same x.
        Rect normalRangeRect = new Rect((int) (pixelsPerUnit * (effectMin - min) + horizontalMargin), (int) ((rowHeight - barHeight) / 2F), (int) (pixelsPerUnit * (effectMax - min)
                + horizontalMargin + normalRangeWidth), (int) (barHeight + (rowHeight - barHeight) / 2F));
        canvas.drawBitmap(scaledBitmap, pixelsPerUnit * (effectMin - min) + horizontalMargin, (rowHeight - barHeight) / 2F, paint);


        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_point);
        // pointWidth is replaced by the pointer image's own width, so from the first draw on the
        // caption offset uses that width instead of the value from initSizes.
        pointWidth = bitmap.getWidth();
        int progressOffset = progress - min;
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) pointWidth, (int) rowHeight, true);

        // Pixels left to the right of the normal-range image, over which values from effectMax to
        // max are spread.
        float widthAboveRange = barWidth - pixelsPerUnit * (effectMin - min) - normalRangeWidth;
        // The pointer's x is piecewise. Below effectMin it moves pixelsPerUnit per unit from the
        // bar start. Inside the range it is scaled over normalRangeWidth. Above effectMax it is
        // scaled over widthAboveRange. Example: pixelsPerUnit 10.1, effectMin 10, effectMax 80,
        // normalRangeWidth 198 and progress 45 give 101 + 35 * 198 / 70 = 200 px, plus tinyGap and
        // horizontalMargin.
        if (progress < effectMin) {
            canvas.drawBitmap(scaledBitmap, progressOffset * pixelsPerUnit + tinyGap + horizontalMargin, 0F, paint);
        } else if (progress >= effectMin && progress <= effectMax) {
            canvas.drawBitmap(scaledBitmap, pixelsPerUnit * (effectMin - min) + ((progress - effectMin) * normalRangeWidth / (effectMax - effectMin) + tinyGap) + horizontalMargin, 0F, paint);
        } else if (progress > effectMax) {
            // Example: widthAboveRange 300 px, max 100, effectMax 80, progress 90 gives 150 px past the
            // image's right edge.
            canvas.drawBitmap(scaledBitmap, pixelsPerUnit * (effectMin - min) + normalRangeWidth + (widthAboveRange * (progress - effectMax) / (max - effectMax) + tinyGap) + horizontalMargin, 0F, paint);
        }
        //画下方数字
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#b7b7b7"));
        float textWidth = measureTextWidth(paint, String.valueOf(min));
        Rect rect = new Rect();
        paint.getTextBounds(String.valueOf(min), 0, String.valueOf(min).length(), rect);
        // The text-bounds height is added to the baseline so the numbers sit just below the
        // pointer row; the last value it takes, from max, also sets the caption's y.
        int height = rect.height();
        //最小点
        canvas.drawText(String.valueOf(min),
                horizontalMargin, smallGap + rowHeight + height, paint);

        //最小效果点
        paint.getTextBounds(String.valueOf(effectMin), 0, String.valueOf(effectMin).length(), rect);
        height = rect.height();
        // effectMin's label starts at the left edge of the normal-range image.
        canvas.drawText(String.valueOf(effectMin),
                horizontalMargin + pixelsPerUnit * (effectMin - min), smallGap + rowHeight + height, paint);
        //最大效果点
        textWidth = measureTextWidth(paint, String.valueOf(effectMax));
        paint.getTextBounds(String.valueOf(effectMax), 0, String.valueOf(effectMax).length(), rect);
        height = rect.height();
        // effectMax's label is right-aligned to the image's right edge, which comes from
        // normalRangeWidth rather than from effectMax's value.
        canvas.drawText(String.valueOf(effectMax),
                pixelsPerUnit * (effectMin - min) + normalRangeWidth - textWidth + horizontalMargin, smallGap + rowHeight + height, paint);
        //最大点
        paint.getTextBounds(String.valueOf(max), 0, String.valueOf(max).length(), rect);
        height = rect.height();
        // max's label width comes from its text bounds, and its right end lands at x = barWidth,
        // which is horizontalMargin short of the bar's right end.
        textWidth = rect.width();
        canvas.drawText(String.valueOf(max),
                barWidth - textWidth, smallGap + rowHeight + height, paint);
        //画中间
        paint.setTextSize(this.getResources().getDimension(R.dimen.common_textsize_12));
        // The caption's baseline is labelGap below the numbers plus twice the last measured number
        // height. In the default mode the caption is centered over the normal-range image and
        // shifted right by pointWidth.
        if(showType!=SHOW_TYPE_CENTERED) {
            textWidth = measureTextWidth(paint, normalRange);
            canvas.drawText(normalRange, (normalRangeWidth - textWidth) / 2 + normalRangeRect.left + pointWidth, smallGap + labelGap + rowHeight + height * 2, paint);
        }else {
            paint.setColor(getResources().getColor(R.color.color_ff981f));
            textWidth = measureTextWidth(paint, normalRange);
            canvas.drawText(normalRange, (barWidth - textWidth) / 2 + horizontalMargin, smallGap + labelGap + rowHeight + height * 2, paint);
        }
    }

    /**
     * Value the pointer marks; it starts at 0 and is read only in onDraw.
     */
    int progress = 0;

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    /**
     * Sums each character's advance rounded up, so for advances 7.2 and 7.2 it returns 8 + 8 = 16;
     * null or empty text gives 0.
     */
    public int measureTextWidth(Paint paint, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // The compound assignment narrows the double sum back to int on each step.
                width += Math.ceil(widths[j]);
            }
        }
        return width;
    }
}
