/*
 * Text view that sets its typeface from the asset font fzyxjt.ttf in every constructor;
 * createFromAsset builds a new Typeface for each instance and throws if the asset is missing.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    private Context context;

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyCustomFont();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyCustomFont();
    }

    public CustomTextView(Context context) {
        super(context);
        this.context = context;
        applyCustomFont();
    }

    /**
     * Public, so it can be called again after another setTypeface.
     */
    public void applyCustomFont() {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fzyxjt.ttf");
        setTypeface(customFont);
    }
}
