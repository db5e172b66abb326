/*
 * Makes a swipeable row like its siblings, but with dragging on by default and the release
 * decision written as conditions for closing. The first child fills the row, the second child
 * waits past its right edge, and ViewDragHelper drags both together within the clamped range. A
 * DragEventListener, if set, receives onStateChanged from every open() and close(), and onOpen
 * when the content child is clicked while opened is false. open() adds firstWidth/100*4 to the
 * panel's target left.
 */
package com.solrora.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragListViewItem2 extends FrameLayout{

	/**
	 * Cached by onSizeChanged and 0 until then; the clamps and slide targets depend on them.
	 */
	private int firstWidth;
	private int secondWidth;
	private View secondView;
	private int firstHeight;
	private int secondHeight;
	private ViewDragHelper dragHelper;
	private boolean opened = false;
	private View firstView;
	/**
	 * Starts true, so the row drags without any setFlag call.
	 */
	private boolean dragEnabled = true;
	private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
		@Override public boolean tryCaptureView(View child, int pointerId) {
			// Either child may be grabbed to start a drag.
			return child == firstView || child == secondView;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Limits the first child's left to [-secondWidth, 0] and the second child's left to
			// [firstWidth - secondWidth, firstWidth]. For example, with widths 1000 and 200, the
			// second child never goes left of 800.
			if(child == firstView){
				if (left < -secondWidth) {
					left = -secondWidth;
				} else if (left > 0) {
					left = 0;
				}
			}

			else if(child == secondView){
				if (left < (firstWidth - secondWidth)) {
					left = firstWidth - secondWidth;
				} else if (left > firstWidth) {
					left = firstWidth;
				}
			}


			return left;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

			// Applying the same dx to the partner keeps the children adjacent.
			if(changedView == firstView){
				secondView.offsetLeftAndRight(dx);
			}else if(changedView ==  secondView){
				firstView.offsetLeftAndRight(dx);
			}
			onSlideOffset(firstView.getLeft());

			invalidate();
		}

		@Override public int getViewHorizontalDragRange(View view) {
			//该方法的返回值用于计算拖拽view的斜率，如果返回0，则认为竖直移动
			return secondWidth;
		}

		// Example with firstWidth 1000 and secondWidth 200: the cut-off is 900. A still release
		// with the content's right edge at 950 closes the row, and one at 880 opens it.
		@Override public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A rightward fling closes the row. A release with no fling, and the content's right
			// edge less than half a panel width in, also closes the row. Every other
			// release, including leftward flings, opens the row.
			if(xvel > 0){
				opened = true;
				close();
			}
			else if (xvel == 0 && firstView.getRight() > (firstWidth - 0.5 * secondWidth)){
				opened = true;
				close();
			}
			else {
				opened = false;
				open();
			}
		}
	};
	public DragListViewItem2(Context context) {
		super(context);
		initDragHelper();
	}

	public DragListViewItem2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragHelper();
	}

	public DragListViewItem2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDragHelper();
	}

	public void close() {
		// The listener hears false before the slide starts, while open() reports true after
		// starting its slide.
		if (listener != null)
		listener.onStateChanged(false);
		dragHelper.smoothSlideViewTo(firstView, 0, 0);
		dragHelper.smoothSlideViewTo(secondView, firstWidth, 0);
		opened = false;
		invalidate();
	}


	public void open() {
		dragHelper.smoothSlideViewTo(firstView, -secondWidth, 0);
		// firstWidth/100*4 uses integer division. A width of 1080 gives 10*4 = 40 pixels added to
		// the panel's target, 1099 also gives 40, and any width under 100 adds 0.
		dragHelper.smoothSlideViewTo(secondView, firstWidth - secondWidth + firstWidth/100*4, 0);
		if (listener != null)
		listener.onStateChanged(true);
		invalidate();
	}

	public void onSlideOffset(int offset){
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Steps the running slide and requests another frame until the helper finishes.
		if(dragHelper.continueSettling(true)){
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Requires two children; the ranges come from their measured sizes.
		firstWidth = getChildAt(0).getMeasuredWidth();
		secondWidth = getChildAt(1).getMeasuredWidth();
		firstHeight = getChildAt(0).getMeasuredHeight();
		secondHeight = getChildAt(1).getMeasuredHeight();
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		firstView = getChildAt(0);
		secondView = getChildAt(1);
		firstView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onOpen is sent only when opened is false and a listener is registered.
				if(!opened && listener != null)
				listener.onOpen();
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Any layout pass resets both children to the closed position.
		secondView.layout(  firstWidth, 0, firstWidth+secondWidth, secondHeight);
		firstView.layout(0, 0, firstWidth, firstHeight);
	}

	public void initDragHelper() {
		dragHelper = ViewDragHelper.create(this,dragCallback);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When dragging is off, FrameLayout's default interception lets the children handle
		// touches.
		if(!dragEnabled){
			return super.onInterceptTouchEvent(ev);
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(dragEnabled){
			dragHelper.processTouchEvent(ev);
		}
		// Consumes every touch so that the rest of the gesture stays with this view.
		return true;
	}

	public DragEventListener listener;

	public void setOnDragEventListener(DragEventListener listener) {
		this.listener = listener;
	}


	/**
	 * onOpen comes from clicks on the content child; onStateChanged comes from open() and close().
	 */
	public interface DragEventListener {
		void onOpen();
		void onStateChanged(boolean isOpen);
	}

	/**
	 * Turns interception and drag handling on or off together.
	 */
	public void setFlag(boolean dragEnabled){
		this.dragEnabled = dragEnabled;
	}

}
