/*
 * Sets up a white, gapless grid of seven centred columns that fills its parent's width and wraps
 * its height, one column per weekday.
 */
package com.solrora.widget.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.applibs.widget.NoScrollGridView;
import com.solrora.R;

public class CalendarGridView extends NoScrollGridView{

	private Context context;
	
	public CalendarGridView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init()
	{
		// These params assume the grid sits inside a LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		setVerticalSpacing(0);
		setHorizontalSpacing(0);
		this.setBackgroundColor(getResources().getColor(R.color.white));
	}

}
