/*
 * Handles broadcasts for AceBandService. A screen-on broadcast starts the service. Any other
 * action refreshes bluetoothEnable from the adapter, then stops or resumes the shared reconnect
 * thread.
 */
package com.dramerel.aceband.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 蓝牙状态监听
 */
class BluetoothStateReceiver extends BroadcastReceiver {
    final AceBandService service;

    BluetoothStateReceiver(AceBandService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than screen-on is treated as a Bluetooth state change.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            context.startService(new Intent(context, AceBandService.class));
        } else {
            // Without an adapter, the previous bluetoothEnable value is kept and acted on.
            if (service.mBluetoothAdapter != null) {
                service.bluetoothEnable = service.mBluetoothAdapter.isEnabled();
            }
            Log.w(AceBandService.TAG, "BluetoothBroadcastReceiver bluetoothEnable = " + service.bluetoothEnable);
            // Bluetooth off drops the GATT and asks a running reconnect thread to stop. Bluetooth
            // on starts one if none runs, or lets a stopped one carry on.
            if (!service.bluetoothEnable) {
                service.disconnect();
                service.close();
                if (service.autoConnectThread != null) {
                    // The stop takes effect only when the thread next checks its loop condition,
                    // which may be after its current 10-second wait.
                    service.autoConnectThread.requestStop();
                }
            } else {
                if (service.autoConnectThread == null) {
                    service.autoConnectThread = new AutoReconnectThread(service);
                    service.autoConnectThread.start();
                } else {
                    service.autoConnectThread.cancelStop();
                }
            }
        }
    }
}
