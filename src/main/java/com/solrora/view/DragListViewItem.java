/*
 * Makes a horizontally swipeable row. Its first child fills the row, and its second child sits
 * just past the right edge. Dragging either child through ViewDragHelper slides both together, so
 * the second child is revealed by up to its own width. onSizeChanged caches both children's
 * measured sizes, onLayout places them in the closed position, and the callback clamps every drag
 * between the closed and open positions. A release settles the row open or closed through
 * smoothSlideViewTo, and computeScroll drives each frame of that animation.
 */
package com.solrora.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragListViewItem extends FrameLayout{

    /**
     * Sizes cached by onSizeChanged. All stay 0 until it runs, so the clamps and the open/close
     * targets only hold real values after the first size change.
     */
    private int firstWidth;
    private int secondWidth;
    private View secondView;
    private int firstHeight;
    private int secondHeight;
    private ViewDragHelper dragHelper;
    /**
     * Set by onViewReleased and cleared by close(); calling open() directly leaves it unchanged.
     */
    private boolean opened = false;
    private View firstView;
    
    /**
     * Defaults to false, so the row ignores drags until setFlag(true) is called.
     */
    private boolean dragEnabled ;
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child can be grabbed, so a drag that starts on the revealed panel also moves
            // the row.
            return child == firstView || child == secondView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the first child's left within [-secondWidth, 0] and the second child's left
            // within [firstWidth - secondWidth, firstWidth]. For example, with firstWidth 1000 and
            // secondWidth 200, dragging the first child to left -350 holds it at -200.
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
            // Moving the partner by the same dx keeps the two children edge to edge, whichever one
            // the helper is moving.
            if(changedView == firstView){
                secondView.offsetLeftAndRight(dx);
            }else if(changedView ==  secondView){
            	firstView.offsetLeftAndRight(dx);
            }
            onSlideOffset(firstView.getLeft());

            invalidate();
        }

        @Override
        public int getViewHorizontalDragRange(View view) {
           //该方法的返回值用于计算拖拽view的斜率，如果返回0，则认为竖直移动
        	return secondWidth;
        }

        // Example with firstWidth 1000 and secondWidth 200: the threshold is 900. A still release
        // with the content's right edge at 880 opens the row, and one at 950 closes it. Any
        // leftward velocity opens the row and any rightward velocity closes it, whatever the
        // position.
        @Override public void onViewReleased(View releasedChild, float xvel, float yvel) {

            //包括两个打开的条件，满足任一条件即打开
            if (xvel < 0) {
                opened = true;
                open();
            } else if (xvel == 0 && firstView.getRight() <= (firstWidth - 0.5 * secondWidth)) {

                opened = true;
                open();
            } else {
                opened = false;
                close();
            }
        }
    };
    
   

    public DragListViewItem(Context context) {
        super(context);
        initDragHelper();
    }

    public DragListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

	public DragListViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }
    
    public void open() {
        // ViewDragHelper settles one captured view at a time, so the later call drives the
        // animation, and onViewPositionChanged carries the first child along by the same dx.
        dragHelper.smoothSlideViewTo(firstView, -secondWidth, 0);
        dragHelper.smoothSlideViewTo(secondView, firstWidth - secondWidth, 0);
        invalidate();
    }

    public void close() {
        dragHelper.smoothSlideViewTo(firstView, 0, 0);
        dragHelper.smoothSlideViewTo(secondView, firstWidth, 0);
        opened = false;
        invalidate();
    }

    /**
     * Receives the first child's left on every move: 0 when closed, -secondWidth when open. Here
     * it only redraws.
     */
    public void onSlideOffset(int offset){
        invalidate();
    }
    
    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling moves the slide started by open() or close() forward one step. Posting
        // again keeps frames coming until it reports that it is done.
        if(dragHelper.continueSettling(true)){
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Needs at least two children. The slide range comes from the children's measured sizes,
        // not from w and h.
        firstWidth = getChildAt(0).getMeasuredWidth();
        secondWidth = getChildAt(1).getMeasuredWidth();
        firstHeight = getChildAt(0).getMeasuredHeight();
        secondHeight = getChildAt(1).getMeasuredHeight();
    }

    @Override
   	protected void onFinishInflate() {
           super.onFinishInflate();
           firstView = getChildAt(0);
           secondView = getChildAt(1);
           
       }
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
      
        // Every layout pass puts both children back at the closed position, replacing the
        // placement that super.onLayout gave them.
        secondView.layout(  firstWidth, 0, firstWidth+secondWidth, secondHeight);
        firstView.layout(0, 0, firstWidth, firstHeight);
    }

    public void initDragHelper() {
        // Every constructor calls this, so each row has a helper before its first drag or open
        // call.
        dragHelper = ViewDragHelper.create(this,dragCallback);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// With dragging off, FrameLayout's default interception applies and the children receive
    	// their own touches.
    	if(!dragEnabled){
    		return super.onInterceptTouchEvent(ev);
    	}
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
    	if(dragEnabled){
    		dragHelper.processTouchEvent(ev);
    	}
        // Returning true keeps the rest of the gesture coming to this view, even while dragging is
        // off.
        return true;
    }
    
    
    public DragEventListener listener;
    
    // 打开的回调 
    public abstract class DragEventListener{   
    	public abstract  void onOpen();
    }
    public void setOnDragEventListener(DragEventListener listener){
    	this.listener = listener;
    }
    
    
    /**
     * Switches both touch interception and drag processing; the change applies from the next touch
     * event.
     */
    public void setFlag(boolean dragEnabled){  	
    	
    	this.dragEnabled = dragEnabled;
    }
}
