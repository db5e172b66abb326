/*
 * Retries the connection to the bound band until discovery finds the ACE Band service, a stop is
 * requested, or auto-reconnect is turned off. Each pass closes the GATT, power-cycles the adapter
 * if needed, connects and waits, and a failed pass reports a disconnect. On exit it clears
 * service.autoConnectThread so a later thread can start.
 */
package com.dramerel.aceband.sdk.service;

import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;

/**
 * 自动重连线程
 */
class AutoReconnectThread extends Thread {
    private boolean stopRequested = false;
    final AceBandService service;

    AutoReconnectThread(AceBandService service) {
        this.service = service;
    }

    public void requestStop() {
        stopRequested = true;
    }

    public void cancelStop() {
        stopRequested = false;
    }

    @Override
    public void run() {
        // Cleared first so a success left from an earlier connection does not end the loop at
        // once.
        service.onFindSupportService = false;
        while (!service.onFindSupportService && !stopRequested && AceBandService.autoReConnect) {
            Debug.logBle("AcebandService 正在尝试重连设备");
            try {
                String autoConnectAddress = Keeper.getBindDeviceMacAddress(service.getApplicationContext());
                if(autoConnectAddress.equals("")){
                    break;
                }
                service.close();
                // A nonzero status means the last discovery did not report GATT_SUCCESS. The
                // adapter cycle adds 1 + 3 + 0.5 seconds, so such a pass takes 14.5 seconds with
                // the 10-second wait below.
                if (service.disCoverServiceStatus != 0) {
                    service.mBluetoothAdapter.disable();
                    Thread.sleep(1000);
                    service.mBluetoothAdapter.enable();
                    Thread.sleep(3000);
                    service.initialize();
                    service.mBluetoothAdapter.startDiscovery();
                    Thread.sleep(500);
                    service.mBluetoothAdapter.cancelDiscovery();
                }
                service.connect(Keeper.getBindDeviceMacAddress(service.getApplicationContext()));
                Thread.sleep(10000);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            if (!service.onFindSupportService) {
                service.bandDisConnect();     //重连失败，通知断开，继续进行重连
            }
        }
        service.autoConnectThread = null;
    }
}
