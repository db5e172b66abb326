/*
 * A LinearLayout that paints a drawable divider in the gap before each child that follows a
 * visible sibling. The constructor reads the divider, its show mode and its padding from a style.
 * measureChildWithMargins reserves each gap by writing the divider's size into the child's margin.
 * onDraw later paints the divider into that same margin, so a measure pass must run before drawing
 * for positions to line up.
 */
package com.solrora.view.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout {
	
	/** Set no divider. */
	private static final int SHOW_NONE = 0;

	/** Show a divider at the beginning of the group. */
	private static final int SHOW_BEGINNING = 1;

	/** Show dividers between each item in the group. */
	private static final int SHOW_MIDDLE = 2;
	
	/**
	 * The constructor reads these by position: 0 for the drawable, 1 for the show mode and 2 for
	 * the padding, so the order must be kept.
	 */
	private static final int[] ATTRS = new int[] {
		android.R.attr.divider,
		android.R.attr.showDividers,
		android.R.attr.dividerPadding
	};
	private Drawable divider;
	/**
	 * Width and height hold the divider's intrinsic size, or 0 without a divider; one of them
	 * becomes the margin reserved before a child, depending on orientation.
	 */
	private int dividerWidth;
	private int dividerHeight;
	/**
	 * Bit flags from showDividers; hasDividerBeforeChildAt tests only the SHOW_MIDDLE bit.
	 */
	private int showDividers;
	/**
	 * Inset in pixels trimmed from both ends of each divider along the cross axis.
	 */
	private int dividerPadding;
	
	public DividerLinearLayout(Context context, int defStyle) {
		super(context);
		
		// With no attribute set, values come only from the style given by defStyle and the theme;
		// anything missing falls back to no drawable, zero padding and SHOW_NONE.
		TypedArray a = context.obtainStyledAttributes(null, ATTRS, defStyle, 0);
		setDividerDrawable(a.getDrawable(0));
		dividerPadding = a.getDimensionPixelSize(2, 0);
		showDividers = a.getInteger(1, SHOW_NONE);
		a.recycle();
		
	}
	
	@Override
	public void setDividerDrawable(Drawable divider) {
		// Passing the current drawable again skips the relayout.
		if (divider == this.divider) {
			return;
		}
		this.divider = divider;
		if (divider != null) {
			dividerWidth = divider.getIntrinsicWidth();
			dividerHeight = divider.getIntrinsicHeight();
		} else {
			dividerWidth = 0;
			dividerHeight = 0;
		}
		// Drawing stays enabled only while a divider exists, so onDraw is skipped without one.
		setWillNotDraw(divider == null);
		requestLayout();
	}
	
	@Override
	protected void measureChildWithMargins(View child,
			int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		
		final int index = indexOfChild(child);
		final int orientation = getOrientation();
		final LayoutParams params = (LayoutParams) child.getLayoutParams();
		// The divider's size replaces any margin the child had on its leading side, and drawing
		// reads that margin back; for example, a 2px-tall divider in a vertical layout sets
		// topMargin to 2.
		if (hasDividerBeforeChildAt(index)) {
			if (orientation == VERTICAL) {
				params.topMargin = dividerHeight;
			} else {
				params.leftMargin = dividerWidth;
			}
		}
		final int count = getChildCount();
		if (index == count - 1 && hasDividerBeforeChildAt(count)) {
			if (orientation == VERTICAL) {
				params.bottomMargin = dividerHeight;
			} else {
				params.rightMargin = dividerWidth;
			}
		}
		
		super.measureChildWithMargins(child, 
				parentWidthMeasureSpec, widthUsed, 
				parentHeightMeasureSpec, heightUsed);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (divider != null) {
			if (getOrientation() == VERTICAL) {
				drawVertical(canvas);
			} else {
				drawHorizontal(canvas);
			}
		}
		// Dividers are painted before the children, but they sit in reserved margins, so children
		// drawn afterwards do not cover them.
		super.onDraw(canvas);
	}
	
	private void drawVertical(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// GONE children are skipped because they have no laid-out position.
			if (child != null && child.getVisibility() != View.GONE) {
				if (hasDividerBeforeChildAt(i)) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// Subtracting the margin set during measuring gives the divider's top: a child
					// at top 50 with topMargin 2 gets a divider from 48 to 50.
					drawHorizontalDivider(canvas, child.getTop() - lp.topMargin);
				}
			}
		}
		if (hasDividerBeforeChildAt(count)) {
			View child = getChildAt(count - 1);
			int top = 0;
			if (child == null) {
				top = getHeight() - getPaddingBottom() - dividerHeight;
			} else {
				top = child.getBottom();
			}
			drawHorizontalDivider(canvas, top);
		}
	}
	
	private void drawHorizontal(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child != null && child.getVisibility() != View.GONE) {
				if (hasDividerBeforeChildAt(i)) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// Same as drawVertical along x: the divider fills the left margin reserved for
					// the child.
					drawVerticalDivider(canvas, child.getLeft() - lp.leftMargin);
				}
			}
		}
		if (hasDividerBeforeChildAt(count)) {
			View child = getChildAt(count - 1);
			int left = 0;
			if (child == null) {
				left = getWidth() - getPaddingRight() - dividerWidth;
			} else {
				left = child.getRight();
			}
			drawVerticalDivider(canvas, left);
		}
	}
	
	private void drawHorizontalDivider(Canvas canvas, int top) {
		// Spans the width inside the layout's padding, shortened by dividerPadding at each end,
		// and is dividerHeight tall starting at top.
		divider.setBounds(getPaddingLeft() + dividerPadding, top,
				getWidth() - getPaddingRight() - dividerPadding,
				top + dividerHeight);
		divider.draw(canvas);
	}
	
	private void drawVerticalDivider(Canvas canvas, int left) {
		// Spans the height inside the layout's padding, shortened by dividerPadding at each end,
		// and is dividerWidth wide starting at left.
		divider.setBounds(left, getPaddingTop() + dividerPadding,
				left + dividerWidth, 
				getHeight() - getPaddingBottom() - dividerPadding);
		divider.draw(canvas);
	}
	
	protected boolean hasDividerBeforeChildAt(int childIndex) {
		// Index 0 and the index equal to the child count always answer false, so no divider is
		// placed at either end.
		if (childIndex == 0 || childIndex == getChildCount()) {
			return false;
		}
		// With the middle bit set, a child gets a divider only if some earlier child is not GONE;
		// for children [GONE, A, B], index 1 answers false and index 2 true. The child's own
		// visibility is not checked here.
		if ((showDividers & SHOW_MIDDLE) != 0) {
			boolean hasVisibleViewBefore = false;
			for (int i = childIndex - 1; i >= 0; i--) {
				if (getChildAt(i).getVisibility() != View.GONE) {
					hasVisibleViewBefore = true;
					break;
				}
			}
			return hasVisibleViewBefore;
		}
		return false;
	}

}
