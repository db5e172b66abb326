/*
 * Finishes an unbind after the device task succeeds: it clears the local binding and sync markers,
 * unbinds through AceBandSerivceManager, reports to the callback, then calls
 * BleTask.shutdownExecutors. A failure is only passed on to the callback.
 */
package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.task.BleTask;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.sdk.service.AceBandSerivceManager;

class UnBindDeviceListener implements BleTaskListener {

    private final AceBandSDKManager sdkManager;

    private final BindOrUnBindDeviceCallback callback;

    UnBindDeviceListener(AceBandSDKManager sdkManager,
                         BindOrUnBindDeviceCallback callback) {
        this.sdkManager = sdkManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        Keeper.clearBindDevice(sdkManager.mContext);
        // Read after the binding is cleared; the keys below are this id with the name appended, so
        // id AB gives ABlast_sync_time.
        String devId = Keeper.getDevId(sdkManager.mContext);
        //清除最后一次同步的系统时间
        PrefUtil.writePreference(devId + "last_sync_alldata_in_systemmills", 0L);
        //清除最后一次同步数据的时间
        PrefUtil.writePreference(devId + "last_sync_time", 0);

        AceBandSerivceManager.getInstance().unBindDevice(sdkManager.mContext);
        callback.onComplete(Keeper.getDevId(sdkManager.mContext));

        // Executors are shut down last, only after the callback has been called.
        BleTask.shutdownExecutors();
    }

    @Override
    public void onFailed(String errorMsg) {
        callback.onError(errorMsg);
    }
}
