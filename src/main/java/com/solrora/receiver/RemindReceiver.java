/*
 * Turns an actionRemind alarm broadcast into a RemindService start, passing the serialized Remind
 * along. RemindManager builds these broadcasts with the reminder as the "remind" extra. Any other
 * action is ignored.
 */
package com.solrora.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solrora.remind.Remind;
import com.solrora.service.RemindService;

public class RemindReceiver extends BroadcastReceiver {

	public static final String actionRemind = "com.solrora.remind.ACTION_REMIND";
	private String tag = SportReceiver.class.getName();

	
	public RemindReceiver() {

	}
	@Override
	public void onReceive(Context context, Intent intent) {

		if(actionRemind.equals(intent.getAction())){
			// Null when the extra is missing; the null is still forwarded to the service
			// unchanged.
			Remind remind = (Remind) intent.getSerializableExtra("remind");
			// The action plus the service class: an implicit service intent is refused since
			// Android 5.
			Intent i = new Intent(RemindService.remindAction);
			i.setClass(context, RemindService.class);
			i.putExtra("remind", remind);
			context.startService(i);
			Log.i(tag, "正在运行...RemindReceiver..");
		}
	}
}
