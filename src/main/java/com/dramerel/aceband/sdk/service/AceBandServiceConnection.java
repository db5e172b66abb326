/*
 * Binds the SDK to the local AceBandService. Once bound, it stores the service on the manager,
 * initializes Bluetooth, registers the SDK manager as observer and connects to the bound device
 * address.
 */
package com.dramerel.aceband.sdk.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.sdk.AceBandSDKManager;

/**
 * 服务连接类
 */
class AceBandServiceConnection implements ServiceConnection {
    final AceBandSerivceManager manager;

    AceBandServiceConnection(AceBandSerivceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be AceBandService's LocalBinder, so the service has to run in this
        // process.
        manager.aceBandService = ((AceBandService.LocalBinder) iBinder).getService();
        if (!manager.aceBandService.initialize())
            Log.e(AceBandSerivceManager.TAG, "Unable to initialize Bluetooth");
        manager.mDeviceAddress = Keeper.getBindDeviceMacAddress(manager.mContext);
        // Removes any earlier registration first, so a rebind does not add the same observer
        // twice.
        manager.aceBandService.unRegisterObserver(AceBandSDKManager.getInstance());
        manager.aceBandService.registerObserver(AceBandSDKManager.getInstance());
        // 开启服务时就连接已绑定的设备
        manager.aceBandService.connect(manager.mDeviceAddress);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        manager.aceBandService = null;
    }
}
