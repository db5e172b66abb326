package com.solrora.widget.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, shown under the day number in the month grid.
 */
public class CalendarUtils {

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"冬", "腊" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private static Calendar selectedDate;

	private final int lunarMonth;
	private final int lunarDay;
	private final boolean leapMonth;

	public CalendarUtils(Calendar cal) {
		ChineseCalendar chinese = new ChineseCalendar();
		chinese.setTimeInMillis(cal.getTimeInMillis());
		// ICU's MONTH counts from 0, so adding 1 gives 1 to 12, and MONTH_NAMES[lunarMonth - 1]
		// then picks the month's name.
		lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
		lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/**
	 * Keeps the date last picked in the calendar.
	 */
	public static void saveSelectedDate(Calendar date) {
		selectedDate = (Calendar) date.clone();
	}

	/**
	 * The lunar day, e.g. "初八" or "廿三"; the first day of a month shows the month instead,
	 * e.g. "正月" or "闰四月".
	 */
	@Override
	public String toString() {
		if (lunarDay == 1) {
			return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
		}
		// Days 10, 20 and 30 are named here because the formula below would make day 10 TENS[1] +
		// UNITS[9], "十十".
		if (lunarDay == 10) {
			return "初十";
		}
		if (lunarDay == 20) {
			return "二十";
		}
		if (lunarDay == 30) {
			return "三十";
		}
		// Day 23 gives TENS[2] + UNITS[2], "廿三". Day 8 gives TENS[0] + UNITS[7], "初八".
		return TENS[lunarDay / 10] + UNITS[(lunarDay - 1) % 10];
	}
}
