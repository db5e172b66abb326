/*
 * Pads an int to at least two digits, so 8 gives "08" and 12 stays "12".
 */
package com.solrora.widget.calendar;

import java.text.DecimalFormat;

public class DateFormatUtil {
	/**
	 * 格式化日期 08 09
	 */
	static public String format2(int value)
	{
		DecimalFormat df = new DecimalFormat("00");
		return df.format(value);
	}
}
