/*
 * Text view that widens letter spacing by putting a narrowed non-breaking space between every two
 * characters. setText keeps the raw text, which getText returns, and shows a lowercased, spaced
 * copy; setLetterSpacing1 changes the space width and rebuilds that copy. On the first draw the
 * line count is fixed to how many lines fit the measured height.
 */
package com.solrora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpacingTextView extends TextView {
	 
    public class LetterSpacingValues {
        public static final float SPACING_NONE = 0;
        public static final float SPACING_TINY = 0.025f;
        public static final float SPACING_SMALL = 0.05f;
        public static final float SPACING_DEFAULT = 0.2f;
    }
 
    private float letterSpacing = 0.2f;
 
    private CharSequence text;
 
    private boolean laidOut;
 
    public SpacingTextView(Context context) {
        super(context);
    }
 
    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The parent constructor applies text from attributes before letterSpacing receives its
        // 0.2 initial value, so the text is rebuilt here with that value.
        applySpacing();
        invalidate();
        
    }
 
    public SpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public float getLetterSpacing1() {
        return letterSpacing;
    }
 
    public void setLetterSpacing1(float spacing) {
        letterSpacing = spacing;
        applySpacing();
    }
 
    @Override
    public void setText(CharSequence charSequence, BufferType type) {
        text = charSequence;
        applySpacing();
    }
 
    @Override
    public CharSequence getText() {
        return text;
    }
 
    // 在字符之间插入不换行空格，并用缩放跨度控制间距
    private void applySpacing() {
 
        if(this == null || text == null)
            return;
 
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Each character is lowercased on its own, e.g. Ab becomes a, a non-breaking space,
            // then b.
            builder.append(("" + text.charAt(i)).toLowerCase());
 
            if (i + 1 < text.length()) {
            
                builder.append("\u00A0");
            }
        }
 
        SpannableString finalText = new SpannableString(builder.toString());
 
        if (builder.toString().length() > 1) {
            // Odd indexes are exactly the inserted spaces; each is scaled horizontally by
            // (letterSpacing + 1) / 10, e.g. 0.2 gives 0.12 of its normal width.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10),
                        i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        // Runs once, on the first draw, when a measured height exists.
        if (!laidOut) {
            adjustLineCount();
            laidOut = true;
        }
        super.onDraw(canvas);
    }
 
    private void adjustLineCount() {
        int measuredHeight = getMeasuredHeight();
        int lineHeight = getLineHeight();
 
        // Integer division, e.g. a measured height of 130 with 40-pixel lines gives 3 lines.
        int linesNeeded = measuredHeight / lineHeight;
 
      
        setLines(linesNeeded);
    }
 
}
