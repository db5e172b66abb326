package com.solrora.blueTooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * GATT client for the monitoring devices (inhaler monitor, lung-function meter). One connection
 * per service instance; every screen that binds gets the same instance, so a second connect to
 * the address already connected only announces the link again.
 * <p>
 * Results are sent as broadcasts inside the app:
 * <ul>
 * <li>{@link #ACTION_CONNECTION_STATE}: extras "ADDRESS" (String), "CONNECTED" (boolean)</li>
 * <li>{@link #ACTION_REFRESHED}: services discovered, characteristics can be looked up; extra "ADDRESS"</li>
 * <li>{@link #ACTION_READ}: a characteristic was read or notified/indicated; extras "ADDRESS", "VALUE" (byte[])</li>
 * </ul>
 * Android runs one GATT request at a time, so reads, writes and descriptor writes are queued and
 * each starts when the previous one has completed.
 */
public class GattAppService extends Service {

	private static final String TAG = GattAppService.class.getSimpleName();

	public static final String ACTION_CONNECTION_STATE = "com.broadcom.gatt.connection_state";
	public static final String ACTION_REFRESHED = "com.broadcom.gatt.refreshed";
	public static final String ACTION_READ = "com.broadcom.gatt.read";

	public static final String EXTRA_ADDRESS = "ADDRESS";
	public static final String EXTRA_CONNECTED = "CONNECTED";
	public static final String EXTRA_VALUE = "VALUE";

	/** client characteristic configuration descriptor: switches notification/indication on the device */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder binder = new GattBinder();

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothGatt bluetoothGatt;
	private String deviceAddress;
	/**
	 * Guarded by the service's monitor. connect() reads them to replay the current state to a
	 * screen that binds later.
	 */
	private boolean connected;
	private boolean servicesDiscovered;

	/** GATT requests waiting for the one in flight to complete */
	private final LinkedList<GattOperation> operations = new LinkedList<GattOperation>();
	/**
	 * Set from the moment a request is accepted until its completion callback. It is cleared on
	 * disconnect and close, because no callback follows then and the queue would otherwise stall.
	 */
	private boolean operationPending;

	public class GattBinder extends Binder {
		public GattAppService getService() {
			return GattAppService.this;
		}
	}

	private interface GattOperation {
		/** @return whether the request was accepted, i.e. a completion callback will follow */
		boolean execute(BluetoothGatt gatt);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// the last screen left: drop the link
		close();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	/**
	 * Looks up the Bluetooth adapter.
	 *
	 * @return false when the phone has no Bluetooth
	 */
	public boolean initialize() {
		if (bluetoothAdapter != null) {
			return true;
		}
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			Log.e(TAG, "Unable to initialize BluetoothManager.");
			return false;
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Connects to the device with this address. The outcome arrives as ACTION_CONNECTION_STATE and,
	 * once the services are known, ACTION_REFRESHED. If this address is already connected, both are
	 * sent again at once for the screen that asks.
	 *
	 * @return whether a connection is under way or already there
	 */
	public boolean connect(String address) {
		if (bluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.w(TAG, "BluetoothAdapter not initialized or invalid address: " + address);
			return false;
		}
		synchronized (this) {
			// Same address and a client still held: reuse it rather than open a second client.
			if (address.equals(deviceAddress) && bluetoothGatt != null) {
				if (connected) {
					broadcastConnectionState(address, true);
					if (servicesDiscovered) {
						broadcastAddress(ACTION_REFRESHED, address);
					}
					return true;
				}
				Log.d(TAG, "Reconnecting with the existing BluetoothGatt to " + address);
				// The link dropped but the client is kept, so ask it to reconnect.
				return bluetoothGatt.connect();
			}
			// another device: release the old link first
			closeGatt();
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
			deviceAddress = address;
			// autoConnect false: a direct connection attempt, reported through gattCallback.
			bluetoothGatt = device.connectGatt(this, false, gattCallback);
			Log.d(TAG, "Trying to create a new connection to " + address);
			return bluetoothGatt != null;
		}
	}

	/**
	 * Drops the link; ACTION_CONNECTION_STATE with CONNECTED false follows.
	 */
	public void disconnect() {
		// Read once into a local, because close() on another thread can set the field to null.
		BluetoothGatt gatt = bluetoothGatt;
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	/**
	 * @return the characteristic of the connected device, or null when the device has no such
	 *         service or characteristic or the services are not discovered yet
	 */
	public BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
		BluetoothGatt gatt = bluetoothGatt;
		if (gatt == null || serviceUuid == null || characteristicUuid == null) {
			return null;
		}
		BluetoothGattService service = gatt.getService(serviceUuid);
		if (service == null) {
			return null;
		}
		return service.getCharacteristic(characteristicUuid);
	}

	/**
	 * Reads the characteristic; its value arrives as ACTION_READ.
	 */
	public void readCharacteristic(final BluetoothGattCharacteristic characteristic) {
		if (characteristic == null) {
			return;
		}
		enqueue(new GattOperation() {
			@Override
			public boolean execute(BluetoothGatt gatt) {
				return gatt.readCharacteristic(characteristic);
			}
		});
	}

	/**
	 * Writes the value the caller has set on the characteristic. The value is taken now, so the
	 * caller may set the next command before this one has gone out.
	 */
	public void writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
		if (characteristic == null || characteristic.getValue() == null) {
			return;
		}
		// Copied now, because the caller may set the next command on the same characteristic
		// object before this write runs. The copy is put back just before sending.
		final byte[] value = characteristic.getValue().clone();
		enqueue(new GattOperation() {
			@Override
			public boolean execute(BluetoothGatt gatt) {
				characteristic.setValue(value);
				return gatt.writeCharacteristic(characteristic);
			}
		});
	}

	/**
	 * Switches notifications of the characteristic on or off; notified values arrive as ACTION_READ.
	 */
	public void setCharacteristicNotification(boolean enabled, BluetoothGattCharacteristic characteristic) {
		setClientConfiguration(characteristic, enabled,
				enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	}

	/**
	 * Switches indications of the characteristic on or off; indicated values arrive as ACTION_READ.
	 */
	public void setCharacteristicIndication(boolean enabled, BluetoothGattCharacteristic characteristic) {
		setClientConfiguration(characteristic, enabled,
				enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	}

	private void setClientConfiguration(final BluetoothGattCharacteristic characteristic, boolean enabled, final byte[] configValue) {
		BluetoothGatt gatt = bluetoothGatt;
		if (gatt == null || characteristic == null) {
			return;
		}
		// local registration, then tell the device through its configuration descriptor
		gatt.setCharacteristicNotification(characteristic, enabled);
		final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		// Without a configuration descriptor only the local registration is made and nothing is
		// written to the device.
		if (descriptor == null) {
			return;
		}
		enqueue(new GattOperation() {
			@Override
			public boolean execute(BluetoothGatt gatt) {
				descriptor.setValue(configValue);
				return gatt.writeDescriptor(descriptor);
			}
		});
	}

	private void enqueue(GattOperation operation) {
		synchronized (this) {
			// Requests made before connect() or after close() are dropped.
			if (bluetoothGatt == null) {
				Log.w(TAG, "BluetoothGatt not initialized");
				return;
			}
			operations.add(operation);
		}
		// Called outside the block above, because nextOperation takes the same lock itself.
		nextOperation();
	}

	/**
	 * Starts queued requests until one is accepted; the completion callback starts the next. A
	 * request the stack refuses is skipped.
	 */
	private synchronized void nextOperation() {
		// A loop, so that a refused request does not stall the queue: the next one is tried at
		// once.
		while (!operationPending && !operations.isEmpty() && bluetoothGatt != null) {
			GattOperation operation = operations.poll();
			operationPending = true;
			if (!operation.execute(bluetoothGatt)) {
				Log.w(TAG, "GATT request refused");
				operationPending = false;
			}
		}
	}

	private synchronized void operationCompleted() {
		operationPending = false;
		nextOperation();
	}

	/**
	 * Releases the GATT client; a later connect starts a new one.
	 */
	private synchronized void close() {
		closeGatt();
		deviceAddress = null;
	}

	private synchronized void closeGatt() {
		operations.clear();
		operationPending = false;
		connected = false;
		servicesDiscovered = false;
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	/**
	 * setPackage limits delivery to this app's receivers.
	 */
	private void broadcastConnectionState(String address, boolean isConnected) {
		Intent intent = new Intent(ACTION_CONNECTION_STATE);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_ADDRESS, address);
		intent.putExtra(EXTRA_CONNECTED, isConnected);
		sendBroadcast(intent);
	}

	private void broadcastAddress(String action, String address) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_ADDRESS, address);
		sendBroadcast(intent);
	}

	private void broadcastValue(String address, byte[] value) {
		Intent intent = new Intent(ACTION_READ);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_ADDRESS, address);
		intent.putExtra(EXTRA_VALUE, value);
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Callbacks arrive on a Binder thread, hence the locking around shared state.
			String address = gatt.getDevice().getAddress();
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				synchronized (GattAppService.this) {
					connected = true;
					servicesDiscovered = false;
				}
				Log.i(TAG, "Connected to GATT server " + address);
				broadcastConnectionState(address, true);
				// ACTION_REFRESHED follows only when discovery succeeds.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				synchronized (GattAppService.this) {
					connected = false;
					servicesDiscovered = false;
					// Nothing queued can run on a dropped link, and no completion callback will
					// come for the request in flight.
					operations.clear();
					operationPending = false;
				}
				Log.i(TAG, "Disconnected from GATT server " + address);
				broadcastConnectionState(address, false);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				synchronized (GattAppService.this) {
					servicesDiscovered = true;
				}
				broadcastAddress(ACTION_REFRESHED, gatt.getDevice().getAddress());
			} else {
				// On failure no ACTION_REFRESHED is sent and servicesDiscovered stays false.
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// A failed read broadcasts nothing but still frees the queue.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastValue(gatt.getDevice().getAddress(), characteristic.getValue());
			}
			operationCompleted();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The write status is not checked; the callback only starts the next request.
			operationCompleted();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			operationCompleted();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notified and indicated values use the same action as reads, so receivers cannot tell
			// them apart.
			broadcastValue(gatt.getDevice().getAddress(), characteristic.getValue());
		}
	};
}
