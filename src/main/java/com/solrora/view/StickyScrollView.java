/*
 * A ScrollView that keeps a copy of a tagged view drawn at the top while the real view is scrolled
 * past. After each layout that changes its bounds, it collects every descendant of its child whose
 * tag text contains "sticky". Each layout or scroll then picks the view to pin and an offset that
 * pushes it up as the next tagged view arrives. dispatchDraw paints the pinned view and a shadow
 * over the content, and a repeating runnable keeps redrawing that band. The touch overrides shift
 * events inside the pinned band onto the view's real position.
 */
package com.solrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solrora.R;

import java.util.LinkedList;
import java.util.List;

public class StickyScrollView extends ScrollView {

	private static final String STICKY_TAG = "sticky";

	private View stickyView;
	private int stickyOffset;

	private Drawable shadowDrawable;

	/**
	 * Shadow height in dp, converted to pixels with density in dispatchDraw.
	 */
	private int shadowDp = 10;
	private float density = 0;
	private boolean stickyTouched;

	private List<View> stickyViews;

	/**
	 * Invalidates the pinned band roughly every 16 ms and reposts itself, stopping only when
	 * updateStickyView removes it.
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			if (stickyView != null) {
				int left = stickyView.getLeft();
				int top = stickyView.getTop();
				int right = stickyView.getRight();
				int bottom = getScrollY() + (stickyView.getHeight() + stickyOffset);
				invalidate(left, top, right, bottom);
			}
			postDelayed(this, 16);
		}

	};

	@SuppressWarnings("deprecation")
	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		shadowDrawable = context.getResources().getDrawable(
				R.drawable.sticky_shadow_default);
		stickyViews = new LinkedList<View>();
		density = context.getResources().getDisplayMetrics().density;
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void collectStickyViews(ViewGroup parent) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			// A null tag becomes the text "null", so untagged views are skipped. Matching is by
			// substring, so a tag such as "sticky-header" also counts.
			String tag = getViewTag(child);
			if (tag.contains(STICKY_TAG)) {
				stickyViews.add(child);
			}
			if (child instanceof ViewGroup) {
				collectStickyViews((ViewGroup) child);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Tagged views are gathered again only when the bounds changed.
		if (changed) {
			ViewGroup wrapperView = (ViewGroup) getChildAt(0);
			stickyViews.clear();
			collectStickyViews(wrapperView);
		}
		updateStickyView();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateStickyView();
	}

	private void updateStickyView() {
		View viewToPin = null;

		View firstViewBelow = null;
		for (View child : stickyViews) {
			// In collection order, the last view at or above the scroll top is pinned, and the
			// first view below it becomes the next one.
			if (child.getTop() - getScrollY() <= 0) {
				viewToPin = child;
			} else {
				if (firstViewBelow == null) {
					firstViewBelow = child;
				}
			}
		}

		if (viewToPin != null) {
			// The offset is zero or negative. For a pinned view 40 px tall with the next tagged
			// view 30 px below the scroll top, it is min(0, 30 - 40) = -10, lifting the pinned
			// copy by 10 px.
			stickyOffset = firstViewBelow == null ? 0 : Math.min(0, firstViewBelow.getTop()
					- getScrollY() - viewToPin.getHeight());
			stickyView = viewToPin;
			post(refreshRunnable);
		} else {
			stickyView = null;
			removeCallbacks(refreshRunnable);
		}
	}

	private String getViewTag(View child) {
		return String.valueOf(child.getTag());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (stickyView != null) {
			canvas.save();
			// Moving the canvas to the visible top plus the offset draws the pinned copy over the
			// content there.
			canvas.translate(0, getScrollY() + stickyOffset);
			if (shadowDrawable != null) {
				int top = stickyView.getHeight() + stickyOffset;
				int right = stickyView.getWidth();
				// Rounded to whole pixels: 10 dp at density 2 gives (int)(20 + 0.5) = 20 px of
				// shadow below the pinned view.
				int bottom = top + (int) (shadowDp * density + 0.5f);
				shadowDrawable.setBounds(0, top, right, bottom);
				shadowDrawable.draw(canvas);
			}
			canvas.clipRect(0, stickyOffset, stickyView.getWidth(),
					stickyView.getHeight());
			stickyView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			stickyTouched = true;
		}

		// A touch counts as being on the pinned view only from a down event onward. It must stay
		// no lower than the view's drawn bottom and between its left and right edges.
		if (stickyTouched) {
			stickyTouched = stickyView != null;
			if (stickyTouched) {
				stickyTouched = !(y > stickyView.getHeight() + stickyOffset
						|| x < stickyView.getLeft() || x > stickyView.getRight());
			}
		}

		if (stickyTouched) {
			int sx = 0;
			// Moves the event by the distance between the pinned copy and the real view. With top
			// 500, scroll 600 and offset 0, sy is 100, so a touch at y 20 becomes -80 and lands on
			// the view at its real place.
			int sy = getScrollY() + stickyOffset - stickyView.getTop();
			ev.offsetLocation(sx, sy * -1);
		}

		return super.dispatchTouchEvent(ev);
	}
	
	private boolean allowChildTouch = true;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Undoes the shift made in dispatchTouchEvent, so ScrollView's own drag tracking sees the
		// on-screen position.
		if (stickyTouched) {
			int sx = 0;
			int sy = getScrollY() + stickyOffset - stickyView.getTop();
			ev.offsetLocation(sx, sy);
		}
		
		// If the down went to a child, the first event reaching here gets a synthetic down first,
		// so ScrollView can track the drag. An up or cancel re-arms this.
		if(ev.getAction()==MotionEvent.ACTION_DOWN) 
			allowChildTouch=false;
		
		
		if (allowChildTouch) {
			MotionEvent downEvent = MotionEvent.obtain(ev);
			downEvent.setAction(MotionEvent.ACTION_DOWN);
			super.onTouchEvent(downEvent);
			allowChildTouch=false;

		}
		
		if(ev.getAction()==MotionEvent.ACTION_UP || ev.getAction()==MotionEvent.ACTION_CANCEL)
			allowChildTouch=true;

		return super.onTouchEvent(ev);
	}

}
