/*
 * Makes a swipeable row whose first child fills the row and whose second child waits just past the
 * right edge. Dragging either child through ViewDragHelper slides both children together, within
 * the range between closed and revealed by the second child's width. onSizeChanged caches sizes,
 * onLayout places the children closed, and a release settles the row open or closed, animated by
 * computeScroll. A click on the first child closes an opened row, or hands the request to the
 * registered listener.
 */
package com.solrora.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragListViewItem1 extends FrameLayout{

    /**
     * Filled by onSizeChanged. They are 0 before it runs, which makes every clamp range and slide
     * target 0 as well.
     */
    private int firstWidth;
    private int secondWidth;
    private View secondView;
    private int firstHeight;
    private int secondHeight;
    private ViewDragHelper dragHelper;
    /**
     * Becomes true only when a release opens the row. The click handler reads it, and a direct
     * open() call does not set it.
     */
    private boolean opened = false;
    private View firstView;
    
    /**
     * Defaults to false; touches are not dragged until setFlag(true).
     */
    private boolean dragEnabled ;
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Both children can be captured, so dragging the revealed panel also moves the row.
            return child == firstView || child == secondView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamp example with firstWidth 1000 and secondWidth 200: the first child's left stays
            // in [-200, 0] and the second child's left in [800, 1000]. A drag to 1100 on the
            // second child stops at 1000.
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

            // Offsetting the other child by the same dx keeps both children moving as one strip.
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

        // With firstWidth 1000 and secondWidth 200, a still release opens the row when the
        // content's right edge is at or below 900. Any negative xvel opens it and any positive
        // xvel closes it, regardless of position.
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
    
   

    public DragListViewItem1(Context context) {
        super(context);
        initDragHelper();
    }

    public DragListViewItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

	public DragListViewItem1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }
    
    public void open() {
        // The helper animates one view at a time, so the second call is the one that runs, and the
        // first child follows through onViewPositionChanged.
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
     * Gets the first child's current left on each move and only asks for a redraw.
     */
    public void onSlideOffset(int offset){
        invalidate();
    }
    
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the slide by one step and posts another frame while it is still running.
        if(dragHelper.continueSettling(true)){
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Assumes at least two children, index 0 as content and index 1 as the panel.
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
           // A click on the content closes the row if a release left it open. Otherwise it calls
           // listener.onOpen(), so a listener must be registered before such a click.
           firstView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(opened){
					close();
					opened = false;
				}
				else{
					listener.onOpen();		
				}
				
			
				
			}
		});
          
       }
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
      
        // Each layout returns both children to the closed position.
        secondView.layout(  firstWidth, 0, firstWidth+secondWidth, secondHeight);
        firstView.layout(0, 0, firstWidth, firstHeight);
    }

    public void initDragHelper() {
        // Every constructor creates the helper.
        dragHelper = ViewDragHelper.create(this,dragCallback);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Without dragging, FrameLayout's own interception decides, leaving clicks to the
    	// children.
    	if(!dragEnabled){
    		return super.onInterceptTouchEvent(ev);
    	}
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
    	if(dragEnabled){
    		dragHelper.processTouchEvent(ev);
    	}
        // Always consuming keeps this view as the target for the rest of the gesture.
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
     * Controls both interception and drag processing from the next touch event.
     */
    public void setFlag(boolean dragEnabled){  	
    	
    	this.dragEnabled = dragEnabled;
    }
}
