package com.dramerel.aceband.ble.util;

import com.dramerel.aceband.ble.net.PrefUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time conversions. The band keeps local wall-clock time, so a band timestamp is the Unix
 * timestamp plus timeOffSet (the local zone offset in seconds); subtracting timeOffSet gives Unix
 * seconds. Day strings (ymd) from the SDK server are "yyyy-MM-dd".
 */
public class DateTimeUtil {

    public static final String YMD_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** seconds to add to a Unix timestamp to get the band's timestamp */
    public static int timeOffSet = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;

    /**
     * Local midnight of a "yyyy-MM-dd" day as Unix seconds.
     */
    public static int getUnitTimeByStringTimeYmd(String ymd) throws ParseException {
        return (int) (getCalendarByStringTimeYmd(ymd).getTimeInMillis() / 1000);
    }

    /**
     * Calendar set to local midnight of a "yyyy-MM-dd" day.
     */
    public static Calendar getCalendarByStringTimeYmd(String ymd) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // Locale.US reads the pattern the same whatever the device language. A string not in
        // yyyy-MM-dd form throws ParseException.
        calendar.setTime(new SimpleDateFormat(YMD_PATTERN, Locale.US).parse(ymd));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTimeString() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new java.util.Date());
    }

    /**
     * A band timestamp as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStringByDeviceTimeStamp(int deviceTimeStamp) {
        // timeOffSet is read once when the class loads, so a later zone or daylight-saving change
        // is not applied here.
        return getTimeStringByUnitStamp(deviceTimeStamp - timeOffSet);
    }

    /**
     * Unix seconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStringByUnitStamp(int unixTimeStamp) {
        // The factor 1000L makes the multiplication long, because unixTimeStamp * 1000 in int
        // overflows for any present-day time.
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new java.util.Date(unixTimeStamp * 1000L));
    }

    /**
     * The band's clock value for the present moment.
     */
    public static int getCurrentDeviceTimeStamp() {
        // In UTC+8, timeOffSet is 28800, so Unix 1700000000 becomes the band value 1700028800.
        return (int) (System.currentTimeMillis() / 1000) + timeOffSet;
    }

    /**
     * Whether the bound device's data was last synced today (pref devId + "last_sync_time",
     * Unix seconds, written by SyncSportSleepTask and reset to 0 on unbind).
     */
    public static boolean lastSyncTimeIsToday() {
        String devId = Keeper.getDevId(AppContextUtil.getInstance());
        // Stored as Unix seconds, not milliseconds. A value of 0 means never synced or unbound,
        // and it reads as not today.
        int lastSyncTime = (int) PrefUtil.readPreference(devId + "last_sync_time", 0);
        if (lastSyncTime == 0) {
            return false;
        }
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastSyncTime * 1000L);
        Calendar now = Calendar.getInstance();
        // Both year and day of year are compared in the local zone, because day of year alone
        // would also match the same date a year earlier.
        return last.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && last.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
