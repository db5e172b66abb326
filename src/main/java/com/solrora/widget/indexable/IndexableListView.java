/*
 * Lets a ListView carry a SectionIndexOverlay letter strip, switched on through the fast-scroll
 * flag. While an overlay exists, the list passes its drawing, touches, adapter and size on to it.
 * Touches the overlay consumes never reach the list's own scrolling.
 */
package com.solrora.widget.indexable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView
{
	//是否显示快速滚动
	private boolean fastScroll = false;
	
	private SectionIndexOverlay indexer = null;
	
	private GestureDetector gestureDetector = null;
	
	public IndexableListView(Context context)
	{
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean isFastScrollEnabled()
	{
		return fastScroll;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled)
	{
		// Records the flag and makes or drops the index overlay; the built-in fast scroller is not
		// switched, since super is not called.
		fastScroll = enabled;
		// The overlay picks up the current adapter in its constructor, and later adapters arrive
		// through setAdapter, so fast scroll can be enabled before or after the adapter is set.
		// Before the first layout, getWidth and getHeight are 0; onSizeChanged then supplies the
		// real bounds.
		if (fastScroll && indexer == null)
		{
			indexer = new SectionIndexOverlay(getContext(), this);
			indexer.setBounds(getWidth(), getHeight(), 0, 0);
		} else if (!fastScroll && indexer != null)
		{
			indexer.hide();
			indexer = null;
		}
	}
	
	/**
	 * Does nothing while fast scroll is off.
	 */
	public void showIndexer()
	{
		if (indexer != null)
		{
			indexer.show();
		}
	}
	
	public void hideIndexer()
	{
		if (indexer != null)
		{
			indexer.hide();
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Drawn after the list content, so the strip sits on top of the rows.
		super.draw(canvas);
		if (indexer != null)
		{
			indexer.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		if (indexer != null && indexer.handleTouch(event))
		{
			handled = true;
		} else
		{
			// The detector is built once, on first use. Its result is ignored, and the list's own
			// handling decides the return value.
			if(gestureDetector ==null)
			{
				gestureDetector =new GestureDetector(this.getContext(),new GestureDetector.SimpleOnGestureListener()
                {
					
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
					{
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
			}
			gestureDetector.onTouchEvent(event);
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
		if (indexer != null)
		{
			indexer.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (indexer != null)
		{
			indexer.setBounds(w, h, oldw, oldh);
		}
	}
}
