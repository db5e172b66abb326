/*
 * On actionSport, it first calls start2 on the SportAlarmScheduler singleton, then starts
 * SportCalculateService with its sport action. Intents with any other action are ignored.
 */
package com.solrora.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solrora.dailysport.SportAlarmScheduler;
import com.solrora.service.SportCalculateService;

public class SportReceiver extends BroadcastReceiver {

	public static final String actionSport = "com.solrora.receiver.ACTION_SPORT_MEASURE_RECEIVER";
	private String tag = SportReceiver.class.getName();

	
	public SportReceiver() {
		
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if(actionSport.equals(intent.getAction())){
			SportAlarmScheduler scheduler = SportAlarmScheduler.getInstance(context);
			scheduler.start2();
			Intent i = new Intent(SportCalculateService.sportAction).setClass(context, SportCalculateService.class);
			context.startService(i);
			Log.i(tag, "正在运行...SportReceiver..");
		}
	}

}
