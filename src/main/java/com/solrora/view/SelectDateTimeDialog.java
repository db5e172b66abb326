/*
 * A dialog anchored to the bottom of the screen for picking a date, or a date and time. It reports
 * the choice as formatted text plus epoch milliseconds. Construction sets the layout and window,
 * then bindViews finds the pickers, hides the time controls in date-only mode, and seeds both
 * pickers either from the start text (parsed by parseDateTime) or from the current time. Every
 * picker change and the header's right button run onDateChanged, which rebuilds dateString and
 * timeMillis from the pickers' current values. The right button then hands both values to the
 * DateTimeSelectListener and closes the dialog. In date-and-time mode, the text written by
 * onDateChanged has the layout that parseDateTime reads.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.applibs.widget.spinnerwheel.WheelVerticalView;
import com.applibs.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.solrora.R;
import com.solrora.widget.HeaderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SelectDateTimeDialog extends Dialog implements
		View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private Context context;
	private String title;
	/***************************** year,month,day *********************************/
	private TextView hourView;
	private TextView minuteView;
	private LinearLayout yearLayout;
	private LinearLayout timeLayout;
	private WheelVerticalView yearWheel;
	private WheelVerticalView monthWheel;
	private WheelVerticalView dayWheel;
	private WheelVerticalView hourWheel;
	private WheelVerticalView minuteWheel;
	private ArrayWheelAdapter yearAdapter;
	private ArrayWheelAdapter monthAdapter;
	private ArrayWheelAdapter dayAdapter;
	private ArrayWheelAdapter hourAdapter;
	private ArrayWheelAdapter minuteAdapter;
	private String yearText;
	private String monthText;
	private String dayText;
	private String timeText;
	/**
	 * Called by the header's right button. If it is null, confirming only closes the dialog.
	 */
	public DateTimeSelectListener listener;
	private final int initialValue = 0;
	private Long timeMillis;
	private int startYear;
	private int startMonth;
	private int startDay;
	private int startHour;
	private int startMinute;
	private HeaderView headerView;
	private String dateString;
	private ArrayList<String> yearList = new ArrayList<String>();
	private ArrayList<String> monthList = new ArrayList<String>();
	private ArrayList<String> dayList = new ArrayList<String>();
	private ArrayList<String> hourList = new ArrayList<String>();
	private int selectedYear = 1;
	private int selectedMonth;
	private int selectedDay;
	private int selectedHour;
	private boolean dateOnly;
	private String initialDateText;
	
	public SelectDateTimeDialog(Context context) {
		super(context,R.style.AppTheme1);
		this.context = context;
		configureWindow();
	}
	
	@Override
	public void setTitle(int titleId) {
		// headerView is assigned in bindViews during construction, so the title goes to the header
		// bar rather than the window's own title.
		headerView.setTitle(titleId);
	}

	public SelectDateTimeDialog(Context context,
			String startDate, DateTimeSelectListener listener, boolean dateOnly) {
		super(context,R.style.AppTheme1);
		this.context = context;
		this.initialDateText = startDate;
		this.dateOnly = dateOnly;
		this.listener = listener;
		// dateOnly and initialDateText are stored before configureWindow because bindViews reads
		// them to choose visibility and seed the pickers.
		configureWindow();
	}

	private void reset() {

	}

	private void configureWindow() {
			setContentView(R.layout.common_datetime);
			setCanceledOnTouchOutside(true);
			
			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			attrs.windowAnimations = R.style.animation_style;
			attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
			attrs.gravity = Gravity.BOTTOM;
			attrs.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			attrs.dimAmount = 0.4f;
			attrs.format = android.graphics.PixelFormat.TRANSPARENT;
			
			bindViews();
	}

	/**
	 * 设置日期的最小值
	 * 
	 * @param minDate
	 */
	public void setMinDate(long minDate) {
		datePicker.setMinDate(minDate);
	}

	/**
	 * 设置日期的最大值
	 * 
	 * @param maxDate
	 */
	public void setMaxDate(long maxDate) {

		datePicker.setMaxDate(maxDate);
	}

	/**
	 * 初始化日期时间选择控件
	 */

	public void initPickers(DatePicker datePicker, TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		// A null or empty start text means the pickers start at the current date and time, and
		// initialDateText is filled in from those values.
		if (initialDateText == null || "".equals(initialDateText)) {
			int year = calendar.get(Calendar.YEAR);
			int monthOfYear = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			initialDateText = year + "年" + monthOfYear + "月" + dayOfMonth + "日"
					+ " " + hour + ":" + minute;
		} else {
			// Otherwise the text must follow the 年/月/日 and H:mm layout that parseDateTime expects,
			// or parsing throws.
			calendar = parseDateTime(initialDateText);
		}
		// Passing this as the listener routes later date changes to onDateChanged.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);

		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

	}

	private void bindViews() {
		datePicker = (DatePicker) findViewById(R.id.datepicker);
		timePicker = (TimePicker) findViewById(R.id.timepicker);
		this.hourView = (TextView) findViewById(R.id.tv_hour);
		this.minuteView = (TextView) findViewById(R.id.tv_minute);
		yearLayout = (LinearLayout) findViewById(R.id.ll_year);
		timeLayout = (LinearLayout) findViewById(R.id.ll_time);
		if (dateOnly) {
			yearLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);
			timePicker.setVisibility(View.GONE);
			hourView.setVisibility(View.GONE);
			minuteView.setVisibility(View.GONE);
		} else {
			yearLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
		}
		// initPickers runs before the time listener is attached below, so seeding the hour and
		// minute does not call onTimeChanged.
		initPickers(datePicker, timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		headerView = (HeaderView)findViewById(R.id.headerView);
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View leftView) {
				dismiss();
			}
			@Override
			public void onRightButtonClick(View rightView) {
				// Recomputed here so that dateString and timeMillis are set even when the user
				// confirms without touching a picker.
				onDateChanged(null, 0, 0, 0);
				if (listener != null)
					listener.onConfirm(dateString,timeMillis);
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();	
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The arguments are not needed because onDateChanged reads both pickers directly.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// None of the four arguments is read; the value comes from both pickers. This is why the
		// calls above with null and zeros behave like a real date change.
		Calendar calendar = Calendar.getInstance();

		// Seconds and milliseconds are not set, so they keep the values Calendar.getInstance()
		// gave at the moment of this call.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());

		SimpleDateFormat sdf = null;
		// Date-only mode drops the hour and minute from the text, but timeMillis still includes
		// the values of the hidden time picker.
		if (dateOnly)
			sdf = new SimpleDateFormat("yyyy年MM月dd日");
		else
			sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		this.dateString = sdf.format(calendar.getTime());
		timeMillis = calendar.getTimeInMillis();
	}

	public interface DateTimeSelectListener {
		void onConfirm(String dateString, Long timeMillis);
	}

	/**
	 * The first 日 separates the date from the time; 年 and 月 then split the date, and the colon
	 * splits the time. The month is reduced by one because Calendar months start at zero. A
	 * missing separator leaves an empty part, and Integer.valueOf then throws
	 * NumberFormatException, which is not caught here.
	 */
	private Calendar parseDateTime(String date) {
		Calendar calendar = Calendar.getInstance();

		String datePart = extractPart(date, "日", "index", "front");
		String timePart = extractPart(date, "日", "index", "back");

		String yearPart = extractPart(datePart, "年", "index", "front");
		String monthDayPart = extractPart(datePart, "年", "index", "back");

		String year = yearPart.trim();
		String monthPart = extractPart(monthDayPart, "月", "index", "front");
		String dayPart = extractPart(monthDayPart, "月", "index", "back");

		String month = monthPart.trim();
		String day = dayPart.trim();

		String hourPart = extractPart(timePart, ":", "index", "front");
		String minutePart = extractPart(timePart, ":", "index", "back");

		String hour = hourPart.trim();
		String minute = minutePart.trim();

		calendar.set(Integer.valueOf(year),
				(Integer.valueOf(month) - 1), Integer.valueOf(day),
				Integer.valueOf(hour), Integer.valueOf(minute));
		return calendar;
	}

	// 按分隔符截取字符串的前端或后端
	public static String extractPart(String originalText, String sign,
			String direction, String region) {
		// With direction "index" the first occurrence of the sign is used; any other value uses
		// the last. Region "front" returns the text before the sign; any other value returns the
		// text after it, skipping one character. For example, extractPart("8:30", ":", "index",
		// "front") gives "8", and with "back" it gives "30". If the sign is absent, either region
		// yields an empty string.
		int signIndex = 0;
		if (direction.equalsIgnoreCase("index"))
			signIndex = originalText.indexOf(sign);
		else
			signIndex = originalText.lastIndexOf(sign);

		if (region.equalsIgnoreCase("front")) {
			if (signIndex != -1) {
				return originalText.substring(0, signIndex);
			} else {
				return "";
			}

		} else {
			if (signIndex != -1) {
				return originalText.substring(signIndex + 1,
						originalText.length());
			} else {
				return "";
			}
		}
	}
}
