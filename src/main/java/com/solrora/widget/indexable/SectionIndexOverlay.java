/*
 * Draws a fading letter strip along the right edge of a ListView and turns touches on it into
 * jumps to the matching section. A four-state machine keeps an alpha value, and a Handler message
 * with what 0 advances it in timed steps. Each step invalidates the list, so the list's draw pass
 * repaints the strip. Section labels and positions come from the adapter when it implements
 * SectionIndexer. The bounds come from the list size through setBounds, which has to run before
 * draw or handleTouch.
 */
package com.solrora.widget.indexable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.solrora.FeeDoctorApplication;

public class SectionIndexOverlay
{
	private static final int STATE_HIDDEN = 0;
	private static final int STATE_FADING_IN = 1;
	private static final int STATE_SHOWN = 2;
	private static final int STATE_FADING_OUT = 3;

	private int state = STATE_HIDDEN;
	private float alpha;

	private int currentIndex = -1;
	private boolean dragging = false;
	private RectF bounds;

	private ListView listView = null;
	private SectionIndexer indexer = null;
	private String[] sections = null;

	/**
	 * Fade-in adds a fifth of the remaining gap every 10 ms: 0.2, 0.36, 0.488 and so on, passing
	 * 0.9 on the 11th frame and snapping to 1. The frame that follows arrives in the shown state
	 * and starts the fade-out.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (state)
			{
			case STATE_FADING_IN:
				alpha = (float) (alpha + (1 - alpha) * 0.2);
				if (alpha > 0.9)
				{
					alpha = 1;
					setState(STATE_SHOWN);
				}
				listView.invalidate();
				scheduleNextFrame(10);
				break;

			case STATE_SHOWN:
				setState(STATE_FADING_OUT);
				break;

			// After the 3000 ms wait set by setState, each frame keeps four fifths of alpha;
			// 0.8^11 ≈ 0.086 drops below 0.1 and snaps to 0. The frame queued after hiding matches
			// no case, so the loop ends there.
			case STATE_FADING_OUT:
				alpha = (float) (alpha - alpha * 0.2);
				if (alpha < 0.1)
				{
					alpha = 0;
					setState(STATE_HIDDEN);
				}
				listView.invalidate();
				scheduleNextFrame(10);
				break;
			}
		}
	};

	/**
	 * 密度
	 */
	private float density;
	
	private float scaledDensity;

	private int width;// 指示器控件宽度
	private int height;// 指示器控件高度
	private float letterWidth;// 字母显示控件宽度
	private float padding; //  内边距
	private float bubblePadding;// 气泡边距

	/**
	 * 初始化
	 */
	public SectionIndexOverlay(Context context, ListView listview)
	{
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		this.listView = listview;
		setAdapter(this.listView.getAdapter());
		
		//  字母宽度
		letterWidth = FeeDoctorApplication.dpToPx(20);
		
		// 内边距
		padding = FeeDoctorApplication.dpToPx(5);
		// 气泡内边距
		bubblePadding = FeeDoctorApplication.dpToPx(5);
	}

	/**
	 * Nothing is drawn while hidden; otherwise the strip background fades with alpha, up to 64 of
	 * 255.
	 */
	public void draw(Canvas canvas)
	{
		if (state == STATE_HIDDEN)
		{
			return;
		}

		// Draw background
		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setAlpha((int) (64 * alpha));
		backgroundPaint.setAntiAlias(true);
		canvas.drawRoundRect(bounds, FeeDoctorApplication.dpToPx(5), FeeDoctorApplication.dpToPx(5), backgroundPaint);

		// Draw sections
		if (sections != null && sections.length > 0)
		{
			// Draw current section
			if (currentIndex >= 0)
			{
				// Draw the background
				Paint currentBackgroundPaint = new Paint();
				// The bubble appears only while dragging (currentIndex ≥ 0). It is drawn at fixed
				// opacity and centred in the whole list, not in the strip.
				currentBackgroundPaint.setColor(Color.BLACK);
				currentBackgroundPaint.setAlpha(96);
				currentBackgroundPaint.setAntiAlias(true);
				currentBackgroundPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
				Paint currentLetterPaint = new Paint();
				currentLetterPaint.setColor(Color.WHITE);
				currentLetterPaint.setAntiAlias(true);
				// setTextSize takes pixels, so this letter is 50 px at any density.
				currentLetterPaint.setTextSize(50);
				//得到字母宽度
				float currentLetterWidth = currentLetterPaint.measureText(sections[currentIndex]);
				float bubbleSize = bubblePadding * 2 + currentLetterPaint.descent() - currentLetterPaint.ascent();
				RectF bubble = new RectF((width - bubbleSize) / 2, (height - bubbleSize) / 2, (width - bubbleSize) / 2 + bubbleSize, (height - bubbleSize) / 2 + bubbleSize);
				float radius = FeeDoctorApplication.dpToPx(5);
				canvas.drawRoundRect(bubble, radius, radius, currentBackgroundPaint);
				canvas.drawText(sections[currentIndex], bubble.left + (bubbleSize - currentLetterWidth) / 2 - 1, bubble.top + bubblePadding - currentLetterPaint.ascent()+1, currentLetterPaint);
			}
			
			// Draw letters
			Paint letterPaint = new Paint();
			letterPaint.setColor(Color.WHITE);
			letterPaint.setAlpha((int) (255 * alpha));
			letterPaint.setAntiAlias(true);
			letterPaint.setTextSize(FeeDoctorApplication.dpToPx(12));
			// 字母间隔高度
			float sectionHeight = (bounds.height() - 2 * padding) / sections.length;
			// 文本基线偏移
			float baseline = (sectionHeight - (letterPaint.descent() - letterPaint.ascent())) / 2;
			// Each label gets an equal slot of (bounds height − 2·padding) / count. baseline
			// centres the text's line height within its slot, and subtracting the negative ascent
			// moves from the top of the text down to its baseline.
			for (int i = 0; i < sections.length; i++)
			{
				// 字符串宽度测量
				float textWidth = letterPaint.measureText(sections[i]);
				float letterOffset =  (letterWidth - textWidth) / 2;
				canvas.drawText(sections[i], bounds.left + letterOffset, bounds.top + padding + i * sectionHeight + baseline - letterPaint.ascent(), letterPaint);
			}
		}
	}

	/**
	 * Returns true only when it consumes the event. An ACTION_DOWN inside the visible strip starts
	 * a drag, and every ACTION_MOVE during a drag is consumed, even outside the strip. ACTION_UP
	 * ends the drag and starts the delayed fade, but it is still passed on to the list.
	 */
	public boolean handleTouch(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (state != STATE_HIDDEN && isTouchInside(event.getX(), event.getY()))
			{
				setState(STATE_SHOWN);
				dragging = true;
				currentIndex = getSectionIndex(event.getY());
				System.out.println("ev.getY():"+event.getY());
				listView.setSelection(indexer.getPositionForSection(currentIndex));
				System.out.println("mIndexer.getPositionForSection(mCurrentSection):"+indexer.getPositionForSection(currentIndex));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging)
			{
				dragging = false;
				currentIndex = -1;
			}
			if (state == STATE_SHOWN)
			{
				setState(STATE_FADING_OUT);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging)
			{
				if (isTouchInside(event.getX(), event.getY()))
				{
					currentIndex = getSectionIndex(event.getY());
					listView.setSelection(indexer.getPositionForSection(currentIndex));
					System.out.println("mIndexer:"+indexer.getPositionForSection(currentIndex));
				}
				return true;
			}
			break;
		}
		return false; // 触摸是否处理
	}

	/**
	 * The strip is letterWidth wide and inset by padding from the right, top and bottom. For
	 * example, a 1080×1920 view with 10 px padding and a 40 px letterWidth gives left 1030, top
	 * 10, right 1070 and bottom 1910.
	 */
	public void setBounds(int w, int h, int oldw, int oldh)
	{
		this.width = w;
		this.height = h;
		bounds = new RectF(width - padding - letterWidth, padding, width - padding, height - padding);
	}

	/**
	 * From hidden this starts a fade-in. During a fade-out it re-enters that state, which resets
	 * alpha to 1 and restarts the 3-second wait.
	 */
	public void show()
	{
		if (state == STATE_HIDDEN)
		{
			setState(STATE_FADING_IN);
		} else if (state == STATE_FADING_OUT)
		{
			setState(STATE_FADING_OUT);
		}
	}

	/**
	 * The strip does not vanish at once: a shown strip enters the fade-out and its 3-second wait.
	 */
	public void hide()
	{
		if (state == STATE_SHOWN)
		{
			setState(STATE_FADING_OUT);
		}
	}

	/**
	 * An adapter that is not a SectionIndexer leaves the previous indexer and sections in place.
	 * The cast needs getSections to return an actual String[] array.
	 */
	public void setAdapter(Adapter adapter)
	{
		if (adapter instanceof SectionIndexer)
		{
			indexer = (SectionIndexer) adapter;
			sections = (String[]) indexer.getSections();
		}
	}

	/**
	 * Entering hidden or shown cancels any queued frame. Fading in restarts from alpha 0 at once,
	 * and fading out restarts from alpha 1 with its first frame 3000 ms away.
	 */
	private void setState(int state)
	{
		if (state < STATE_HIDDEN || state > STATE_FADING_OUT)
		{
			return;
		}

		this.state = state;
		switch (this.state)
		{
		case STATE_HIDDEN:
			handler.removeMessages(0);
			break;
		case STATE_FADING_IN:
			alpha = 0;
			scheduleNextFrame(0);
			break;
		case STATE_SHOWN:
			handler.removeMessages(0);
			break;
		case STATE_FADING_OUT:
			alpha = 1;
			scheduleNextFrame(3000);
			break;
		}
	}

	/**
	 * Any x at or right of the strip's left edge counts, even past its right edge.
	 */
	private boolean isTouchInside(float x, float y)
	{
		return x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height();
	}

	/**
	 * Touches within padding of the strip's ends clamp to the first or last section. Example: with
	 * top 10, height 980, padding 10 and 26 sections, each slot is 960 / 26 ≈ 36.9 px, so y = 100
	 * gives (100 − 20) / 36.9 ≈ 2.17, which is section 2.
	 */
	private int getSectionIndex(float y)
	{
		if (sections == null || sections.length == 0)
		{
			return 0;
		}

		if (y < bounds.top + padding)
		{
			return 0;
		} else if (y >= bounds.top + bounds.height() - padding)
		{
			return sections.length - 1;
		} else
		{
			float sectionHeight = (bounds.height() - 2 * padding) / sections.length;
			return (int) ((y - bounds.top - padding) / sectionHeight);
		}
	}

	/**
	 * Removing the pending message first keeps at most one frame queued, so repeated state changes
	 * don't speed up the animation.
	 */
	private void scheduleNextFrame(long delayTime)
	{
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delayTime);
	}
}
