/*
 * On any broadcast it receives, starts RemindAlarmService with that service's remind action. The
 * incoming intent's action is never checked, so every broadcast routed here has the same effect.
 */
package com.solrora.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrora.service.RemindAlarmService;

/**
 * 系统启动
 */
public class BootReceiver extends BroadcastReceiver {
 
	public BootReceiver(){
 
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		//初始化去定时提醒
		Intent sintent = new Intent(context, RemindAlarmService.class);
		sintent.setAction(RemindAlarmService.remindAction);
		context.startService(sintent);
		
	}
 
}
