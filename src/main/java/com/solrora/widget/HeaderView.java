/*
 * Builds a title bar entirely in code inside a RelativeLayout. It has a back button pinned left, a
 * main right button pinned right, and a second right button placed left of that one. In the centre
 * sits a single-line title or a row of tabs, with the choice made at build time. setupView creates
 * the children, reads the optional XML attributes and wires the click handlers, which all read the
 * one listener field, so a listener set at any time is used for later clicks. Left clicks reach
 * any OnHeaderClickListener, while the other parts report only to a HeaderClickListener.
 */
package com.solrora.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;

/**
 * Title bar shown at the top of most screens: a back button on the left, a centred title (or a
 * row of tabs), a right button and a second button left of it. The children are built in code.
 * Tab titles, if any, come from the layout's android:entries attribute; the title and the words of
 * the right buttons may come from app:headerTitle, app:rightText and app:rightNextText (a
 * rightNextText also shows the second right button).
 * Without a listener the left button finishes the hosting activity.
 */
public class HeaderView extends RelativeLayout {

    private TextView leftBtnTv;
    private TextView headerTitleTv;
    private TextView rightBtnTv;
    private TextView rightNextBtnTv;
    private LinearLayout topBar;
    private OnHeaderClickListener onHeaderClickListener;
    /**
     * Off until setTitleButtonEnable(true); while it is false, title clicks are dropped even with
     * a HeaderClickListener set.
     */
    private boolean titleButtonEnable;

    public HeaderView(Context context) {
        super(context);
        setupView(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    private void setupView(Context context, AttributeSet attrs) {
        // A background given in the layout has already been applied by the super constructor, so
        // the app colour is only a fallback.
        if (getBackground() == null) {
            setBackgroundResource(R.color.app_main_color);
        }
        setMinimumHeight(dp(48));
        int padding = dp(10);

        leftBtnTv = new TextView(context);
        leftBtnTv.setId(View.generateViewId());
        leftBtnTv.setGravity(Gravity.CENTER);
        leftBtnTv.setPadding(padding, 0, padding, 0);
        leftBtnTv.setTextColor(Color.WHITE);
        leftBtnTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arrow_left, 0, 0, 0);
        // MATCH_PARENT height makes the full bar height the tap area.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(leftBtnTv, leftParams);

        // The right button is created before the second one because newButtonText gives it a
        // generated id, and the LEFT_OF rule below stores that id.
        rightBtnTv = newButtonText(context, padding);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightBtnTv, rightParams);

        rightNextBtnTv = newButtonText(context, padding);
        // Hidden until a non-empty rightNextText or a setter shows it.
        rightNextBtnTv.setVisibility(View.GONE);
        LayoutParams nextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        nextParams.addRule(RelativeLayout.LEFT_OF, rightBtnTv.getId());
        nextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightNextBtnTv, nextParams);

        headerTitleTv = new TextView(context);
        headerTitleTv.setTextColor(Color.WHITE);
        headerTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        headerTitleTv.setGravity(Gravity.CENTER);
        headerTitleTv.setSingleLine(true);
        headerTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        // Leaves 140dp for the side buttons. At density 3 on a 1080px wide screen the title may be
        // at most 1080 - 420 = 660px, and longer text is cut with an ellipsis.
        headerTitleTv.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(140));
        headerTitleTv.setCompoundDrawablePadding(dp(5));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the buttons, so the title stays centred
        // whatever their widths.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(headerTitleTv, titleParams);

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER);
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Shares the title's centre spot; the tab check below decides which of the two stays
        // visible.
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(topBar, barParams);
        CharSequence[] tabs = null;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
            tabs = ta.getTextArray(R.styleable.HeaderView_android_entries);
            // getText returns null for a missing attribute, which leaves the text empty.
            headerTitleTv.setText(ta.getText(R.styleable.HeaderView_headerTitle));
            rightBtnTv.setText(ta.getText(R.styleable.HeaderView_rightText));
            CharSequence rightNextText = ta.getText(R.styleable.HeaderView_rightNextText);
            if (!TextUtils.isEmpty(rightNextText)) {
                rightNextBtnTv.setText(rightNextText);
                rightNextBtnTv.setVisibility(View.VISIBLE);
            }
            ta.recycle();
        }
        // With at least one tab the title is hidden; with none the empty tab row is hidden. No tab
        // starts selected.
        if (tabs != null && tabs.length > 0) {
            for (int i = 0; i < tabs.length; i++) {
                // Tabs are added in entries order, so each tab's index matches its position in the
                // array.
                addTab(context, tabs[i], i, padding);
            }
            headerTitleTv.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.GONE);
        }

        leftBtnTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without any listener the back button closes the activity; once a listener is
                // set, that listener alone decides.
                if (onHeaderClickListener != null) {
                    onHeaderClickListener.onLeftButtonClick(v);
                } else {
                    finishActivity(v);
                }
            }
        });
        rightBtnTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain OnHeaderClickListener does not receive right-button clicks; only a
                // HeaderClickListener does.
                if (onHeaderClickListener instanceof HeaderClickListener) {
                    ((HeaderClickListener) onHeaderClickListener).onRightButtonClick(v);
                }
            }
        });
        rightNextBtnTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeaderClickListener instanceof HeaderClickListener) {
                    ((HeaderClickListener) onHeaderClickListener).onRightNextButtonClick(v);
                }
            }
        });
        headerTitleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the enable flag and a HeaderClickListener.
                if (titleButtonEnable && onHeaderClickListener instanceof HeaderClickListener) {
                    ((HeaderClickListener) onHeaderClickListener).onTitleClick(v);
                }
            }
        });
    }

    /**
     * Each button gets a generated id so other children can be placed relative to it.
     */
    private TextView newButtonText(Context context, int padding) {
        TextView tv = new TextView(context);
        tv.setId(View.generateViewId());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setPadding(padding, 0, padding, 0);
        tv.setCompoundDrawablePadding(dp(3));
        return tv;
    }

    private void addTab(Context context, CharSequence text, final int index, int padding) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.WHITE);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setPadding(padding, 0, padding, 0);
        // Unselected tabs are drawn at 60% opacity, and the tapped one goes to full opacity.
        tab.setAlpha(0.6f);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap resets all tabs, so exactly one is selected afterwards. A tap on the
                // already selected tab still reports onTabSelected again.
                for (int i = 0; i < topBar.getChildCount(); i++) {
                    View child = topBar.getChildAt(i);
                    child.setSelected(i == index);
                    child.setAlpha(i == index ? 1f : 0.6f);
                }
                if (onHeaderClickListener instanceof HeaderClickListener) {
                    ((HeaderClickListener) onHeaderClickListener).onTabSelected(index);
                }
            }
        });
        topBar.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * A bar without a fixed height in its layout is 48dp high; its buttons fill its height, so a
     * wrap_content bar would otherwise take all the height it is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED both become exactly 48dp; an exact height from the layout or the
        // parent is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 48dp at density 2.75 is 132px, and 5dp at density 1.5 is
        // 7.5 + 0.5, giving 8px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static void finishActivity(View v) {
        Context context = v.getContext();
        // A view's context may be a wrapper, such as a theme wrapper, around the activity, so base
        // contexts are unwrapped until an Activity turns up. If none does, nothing is finished.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Replaces any earlier listener; null brings back the default of finishing the activity from
     * the back button.
     */
    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    public TextView getHeaderTitleTv() {
        return headerTitleTv;
    }

    public TextView getRightBtnTv() {
        return rightBtnTv;
    }

    public void setTitle(String title) {
        headerTitleTv.setText(title);
    }

    public void setTitle(int resId) {
        headerTitleTv.setText(resId);
    }

    public void setTitleVisible(boolean visible) {
        headerTitleTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts a drawable right of the title (0 removes it).
     */
    public void setTitleDrawable(int resId) {
        // Replaces all four compound drawables, so a left drawable set by setTitleWithDrawables is
        // removed.
        headerTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setTitleWithDrawables(String title, int leftResId, int rightResId) {
        headerTitleTv.setText(title);
        headerTitleTv.setCompoundDrawablesWithIntrinsicBounds(leftResId, 0, rightResId, 0);
    }

    /**
     * Lets title clicks reach HeaderClickListener.onTitleClick (off by default). The title view
     * itself stays clickable so touch listeners set on it through getHeaderTitleTv get every event.
     */
    public void setTitleButtonEnable(boolean enable) {
        titleButtonEnable = enable;
    }

    public void setHeaderBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setLeftButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's space, while the right buttons use GONE and free theirs.
        leftBtnTv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftButtonText(String text) {
        leftBtnTv.setText(text);
    }

    /**
     * Shows a drawable in the left button, left of its text (0 removes it).
     */
    public void setLeftButtonDrawable(int resId) {
        leftBtnTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightButtonVisiable(boolean visible) {
        rightBtnTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonEnable(boolean enable) {
        rightBtnTv.setEnabled(enable);
    }

    public void setRightButtonText(String text) {
        rightBtnTv.setText(text);
    }

    public void setRightButtonText(int resId) {
        rightBtnTv.setText(resId);
    }

    /**
     * Shows a drawable in the right button, left of its text (0 removes it).
     */
    public void setRightButtonDrawable(int resId) {
        rightBtnTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightNextButtonVisiable(boolean visible) {
        rightNextBtnTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightNextButtonEnable(boolean enable) {
        rightNextBtnTv.setEnabled(enable);
    }

    /**
     * Shows a drawable in the second right button and makes it visible.
     */
    public void setRightNextButtonDrawable(int resId) {
        rightNextBtnTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rightNextBtnTv.setVisibility(View.VISIBLE);
    }

    public void setRightNextButtonCompoundDrawable(int leftResId, int rightResId) {
        // Leaves visibility unchanged, unlike setRightNextButtonDrawable.
        rightNextBtnTv.setCompoundDrawablesWithIntrinsicBounds(leftResId, 0, rightResId, 0);
    }

    /**
     * Text of the second right button (e.g. a count next to its icon).
     */
    public void setRightNextBtnTv(String text) {
        rightNextBtnTv.setText(text);
    }

    /**
     * Shows or hides the tab row.
     */
    public void setTopBarVisiable(boolean visible) {
        // Stays hidden when no tabs were built, whatever visible says; showing the row does not
        // hide the title.
        topBar.setVisibility(visible && topBar.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Listener that only handles the left button.
     */
    public interface OnHeaderClickListener {
        /**
         * Called for left clicks; with any listener set, the default finishing of the activity is
         * skipped.
         */
        void onLeftButtonClick(View view);
    }

    /**
     * Listener for every part of the header; each method does nothing unless overridden.
     */
    public static class HeaderClickListener implements OnHeaderClickListener {
        /**
         * Empty here, so with this listener the back button does nothing unless this method is
         * overridden.
         */
        @Override
        public void onLeftButtonClick(View view) {
        }

        public void onRightButtonClick(View view) {
        }

        public void onRightNextButtonClick(View view) {
        }

        public void onTitleClick(View view) {
        }

        /**
         * index is the 0-based position of the tapped tab in the entries array.
         */
        public void onTabSelected(int index) {
        }

        public void onRightDrawableClick(View view) {
        }

        public void onCountChanged(int count) {
        }
    }

    /**
     * Like HeaderClickListener, but the left button finishes the hosting activity unless
     * overridden.
     */
    public static class DefaultHeaderClickListener extends HeaderClickListener {
        @Override
        public void onLeftButtonClick(View view) {
            // Uses the same unwrapping as the no-listener case.
            finishActivity(view);
        }
    }
}
