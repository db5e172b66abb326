package com.dramerel.aceband.ble.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dramerel.aceband.ble.net.pub.UploadDataTask;

/**
 * Registered by AceBandSDKManager.init for ConnectivityManager.CONNECTIVITY_ACTION: when the phone
 * is online again, records that have not reached the server yet are uploaded.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getSystemService may return null here. That case is treated as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Runs on every connectivity broadcast that reports a connection. With no stored user
            // id, the upload gets an empty string.
            UploadDataTask.doUpoadDevTask((String) PrefUtil.readPreference("u_id", ""));
        }
    }
}
