/*
 * Lays children out left to right in rows, with horizontalSpacing between children on a row and
 * verticalSpacing between rows. A new row starts when the next child, with its margins, would pass
 * the right padding. onMeasure applies that wrap rule to sum row widths and heights into its own
 * size, and onLayout repeats it to place each child, so the two must change together. Children
 * marked GONE take no space. The generateLayoutParams overrides give children MarginLayoutParams,
 * which both passes cast to.
 */
package com.solrora.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solrora.R;

/**
 * 自动换行的Layout，是ViewGroup的子类，可以自定义水平间距、垂直间距
 */
public class AutoNewLineLayout extends ViewGroup {

    
    //水平、垂直间距
    protected float horizontalSpacing = 0f;
    protected float verticalSpacing = 0f;
    
    public AutoNewLineLayout(Context context) {
        this(context, null);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoNewLineLayout);
        //第一个参数index表示序号，该序号就是声明式属性在styleable中的位置，第二个参数表示默认值
        horizontalSpacing = ta.getDimension(0, 0f);
        verticalSpacing = ta.getDimension(1, 0f);
        ta.recycle();//回收TypedArray
    }

    /**
     * Sums the rows: the widest row gives the content width, and the row heights plus
     * verticalSpacing between rows give the content height; an EXACTLY spec replaces either one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int selfWidth = 0;
        int selfHeight = 0;
        
        //如果是每行高度不一致，需要在每换行时加上上一行最大高度和间距
        int lineWidth = 0;
        int lineHeight = 0;
        // Number of children already on the current row; spacing is added only before a child that
        // is not first on its row.
        int lineIndex = 0;
        int childCount = getChildCount();
        
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                //最后一个View，也要增加高度
                if (i == childCount - 1) {
                    selfWidth = Math.max(selfWidth, lineWidth);
                    selfHeight += lineHeight;
                }
                continue;
            }
            
            // 子view的排放根据onLayout的内容来写，这里需要与onLayout保持一致，否则会导致显示混乱
            measureChildWithMargins(child, widthMeasureSpec, 0, 
                    heightMeasureSpec, 0);
            //获取LayoutParams
            LayoutParams lp = child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + 
                    ((MarginLayoutParams)lp).leftMargin + 
                    ((MarginLayoutParams)lp).rightMargin;
            int childHeight = child.getMeasuredHeight() + 
            ((MarginLayoutParams)lp).topMargin + 
            ((MarginLayoutParams)lp).bottomMargin;
            // With 300 px available, spacing 10 and children 100 wide, the second child brings the
            // row to 210 and the third would need 320, so it wraps and two children fit per row.
            float newLineViewSpace = lineIndex>0? horizontalSpacing : 0f;
            
            //如果需要换行
            if (lineWidth + childWidth + newLineViewSpace > widthSize - getPaddingLeft() - getPaddingRight()) {
                //更新自身宽高
                selfWidth = Math.max(selfWidth, lineWidth);
                // Closes the full row before the current child starts the next one.
                selfHeight += lineHeight + verticalSpacing;
                
                //新的一行从当前子view开始
                lineWidth = childWidth;
                lineHeight = childHeight;
                lineIndex = 0;
            } else {
                lineWidth += childWidth + newLineViewSpace;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last visible child closes its row, whether it wrapped or not.
            if (i == childCount - 1) {
                selfWidth = Math.max(lineWidth, selfWidth);
                selfHeight += lineHeight;
            }
            lineIndex++;
        }
        // For AT_MOST and UNSPECIFIED, the content size plus padding is used as is.
        int measureWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : getPaddingLeft() + selfWidth + getPaddingRight();
        int measureHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : getPaddingTop() + selfHeight + getPaddingBottom();
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Places children by the same wrap rule as onMeasure. childLeft already includes the previous
     * child's trailing spacing, so this test matches the measure pass's lineWidth + childWidth +
     * spacing.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //获取自身的长度
        int selfWidth = r - l;
        int childTop = this.getPaddingTop(), childLeft = this.getPaddingLeft();
        int lineHeight = 0;
        int lineIndex = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            //不需要布局的view继续
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + 
                    ((MarginLayoutParams)lp).leftMargin + 
                    ((MarginLayoutParams)lp).rightMargin;
            //换行
            if (childLeft + childWidth + getPaddingRight() > selfWidth) {
                childLeft = getPaddingLeft();
                childTop += lineHeight + verticalSpacing;
                lineHeight = 0;
                lineIndex = 0;
            }
            child.layout(childLeft + ((MarginLayoutParams)lp).leftMargin,
                    childTop + ((MarginLayoutParams)lp).topMargin,
                    childLeft + ((MarginLayoutParams)lp).leftMargin + child.getMeasuredWidth(),
                    childTop + ((MarginLayoutParams)lp).topMargin + child.getMeasuredHeight());
            childLeft += childWidth;//加上childWidth,就是横轴上已经布局view的大小
            int childHeight = child.getMeasuredHeight() +
                    ((MarginLayoutParams)lp).topMargin + 
                    ((MarginLayoutParams)lp).bottomMargin;
            // Spacing follows each child unless its row position equals count - 1, which happens
            // only for the last child when all children share one row.
            childLeft += (lineIndex==count - 1)?0:horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
            lineIndex++;
        }
    }

    /**
     * This and the two overrides below give children MarginLayoutParams, which both passes cast
     * each child's params to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    // Override to allow type-checking of LayoutParams.
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
