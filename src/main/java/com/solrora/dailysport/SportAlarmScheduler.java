/*
 * Schedules a one-shot wakeup alarm that broadcasts to SportReceiver about ten minutes ahead,
 * through one shared instance. start2 works out the time and registers it with AlarmManager, and
 * cancel removes it. Both get their PendingIntent from createPendingIntent, which rebuilds an
 * equal one on each call, so cancel and a later start2 reach the alarm that was set before.
 */
package com.solrora.dailysport;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solrora.receiver.SportReceiver;
import com.solrora.util.CommonUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class SportAlarmScheduler {

    private String tag = SportAlarmScheduler.class.getName();
    
	private Context context ;
	private AlarmManager alarmManager;
	/**
	 * Set by the first getInstance call; later calls return it and ignore their Context argument.
	 */
	private static SportAlarmScheduler instance ;
	private int requestCode = 1024;
	
	private final int intervalMinutes = 10;   // 间隔时间
	
	private SportAlarmScheduler( Context context ) {
		this.context = context;
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	public static synchronized SportAlarmScheduler getInstance( Context context ){
		if( null == instance) {
			instance = new SportAlarmScheduler( context);
		}
		return instance ;
	}
	
	
	
	/**
	 * 如果要修改闹铃机制，就是要改这里的内容 
	 */
	public void start2(  ) {
		Log.i(tag,"start()...");
		scheduleNextAlarm( );
	}

	
	/**
	 * 设置下一个闹铃表，这里用了AlarmManager来设置下一个闹铃表
	 */
	private void scheduleNextAlarm(  ) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	    cal.add(Calendar.MINUTE, intervalMinutes);   // 10分钟的闹铃间隔
	    // Zeroing seconds and milliseconds rounds down, so the alarm fires 9 to 10 minutes out:
	    // 12:03:45.5 plus 10 minutes is 12:13:45.5, cut to 12:13:00, which is 9m14.5s from now.
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    
	    long nextAlarmTime = cal.getTimeInMillis();
	    Calendar curr = Calendar.getInstance();
	    curr.setTimeInMillis(nextAlarmTime);
        Log.i(tag, "nextAlarmTime[" + CommonUtils.dateFormat.format( curr.getTime()) + "]");
	    PendingIntent pendingIntent = createPendingIntent();
	    // A one-shot alarm: set replaces any earlier alarm with an equal PendingIntent, and
	    // RTC_WAKEUP reads nextAlarmTime as wall-clock time and wakes the device.
	    alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
	    
	}
	
	public PendingIntent createPendingIntent( ) {
		/**
		 * 这里intent.setClass()要先于PendingIntent.getBroadcast()
		 */
	    Intent intent = new Intent("com.solrora.receiver.ACTION_SPORT_MEASURE_RECEIVER");
	    intent.setClass(context, SportReceiver.class);
	    return PendingIntent.getBroadcast(context, requestCode , intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	
	public void cancel(  ) {
		PendingIntent pendingIntent = createPendingIntent();
		alarmManager.cancel(pendingIntent);
	}
	
}
