/*
 * Wires GattPeripheral objects into Robolectric's Bluetooth shadows and registers the app's
 * services for binding. switchOn records a peripheral and installs a GATT connection interceptor
 * on its shadow device. advertise then pushes the peripheral's advertisement to every LE scan
 * active at that moment, through both the legacy callback list and BluetoothLeScanner. Tests call
 * switchOn before the app connects and advertise after its scan has started, and they must call
 * switchOffAll after each test because the on-air list is static.
 */
package com.solrora.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.OpenBluetoothActivity;
import com.solrora.standin.device.GattPeripheral;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts device stand-ins on the air under Robolectric's Bluetooth shadows: a GATT client the app opens to
 * a device's address reaches the stand-in, and the LE scans running when it advertises see it. Also
 * serves the app's own bound services as Android binds them.
 */
final class BleAir {

	/** the devices switched on in this test */
	private static final List<GattPeripheral> ON_AIR = new ArrayList<GattPeripheral>();

	private BleAir() {
	}

	/** Switches off every device of the test, so that none of its events reaches the next test. */
	static void switchOffAll() {
		for (GattPeripheral peripheral : ON_AIR) {
			peripheral.switchOff();
		}
		// The list is static, so it is cleared here; otherwise the next test would still hold, and
		// later switch off, devices it never switched on.
		ON_AIR.clear();
	}

	/**
	 * With Bluetooth off, the screen the opener started to ask for it: its confirm, the system's enable
	 * request, Bluetooth switched on and the request answered OK.
	 */
	static OpenBluetoothActivity switchBluetoothOnFrom(Activity opener) {
		// The opener's next started intent must target OpenBluetoothActivity; it is launched
		// explicitly because Robolectric only records started intents.
		OpenBluetoothActivity open = AppDriver.launch(OpenBluetoothActivity.class, AppDriver.nextStarted(opener));
		open.findViewById(R.id.btn_confirm).performClick();
		Intent enable = shadowOf(open).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// The adapter is enabled before the result is delivered, so the activity sees Bluetooth on
		// when it handles the result.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(open).receiveResult(enable, Activity.RESULT_OK, null);
		return open;
	}

	/** Switches the device on: GATT clients the app opens to its address reach it and connect. */
	static <T extends GattPeripheral> T switchOn(final T peripheral) {
		ON_AIR.add(peripheral);
		// The name and LE type are set on the shadow of the device for this address, which is the
		// device that scans and GATT connections report.
		ShadowBluetoothDevice device = shadowOf(remote(peripheral));
		device.setName(peripheral.getName());
		device.setType(BluetoothDevice.DEVICE_TYPE_LE);
		// The interceptor runs on every connectGatt the app makes to this device, so reconnects
		// get a fresh link too.
		device.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				final ShadowBluetoothGatt client = shadowOf(gatt);
				// The link is handed the app's original callback before that callback is replaced
				// below.
				GattPeripheral.Link link = peripheral.link(gatt, client.getGattCallback());
				for (BluetoothGattService service : link.services()) {
					// Services are registered before the callback is swapped, so a later
					// discoverServices on this client finds them.
					client.addDiscoverableService(service);
				}
				// From here on the shadow's GATT events go to the link instead of straight to the
				// app.
				client.setGattCallback(link);
				peripheral.deliver(new Runnable() {
					@Override
					public void run() {
						client.notifyConnection(peripheral.getAddress());
					}
				});
			}
		});
		return peripheral;
	}

	/** The device advertises once: every LE scan running now reports it. */
	static void advertise(GattPeripheral peripheral) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = remote(peripheral);
		// The callback list is copied first, so a callback that stops its scan on seeing the
		// device does not change the list being iterated.
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(adapter).getLeScanCallbacks())) {
			// A fixed RSSI of -60 is reported, the same value the scanner path uses below.
			callback.onLeScan(device, -60, peripheral.advertisement());
		}
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		// getBluetoothLeScanner returns null while Bluetooth is off, and then only the legacy
		// callbacks hear the device.
		if (scanner != null) {
			// One ScanResult with timestamp 0 is built from the parsed advertisement and shared by
			// every active scan.
			ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(peripheral.advertisement()), -60, 0);
			ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
			for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<ShadowBluetoothLeScanner.ScanParams>(
					shadow.getActiveScans())) {
				// Active scans started without a callback object are skipped, since there is
				// nothing to call.
				if (scan.scanCallback() != null) {
					scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
				}
			}
		}
	}

	/** Creates the app's service and lets bindService hand out its binder, as Android does. */
	static <T extends Service> T serve(Class<T> type) {
		// The service is created through Robolectric's lifecycle, so onCreate has run before
		// onBind is asked for the binder.
		T service = Robolectric.buildService(type).create().get();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, type);
		// The binder is registered for an explicit intent to the service class, so a bindService
		// with such an intent gets this binder and component name.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				service.onBind(intent));
		return service;
	}

	private static BluetoothDevice remote(GattPeripheral peripheral) {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(peripheral.getAddress());
	}
}
