/*
 * Draws a rounded red label over another view. The constructor styles it and keeps it GONE. The
 * first show() calls attach(), which moves the target into a new FrameLayout that takes the
 * target's index and layout parameters in the old parent, then adds the badge above the target.
 * applyLayout() turns the stored corner and margins into FrameLayout gravity and margins, and runs
 * again whenever they change.
 */
package com.solrora.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge over a target view. On first show the target is wrapped in a
 * FrameLayout that takes its place and layout parameters, and the badge is laid over it at the
 * chosen corner.
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 0;
	private static final int POSITION_TOP_RIGHT = 1;
	private static final int POSITION_BOTTOM_LEFT = 2;
	private static final int POSITION_BOTTOM_RIGHT = 3;
	private static final int POSITION_CENTER = 4;

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		// A 16dp height with an 8dp corner radius gives fully round ends; the 16dp minimum width
		// makes a one-character badge a circle.
		int padding = dp(5);
		setPadding(padding, 0, padding, 0);
		setMinWidth(dp(16));
		setHeight(dp(16));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xffe0453a);
		background.setCornerRadius(dp(8));
		setBackgroundDrawable(background);
		setVisibility(GONE);
	}

	/**
	 * Truncates toward zero rather than rounding.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** One of the POSITION_ constants. */
	public void setBadgePosition(int position) {
		this.badgePosition = position;
		applyLayout();
	}

	/** Distance from the target's sides (horizontal) and from its top or bottom (vertical), in px. */
	public void setBadgeMargin(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
		applyLayout();
	}

	public void show() {
		// Attaches only once, since after attach the badge has a parent. If the target has no
		// ViewGroup parent, attach does nothing and a later show tries again.
		if (getParent() == null) {
			attach();
		}
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	private void attach() {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		// The index is read before removal so the container goes back into the same slot, with the
		// target's own parameters.
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		group.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		container.setId(View.generateViewId());
		group.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so the badge is drawn on top of it.
		container.addView(this);
		applyLayout();
	}

	private void applyLayout() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		// Margins are set only on the edges the gravity anchors to; the center position uses none,
		// and unknown values fall back to top right.
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, horizontalMargin, verticalMargin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		case POSITION_TOP_RIGHT:
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;
		}
		setLayoutParams(lp);
	}
}
