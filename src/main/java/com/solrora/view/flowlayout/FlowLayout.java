/*
 * Arranges children in rows: onMeasure walks the visible children in order and starts a new row
 * when the next child's margin box would pass the content width. It then sizes the layout from the
 * widest row and the summed row heights. onLayout repeats that walk to place each child. GONE
 * children take no space in either pass.
 */
package com.solrora.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 * Children keep their own size; margins are honoured when they use MarginLayoutParams.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With UNSPECIFIED width there is no limit, so every child stays on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			int w = child.getMeasuredWidth() + horizontalMargins(child);
			int h = child.getMeasuredHeight() + verticalMargins(child);
			// The lineWidth > 0 test lets a child wider than the limit take a row alone instead of
			// leaving an empty row. Example, limit 300 and three 120px boxes: the third gives 240
			// + 120 = 360 > 300, so the rows are 240 and 120 wide.
			if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				usedHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		usedHeight += lineHeight;

		// AT_MOST takes the widest row plus padding, capped at the given size; UNSPECIFIED takes
		// the same sum uncapped.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
						widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0, top = 0, right = 0, bottom = 0;
			if (child.getLayoutParams() instanceof MarginLayoutParams) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				left = lp.leftMargin;
				top = lp.topMargin;
				right = lp.rightMargin;
				bottom = lp.bottomMargin;
			}
			// Same test as in onMeasure: x is paddingLeft plus the row's used width, and x >
			// paddingLeft means the row already holds a child.
			if (x > getPaddingLeft() && x + left + w + right > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// The child sits inside its margins, and the row height counts them.
			child.layout(x + left, y + top, x + left + w, y + top + h);
			x += left + w + right;
			lineHeight = Math.max(lineHeight, top + h + bottom);
		}
	}

	private static int horizontalMargins(View child) {
		if (child.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			return lp.leftMargin + lp.rightMargin;
		}
		return 0;
	}

	private static int verticalMargins(View child) {
		if (child.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			return lp.topMargin + lp.bottomMargin;
		}
		return 0;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
				: new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Other types fail this check, so addView converts them through
		// generateLayoutParams(LayoutParams); measureChildWithMargins casts to MarginLayoutParams
		// and needs that type.
		return p instanceof MarginLayoutParams;
	}
}
