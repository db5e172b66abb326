/*
 * Runs one timed Bluetooth LE scan and reports results to a ScanDeviceListener. startScan gets the
 * scanner from the system BluetoothManager, starts it and posts stopRunnable on the main looper.
 * stopScan can be reached from that timer, from a scan failure or from a caller; it cancels the
 * timer, stops the scanner and calls scanFinish. The scanning flag gates both result delivery and
 * stopScan, so scanFinish comes once per started scan.
 */
package com.dramerel.aceband.ble.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dramerel.aceband.ble.bean.BandDeviceBean;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.sdk.ScanDeviceListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Scans for Bluetooth LE devices for 10 seconds. Each device is reported once per scan; scanFinish
 * is called when the scan ends, by time or by stopScan.
 */
public class ScanDeviceTask {

    private static final long SCAN_PERIOD_MS = 10000;

    private final Context context;
    private final ScanDeviceListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> foundAddresses = new HashSet<String>();
    private BluetoothLeScanner scanner;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // HashSet.add returns false for an address already seen, so each device is reported
            // once per scan. Results that arrive after stopScan are dropped by the scanning check.
            if (scanning && foundAddresses.add(result.getDevice().getAddress())) {
                listener.scanFindOneDevice(new BandDeviceBean(result.getDevice(), result.getRssi()));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Debug.logBle("scan failed: " + errorCode);
            stopScan();
        }
    };

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public ScanDeviceTask(Context context, ScanDeviceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startScan() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // If there is no BluetoothManager, adapter or scanner, the listener still gets scanFinish,
        // so a caller waiting for the end of the scan is told.
        if (scanner == null) {
            Debug.logBle("Bluetooth is off or missing, no scan");
            listener.scanFinish();
            return;
        }
        foundAddresses.clear();
        scanning = true;
        scanner.startScan(scanCallback);
        handler.postDelayed(stopRunnable, SCAN_PERIOD_MS);
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        // Without this, a timer left over from a stopped scan could end a new scan started within
        // the 10 seconds.
        handler.removeCallbacks(stopRunnable);
        scanner.stopScan(scanCallback);
        listener.scanFinish();
    }

    public boolean isScanning() {
        return scanning;
    }
}
