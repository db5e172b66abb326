/*
 * Converts between epoch times, date strings and readable durations. The formatting and parsing
 * methods build a new formatter on every call, so no formatter state is shared between calls or
 * threads. Some methods take epoch milliseconds and others take epoch seconds, which they multiply
 * by 1000 before building a Date. parseDateTime, parseDate, formatMonthDay and toUnixTimestamp
 * return 0 or an empty string when the text does not match. The duration helpers split a count
 * into units with integer division, so any remainder below the smallest unit is dropped.
 */
package com.solrora.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**毫秒转 * 天 * 时 * 分 * 秒*/
    public static String formatDurationZh(long duration){

        final int second = 1000;
        final int minute = second * 60;
        final int hour = minute*60;
        // A day is 86,400,000 ms, which still fits in an int. The products below are computed as
        // long because dy and the other counts are Long.
        final int day  = 24 * hour;

        // Each unit is taken off in turn. For 90,061,000 ms this gives dy = 1, hr = 1, mm = 1 and
        // ss = 1, and anything left under one second is discarded.
        Long dy = duration / day;
        Long hr = (duration - (dy * day)) / hour;
        Long mm = (duration - (dy * day) - (hr*hour)) / minute;
        Long ss = (duration - (dy * day) - (hr*hour) - (mm*minute)) / second;

        StringBuffer sb=new StringBuffer();
        // Zero units are left out. So 3,600,000 ms gives only 1小时, and a duration under one second
        // gives an empty string.
        if (dy>0) {
            sb.append(dy+"天");
        }
        if (hr > 0) {
            sb.append(hr+"小时");
        }
        if (mm > 0) {
            sb.append(mm+"分");
        }
        if (ss > 0) {
            sb.append(ss+"秒");
        }
        return sb.toString();
    }

    /**
     * 取今天的日期 yyyyMMdd
     * @return
     */
    public static String getTodayDateCompact(){
        // Uses the device's default time zone and returns eight digits with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dt = sdf.format(new Date());
        return dt;
    }
    /**
     * 取当前的时间 HH:mm:ss
     * @return
     */
    public static String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String dt = sdf.format(new Date());
        return dt;
    }

    /**
     * 毫秒转时间 HH:mm
     * @return
     */
    public static String formatHourMinute(long timeMillis){
        // timeMillis is epoch milliseconds, shown in the default time zone on a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String value = sdf.format(new Date(timeMillis));
        return value;
    }

    /**
     * 毫秒转时间 HH:mm:ss
     * @return
     */
    public static String formatTimeOfDay(long timeMillis){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String value = sdf.format(new Date(timeMillis));
        return value;
    }
    /**
     * 取当前的时间
     * @return
     */
    public static String getCurrentTimeCompact(){
        // Returns six digits on a 24-hour clock, with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        String dt = sdf.format(new Date());
        return dt;
    }

    /**
     * 取时间 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String formatDateTimeSeconds(long ticks){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // ticks is epoch seconds, so it is multiplied by 1000 to get the millisecond value that
        // Date expects.
        String data = sdf.format(new Date(ticks * 1000));
        return data;
    }

    /**
     * 取时间
     * @return
     */
    public static String getDateTimeNow(){
        Date currentTime = new Date();
        // The style and field order come from the default locale, while getDateTimeChina uses a
        // fixed pattern.
        DateFormat formater=DateFormat.getDateTimeInstance();
        return formater.format(currentTime);
    }

    /**
     * 取时间
     * @return
     */
    public static String getDateTimeChina(){
        Date currentTime = new Date();
        // Locale.CHINA sets the formatting conventions, but the time zone is still the device
        // default.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
        return dateFormat.format(currentTime);
    }

    /**
     * 将日期时间转换为MM-dd格式
     * @param dateTime
     * @return
     */
    public static String formatMonthDay(String dateTime){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        Date date = null;
        try {
            // Parsing reads only from the start of the text and ignores anything after the date,
            // so a full date-time string still yields just its month and day.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that cannot be parsed returns an empty string instead of passing the exception
            // on.
            return "";
        }
        return simpleDateFormat.format(date);
    }

    public static String formatDateOnly(String dateTime){
        // Null or empty input returns an empty string before any parsing.
        if(TextUtils.isEmpty(dateTime))return "";
        // The same pattern is used to parse and to format, so only the leading date part comes
        // back and any time after it is dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simpleDateFormat.format(date);
    }


    public static String formatDateChinese(long ticks){
        // ticks is epoch seconds, as in formatDateTimeSeconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dateStr = sdf.format(new Date(ticks * 1000));
        return dateStr;
    }

    /**
     * 将日期时间转换为要的格式
     * @param dateTime
     * @return
     */
    public static Long parseDateTime(String dateTime){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Returns epoch milliseconds. If parsing fails, this 0 default is returned.
        Long ticks = 0L;
        try {
            Date date = simpleDateFormat.parse(dateTime);
            ticks = date.getTime();
        } catch (ParseException e) {

        }
        return ticks;
    }

    /**
     * 将日期时间转换为要的格式
     * @param dateTime
     * @return
     */
    public static Long parseDate(String dateTime){
        // Date-only form: the result is midnight at the start of that day in the default time
        // zone, in milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Long ticks = 0L;
        try {
            Date date = simpleDateFormat.parse(dateTime);
            ticks = date.getTime();
        } catch (ParseException e) {

        }
        return ticks;
    }

    /**
     * Unlike the other formatters, ticks here is epoch milliseconds and the pattern comes from the
     * caller.
     */
    public static String formatWithPattern(long ticks, String pattern){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(ticks);
        return simpleDateFormat.format(date);
    }

    /**将时间转换为时间戳*/
    public static String toUnixTimestamp(String dateText,String format) {
        String str = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // The result is whole epoch seconds as text. Any exception, from the pattern or from
            // the input, leaves the empty string.
            long time = sdf.parse(dateText).getTime() / 1000;
            str = String.valueOf(time);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

    public static String formatDateMinute(long ticks){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // ticks is epoch seconds, and the output has no seconds field.
        String dateStr = sdf.format(new Date(ticks * 1000));
        return dateStr;
    }

    /**
     * 毫秒转 * 时 * 分 * 秒
     * @param duration 毫秒
     * @return
     */
    public static String formatDurationClock(Long duration){

        final int second = 1000;
        final int minute = second * 60;
        final int hour = minute*60;
        final int day  = 24 * hour;

        Long dy = duration / day;
        Long hr = (duration - (dy * day)) / hour;
        Long mm = (duration - (dy * day) - (hr*hour)) / minute;
        Long ss = (duration - (dy * day) - (hr*hour) - (mm*minute)) / second;

        // Hours, minutes and seconds are each padded to two digits and joined by colons. Days,
        // when there are any, come first, followed by 天 with no separator. For 90,061,000 ms the
        // result is 1天01:01:01, and for 61,000 ms it is 00:01:01.
        StringBuffer sb=new StringBuffer();
        if (dy>0) {
            sb.append(dy);
            sb.append("天");
        }
        if (hr > 0) {
            if(hr < 10) sb.append("0"+hr);
            else sb.append(hr);
            sb.append(":");
        }else{
            sb.append("00:");
        }

        if (mm >= 0) {
            if (mm < 10) sb.append("0"+mm);
            else sb.append(mm);
            sb.append(":");
        }else{
            sb.append("00");
            sb.append(":");
        }

        if (ss > 0) {
            if (ss < 10) sb.append("0"+ss);
            else sb.append(ss);
        }else{
            sb.append("00");
        }

        return sb.toString();
    }

    /**
     * 将秒数格式为：hh:mm:ss 或 mm:ss
     * @param second
     * @return
     */
    public static String formatElapsedClock(long second,boolean isShowHour){
        String hh = "",mm = "",ss = "",hhmmss = "";
        // Hours are not capped at 24 and can run past two digits; any value under 10 gets a
        // leading zero. For 3,725 seconds, hh = 01, mm = 02 and ss = 05.
        hh = (second/3600)>9?""+(second/3600):"0"+(second/3600);
        mm = (second%3600/60)>9?""+(second%3600/60):"0"+(second%3600/60);
        ss = ((second%3600%60)>9?""+(second%3600%60):"0"+(second%3600%60));
        // When hours are hidden they are dropped, not added into the minutes, so 3,725 seconds
        // shows as 02:05.
        if (isShowHour) {
            hhmmss = hh+":"+mm+":"+ss;
        } else {
            hhmmss = mm+":"+ss;
        }

        return hhmmss;
    }
    /**
     * 将秒数格式为：hh小时mm分 或 mm分ss秒
     * @param second
     * @return
     */
    public static String formatElapsedZh(long second,boolean isShowHour){
        String hh = "",mm = "",ss = "",hhmmss = "";
        hh = (second/3600)>9?""+(second/3600):"0"+(second/3600);
        mm = (second%3600/60)>9?""+(second%3600/60):"0"+(second%3600/60);
        ss = ((second%3600%60)>9?""+(second%3600%60):"0"+(second%3600%60));
        // The padding is the same as in formatElapsedClock. With hours shown the seconds are left
        // out, so 3,725 gives 01小时02分; otherwise it gives 02分05秒.
        if (isShowHour) {
            hhmmss = hh+"小时"+mm+"分";
        } else {
            hhmmss = mm+"分"+ss+"秒";
        }

        return hhmmss;
    }
    public static String formatMinutesZh(long minutes){
        String hh = "",mm = "",hhmmss = "";
        // The input is minutes, not seconds: 125 gives 02小时05分.
        hh = (minutes/60)>9?""+(minutes/60):"0"+(minutes/60);
        mm = (minutes%60)>9?""+(minutes%60):"0"+(minutes%60);
        hhmmss = hh+"小时"+mm+"分";
        return hhmmss;
    }
}
