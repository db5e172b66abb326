/*
 * List view that always measures to the full height of its items, for placing inside another
 * scrolling container where it should not scroll by itself.
 */
package com.solrora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView
{

	public NoScrollListView(Context context)
	{
		super(context);
		configure(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configure(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		configure(context);
	}

	/**
	 * 配置ListView属性
	 */
	private void configure(Context context)
	{
		this.setVerticalFadingEdgeEnabled(false);
		// Without a fading edge or overscroll glow, nothing is drawn at the list's ends when it is
		// embedded.
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Shifted right by two so the value fits the size bits of a MeasureSpec.
		int heightSpec = Integer.MAX_VALUE >> 2;
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.AT_MOST));
	}

}
