/*
 * Receives the actionNotify broadcast that RemindNotifier attaches to reminder notifications;
 * onReceive does nothing with it.
 */
package com.solrora.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyReceiver extends BroadcastReceiver {

	public static final String actionNotify = "com.solrora.receiver.ACTION_NOTIFY";
	
	
	public NotifyReceiver() {
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
