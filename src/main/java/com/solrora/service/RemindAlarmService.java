package com.solrora.service;

import android.app.IntentService;
import android.content.Intent;

import com.solrora.remind.RemindManager;

/**
 * 定时提醒服务：重新设置用药提醒和复诊提醒的闹钟。
 * Started with remindAction after boot (BootReceiver), after a reminder is saved
 * (SaveMedicineRequest) and from the "me" page. RemindManager reads the reminders of the signed-in
 * user from greenDAO and arms them in AlarmManager; that work runs on the service's worker thread.
 */
public class RemindAlarmService extends IntentService {

	public static final String remindAction = "com.solrora.service.ACTION_REMIND_ALARM";

	public RemindAlarmService() {
		super("RemindAlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Other actions are ignored. IntentService handles one intent at a time on its worker
		// thread and stops when done.
		if (intent != null && remindAction.equals(intent.getAction())) {
			// The application context, since RemindManager keeps it for the life of the process.
			RemindManager.getInstance(getApplicationContext()).reschedule();
		}
	}
}
