/*
 * Supplies the cells of a one-month calendar grid: 42 consecutive days, six weeks starting on a
 * Sunday, worked out once at construction. Each cell shows the day number and the text of a
 * CalendarUtils built from that day. Days of the displayed month are dark, other days are grey,
 * and the selected day gets a red dot background. Binding the selected day also posts its Date to
 * the default EventBus.
 */
package com.solrora.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarMonthAdapter extends BaseAdapter {

	private Calendar currentMonth = Calendar.getInstance();
	private Calendar selectedDate = Calendar.getInstance();
	private Calendar today = Calendar.getInstance();
	Resources resources;
	private int month = 0;
	private Context context;
	private OnDateSelectedListener listener;
	
	ArrayList<Date> dates;
	
	public CalendarMonthAdapter(Activity context)
	{
		super();
		this.context = context;
		resources = this.context.getResources();
		dates = buildDates();
	}
	
	public CalendarMonthAdapter(Context context, Calendar month)
	{
		super();
		// The caller's Calendar is kept, not copied, so building the grid moves that same object
		// to the grid's start and then 42 days past it.
		this.currentMonth = month;
		this.context = context;
		resources = this.context.getResources();
		dates = buildDates();
	}
	
	/**
	 * Only stores the value; the highlight changes when cells are next bound.
	 */
	public void setSelectedDate(Calendar selectedDate)
	{
		this.selectedDate = selectedDate;
	}

	/**
	 * Steps back to the Sunday before the Monday that begins the first's week. DAY_OF_WEEK runs
	 * from Sunday 1 to Saturday 7, so offset is the number of days since Monday, with Sunday
	 * counted as 6. Example: a first on Wednesday (4) gives offset 2, which goes back to Monday,
	 * then one more day to Sunday. A first on Sunday goes back 6 days and then 1, so that month's
	 * first row is a full week of the previous month.
	 */
	private void moveToGridStart()
	{
		currentMonth.set(Calendar.DAY_OF_MONTH, 1);
		month = currentMonth.get(Calendar.MONTH);
		int dayOfWeek =  currentMonth.get(Calendar.DAY_OF_WEEK);
		int offset = dayOfWeek - 2;
		offset = (offset >= 0 ? offset : 6);
		currentMonth.add(Calendar.DAY_OF_WEEK, -offset);
		currentMonth.add(Calendar.DAY_OF_MONTH, -1);
	}
	
	private ArrayList<Date> buildDates()
	{
		moveToGridStart();
		ArrayList<Date> days = new ArrayList<Date>();
		// 42 cells fill six rows of seven, which covers any month from this start: a first on
		// Saturday sits at index 6 and its 31st day at 36.
		for(int i = 1; i <= 42; i ++)
		{
			days.add(currentMonth.getTime());
			currentMonth.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Holders are stored under the layout's resource id as tag key, which leaves the plain tag
		// free for the cell's Date.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.frg_calendar_item, null);
			holder.numText = (TextView)convertView.findViewById(R.id.num);
			holder.lunarText = (TextView)convertView.findViewById(R.id.numtext);
			holder.container=(LinearLayout) convertView.findViewById(R.id.numtext_ll);
			holder.rootView = convertView;
			convertView.setTag(R.layout.frg_calendar_item,holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag(R.layout.frg_calendar_item);
		}
		holder.rootView.setId(position + 5000);
		Date date = (Date) getItem(position);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int itemMonth = cal.get(Calendar.MONTH);
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		
		holder.rootView.setBackgroundColor(resources.getColor(R.color.white));
		
		if(weekday == Calendar.SATURDAY)
		{
			holder.rootView.setBackgroundColor(resources.getColor(R.color.white));
		}
		else if(weekday == Calendar.SUNDAY)
		{
			holder.rootView.setBackgroundColor(resources.getColor(R.color.white));
		}
		CalendarUtils lunar = new CalendarUtils(cal);	
		holder.lunarText.setText(lunar.toString());
		
		// month was recorded before the Calendar was moved, so it names the displayed month even
		// though the grid starts earlier. The selected day is highlighted only when it falls in
		// that month.
		if(itemMonth == month )
		{
			//判断是否为选择日期
			if(isSameDay(selectedDate.getTime(),date))
			{
				// This post runs every time the selected cell is bound, not only when the
				// selection changes.
				de.greenrobot.event.EventBus.getDefault().post(selectedDate.getTime());
				holder.lunarText.setTextColor(Color.WHITE);
				holder.numText.setTextColor(Color.WHITE);
				holder.container.setBackgroundResource(R.drawable.shape_red_dot_bg);
			}
			else
			{
				holder.container.setBackgroundColor(resources.getColor(R.color.white));
				holder.lunarText.setTextColor(resources.getColor(R.color.common_light_black_color));
				holder.numText.setTextColor(resources.getColor(R.color.common_light_black_color));
			}
		}
		else
		{
			holder.lunarText.setTextColor(resources.getColor(R.color.common_light_grey));
			holder.numText.setTextColor(resources.getColor(R.color.common_light_grey));
		}
		int day = date.getDate();
		holder.numText.setText(String.valueOf(day));
		//设置Tag和id 方便监听
		holder.numText.setId(position+500);
		holder.rootView.setTag(date);
		
		return convertView;
	}
	
	/**
	 * 判断是否为同一天
	 */
	@SuppressWarnings("deprecation")
	private Boolean isSameDay(Date day1,Date day2)
	{
		// Compares year, month and day of month in the default time zone, so the time of day is
		// ignored.
		if(day1.getYear() == day2.getYear()
				&& day1.getMonth() == day2.getMonth()
				&& day1.getDate() == day2.getDate())
			return true;
		else
			return false;
	}
	
	
	public void setOnDateSelectedListener(OnDateSelectedListener listener)
	{
		this.listener = listener;
	}
	
	public interface OnDateSelectedListener
	{
		void onDateSelected(Date date);
	}
	
	class ViewHolder
	{
	    View rootView;
	    TextView numText;
	    TextView lunarText;
	    LinearLayout container;
	}

}
