/*
 * Drives one connection to the lung-function meter. initData registers the broadcast receiver and
 * binds GattAppService, and initViews starts a BLE scan. onDeviceFound either connects the bound
 * meter or fills the picker dialog, which calls setDeviceAddress and connectDevice. One
 * CountDownHelper timer bounds both the scan and the connect; it is cancelled once onServicesReady
 * has found the characteristics and published them in the static fields for sendHexCommand.
 * Notified bytes reach onValueReceived through the receiver, are reassembled into frames in
 * frameBuffer, then decoded by onFrameReceived and handed to deliverMeasurement.
 */
package com.solrora.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.adapter.DeviceAdapter;
import com.solrora.blueTooth.GattAppService;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.PeakFlowData;
import com.solrora.util.ByteConverter;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DialogUtil;
import com.solrora.view.BluetoothDeviceDialog;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 连接肺功能仪: scans for the lung-function meter, connects to the bound one (or the one picked
 * in BluetoothDeviceDialog) through GattAppService and waits for the user to blow. The reading is
 * posted as a PeakFlowData event (PFMeasureActivity, MearMonitorQuipMentActivity); when this screen
 * was not started for a result, the result screen LungFucationActivity is opened with it as the
 * "PeakFlowData" extra, which shows and uploads it.
 * <p>
 * The meter talks through the serial service 0000ffe1: commands are written to ffe3, its frames
 * arrive as notifications (or indications) of ffe2. A frame, in both directions:
 * <pre>
 * AC | address code (15 ASCII bytes) | function code (1) | frame length (2, big-endian, whole frame)
 *    | data | check (1) | AE
 * </pre>
 * A frame may come split over several notifications. A measurement frame carries at least 6 data
 * bytes: PEF in L/min, FEV1 and FVC in 0.01 L, each 2 bytes big-endian. Frames with less data
 * answer a command and carry no reading. A PEF of 0 means the blow was not valid.
 */
public class ConnectLungEquipmentActivity extends BaseActivity implements BluetoothAdapter.LeScanCallback {

	private static final String TAG = ConnectLungEquipmentActivity.class.getSimpleName();

	private static final UUID SERVICE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE_UUID = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

	private static final int FRAME_START = 0xAC;
	private static final int FRAME_END = 0xAE;
	private static final int ADDRESS_CODE_LENGTH = 15;
	/** start, address code, function code, frame length */
	private static final int HEADER_LENGTH = 1 + ADDRESS_CODE_LENGTH + 1 + 2;
	/** header, check, end */
	private static final int MIN_FRAME_LENGTH = HEADER_LENGTH + 2;
	/**
	 * Largest frame length accepted from the length field; the buffer holds two such frames, 512
	 * bytes.
	 */
	private static final int MAX_FRAME_LENGTH = 256;
	/**
	 * Data bytes a measurement frame needs: PEF, FEV1 and FVC at two bytes each.
	 */
	private static final int MEASUREMENT_DATA_LENGTH = 6;

	/** 扫描/连接的超时 */
	private static final long TIMEOUT = 10000L;

	/** The link of the open screen, for sendHexCommand; null while no meter is ready. */
	private static GattAppService sGattService;
	/**
	 * Set together with sGattService in onServicesReady and cleared together with it in
	 * connectionLost and onDestroy.
	 */
	private static BluetoothGattCharacteristic sWriteCharacteristic;

	private GattAppService gattService;
	private BluetoothAdapter bluetoothAdapter;
	private DeviceAdapter deviceAdapter;
	private BluetoothDeviceDialog deviceDialog;
	private MonitorEquipmentData equipmentData;
	private String deviceAddress;

	private boolean scanning;
	/**
	 * True from connectDevice until the connect times out, fails or the link drops. While it is
	 * false, the receiver ignores the service's broadcasts.
	 */
	private boolean connectRequested;
	/**
	 * True once the meter's characteristics are found; from then on the timer leaves the
	 * connection alone.
	 */
	private boolean ready;
	/**
	 * Set by the first valid reading; after that, further frames are ignored.
	 */
	private boolean delivered;
	private CountDownHelper timer;

	private BluetoothGattCharacteristic writeCharacteristic;
	private BluetoothGattCharacteristic notifyCharacteristic;
	/**
	 * Remember whether notify or indicate was switched on, so onDestroy switches off the same one.
	 */
	private boolean notifyEnabled;
	private boolean indicateEnabled;

	/** received bytes not yet taken as a frame */
	private final byte[] frameBuffer = new byte[MAX_FRAME_LENGTH * 2];
	/**
	 * Number of buffered bytes, always kept at the start of frameBuffer.
	 */
	private int frameBufferLength;

	private HeaderView headerView;
	private Button scanAgainButton;
	private TextView unknownTextView;
	private TextView statusTextView;
	private TextView deviceNameTextView;
	private ProgressBar loadingBar;
	private ImageView tickImage;

	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default).considerExifParams(true).build();

	/**
	 * Writes a command, given as hex digits, to the lung-function meter connected by the open
	 * screen. Nothing is sent while no meter is ready.
	 */
	public static void sendHexCommand(String hexCommand) {
		// The statics are read once into locals, so the null check and the write use the same pair
		// even if the fields are cleared meanwhile.
		GattAppService service = sGattService;
		BluetoothGattCharacteristic characteristic = sWriteCharacteristic;
		if (service == null || characteristic == null) {
			Log.w(TAG, "lung-function meter not connected, command dropped: " + hexCommand);
			return;
		}
		Log.i(TAG, "准备发送" + hexCommand);
		characteristic.setValue(ByteConverter.parseHexBytes(hexCommand));
		service.writeCharacteristic(characteristic);
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			gattService = ((GattAppService.GattBinder) service).getService();
			// A service that cannot initialize ends the screen.
			if (!gattService.initialize()) {
				finish();
			} else if (connectRequested && !TextUtils.isEmpty(deviceAddress)) {
				// a device was picked before the service was bound
				gattService.connect(deviceAddress);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			gattService = null;
		}
	};

	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Bluetooth was switched off, so the link cannot continue and the screen closes.
				if (!bluetoothAdapter.isEnabled()) {
					DialogUtil.showMessage(ConnectLungEquipmentActivity.this, R.string.buletooth_disconnect);
					finish();
				}
				return;
			}
			// only the meter this screen connects to
			String address = intent.getStringExtra(GattAppService.EXTRA_ADDRESS);
			// Drops broadcasts about other devices. It also drops anything that arrives while no
			// connect is requested, such as a late state change after a timeout.
			if (address == null || !address.equals(deviceAddress) || !connectRequested) {
				return;
			}
			if (GattAppService.ACTION_CONNECTION_STATE.equals(action)) {
				if (intent.getBooleanExtra(GattAppService.EXTRA_CONNECTED, false)) {
					statusTextView.setVisibility(View.VISIBLE);
					statusTextView.setText(R.string.connet_blueteeth_sucess);
				} else {
					DialogUtil.showMessage(ConnectLungEquipmentActivity.this, R.string.device_disconnect);
					// Resets the connect state and falls back to the scan-again prompt.
					connectionLost();
				}
			} else if (GattAppService.ACTION_REFRESHED.equals(action)) {
				onServicesReady();
			} else if (GattAppService.ACTION_READ.equals(action)) {
				byte[] value = intent.getByteArrayExtra(GattAppService.EXTRA_VALUE);
				if (value != null) {
					onValueReceived(value);
				}
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_connect_equipment;
	}

	@Override
	protected void initData() {
		super.initData();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		equipmentData = FeeDoctorApplication.getMonitorEquipmentData();
		if (equipmentData == null) {
			// the device picker records the chosen meter here
			equipmentData = new MonitorEquipmentData();
			FeeDoctorApplication.setMonitorEquipmentData(equipmentData);
		}
		deviceAdapter = new DeviceAdapter(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(GattAppService.ACTION_CONNECTION_STATE);
		filter.addAction(GattAppService.ACTION_REFRESHED);
		filter.addAction(GattAppService.ACTION_READ);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// the service's broadcasts stay inside the app
			registerReceiver(gattReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(gattReceiver, filter);
		}
		// Binding is asynchronous; if connectDevice runs first, onServiceConnected makes the
		// connect call.
		bindService(new Intent(this, GattAppService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void initViews() {
		CircleImageView deviceImage = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
		ImageLoader.getInstance().displayImage(equipmentData.getDeviceimageurl(), deviceImage, imageOptions);
		headerView = (HeaderView) findViewById(R.id.headerView);
		scanAgainButton = (Button) findViewById(R.id.btn_scan_again);
		unknownTextView = (TextView) findViewById(R.id.tv_unknow_intelligence);
		statusTextView = (TextView) findViewById(R.id.tv_connect_status);
		deviceNameTextView = (TextView) findViewById(R.id.tv_intelligence_testing);
		if (!TextUtils.isEmpty(equipmentData.getDevicename())) {
			deviceNameTextView.setText(equipmentData.getDevicename());
		}
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		tickImage = (ImageView) findViewById(R.id.iv_tick);
		tickImage.setImageResource(R.drawable.anim_tick);
		// Started last, because startScan updates the views looked up above.
		startScan();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		scanAgainButton.setOnClickListener(this);
		unknownTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_scan_again:
				startScan();
				break;
			case R.id.tv_unknow_intelligence:
				startActivity(new Intent(this, LungFunctionInstructionActivity.class));
				break;
		}
	}

	/**
	 * 开始扫描
	 */
	private void startScan() {
		// Without a Bluetooth adapter nothing can be scanned, so the screen closes.
		if (bluetoothAdapter == null) {
			DialogUtil.showMessage(this, R.string.toast_no_bluetooth);
			finish();
			return;
		}
		// A new scan drops any earlier connect request and readiness, so the receiver ignores the
		// previous link's broadcasts.
		connectRequested = false;
		ready = false;
		deviceAdapter.clearDevices();
		scanning = true;
		bluetoothAdapter.startLeScan(this);
		statusTextView.setVisibility(View.INVISIBLE);
		scanAgainButton.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		tickImage.setVisibility(View.GONE);
		// If no meter is connected within TIMEOUT, the timer calls stopScan.
		startTimer();
	}

	/**
	 * 停止扫描: also ends a connect attempt that has not become ready; offers to scan again.
	 */
	public void stopScan() {
		scanning = false;
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(this);
		}
		cancelTimer();
		// The not-found text shows only when no named device was seen; otherwise the devices stay
		// in the picker.
		if (deviceAdapter.getCount() == 0) {
			statusTextView.setVisibility(View.VISIBLE);
			statusTextView.setText(R.string.str_not_found);
		}
		scanAgainButton.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * 连接设备 set by setDeviceAddress (the picked or the bound meter).
	 */
	public void connectDevice() {
		// Without an address nothing happens. A second call while a connect is running is ignored,
		// for example when the bound meter keeps appearing in scan results.
		if (TextUtils.isEmpty(deviceAddress) || connectRequested) {
			return;
		}
		scanning = false;
		bluetoothAdapter.stopLeScan(this);
		if (deviceDialog != null && deviceDialog.isShowing()) {
			deviceDialog.dismiss();
		}
		connectRequested = true;
		ready = false;
		// Bytes left from an earlier link must not be joined to the new meter's frames.
		frameBufferLength = 0;
		scanAgainButton.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		statusTextView.setVisibility(View.VISIBLE);
		statusTextView.setText(R.string.connet_blueteeth_loading);
		// When the service is not bound yet, onServiceConnected connects once it is.
		if (gattService != null) {
			gattService.connect(deviceAddress);
		}
		// the link and its services have TIMEOUT to come up
		startTimer();
	}

	private void startTimer() {
		// Only one timer runs at a time; a new start replaces the old countdown.
		cancelTimer();
		timer = new CountDownHelper(TIMEOUT, 1000L);
		timer.setCountDownListener(new CountDownHelper.CountDownListener() {
			@Override
			public void onTick(long secondsLeft) {
			}

			@Override
			public void onFinish() {
				// On a timeout during a connect, the link is dropped and the request cleared. A
				// plain scan timeout skips this and only stops the scan below.
				if (connectRequested && !ready) {
					DialogUtil.showMessage(ConnectLungEquipmentActivity.this, R.string.connect_fail);
					if (gattService != null) {
						gattService.disconnect();
					}
					connectRequested = false;
				}
				if (!ready) {
					stopScan();
				}
			}
		});
		timer.start();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		// Scan results are moved to the main thread, where the adapter, the dialog and the flags
		// are used.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onDeviceFound(device, rssi);
			}
		});
	}

	/**
	 * A bound meter is connected as soon as it is seen; otherwise the named devices are offered in
	 * the picker.
	 */
	private void onDeviceFound(BluetoothDevice device, int rssi) {
		// Results still queued after the scan stopped or a connect began are dropped, as are
		// devices without a name.
		if (!scanning || isFinishing() || TextUtils.isEmpty(device.getName())) {
			return;
		}
		deviceAdapter.addOrUpdateDevice(device, rssi, 0);
		if (equipmentData.isBind()) {
			// the bound meter is known by its Bluetooth name or its address
			if (device.getName().equals(equipmentData.getBluetoothname())
					|| device.getAddress().equalsIgnoreCase(equipmentData.getDevicecode())) {
				// The first match connects, and connectDevice stops the scan; later matches are
				// ignored while the connect runs.
				setDeviceAddress(device.getAddress());
				connectDevice();
			}
		} else {
			// For an unbound meter, the picker is created once and reused. It shows the adapter,
			// which keeps growing while the scan runs.
			if (deviceDialog == null) {
				deviceDialog = new BluetoothDeviceDialog(this, deviceAdapter);
			}
			if (!deviceDialog.isShowing()) {
				deviceDialog.show();
			}
		}
	}

	/**
	 * Services discovered: looks up the meter's characteristics and switches its frames on.
	 */
	private void onServicesReady() {
		if (gattService == null) {
			return;
		}
		writeCharacteristic = gattService.getCharacteristic(SERVICE_UUID, WRITE_UUID);
		notifyCharacteristic = gattService.getCharacteristic(SERVICE_UUID, NOTIFY_UUID);
		if (writeCharacteristic == null || notifyCharacteristic == null) {
			// not a lung-function meter
			DialogUtil.showMessage(this, R.string.connect_fail);
			gattService.disconnect();
			connectRequested = false;
			stopScan();
			return;
		}
		int properties = notifyCharacteristic.getProperties();
		// Notification is preferred, and indication is used only when notify is not offered. With
		// neither, no flag is set and nothing is switched on.
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			notifyEnabled = true;
			gattService.setCharacteristicNotification(true, notifyCharacteristic);
		} else if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
			indicateEnabled = true;
			gattService.setCharacteristicIndication(true, notifyCharacteristic);
		}
		// From here on, sendHexCommand can write to this meter.
		sGattService = gattService;
		sWriteCharacteristic = writeCharacteristic;
		ready = true;
		// The meter is ready, so the timeout must no longer disconnect or stop anything.
		cancelTimer();
		loadingBar.setVisibility(View.GONE);
		tickImage.setVisibility(View.VISIBLE);
		AnimationDrawable tickAnim = (AnimationDrawable) tickImage.getDrawable();
		// Stopping first makes start replay the tick animation from its first frame, because start
		// does nothing on an animation that is already running.
		tickAnim.stop();
		tickAnim.start();
		statusTextView.setVisibility(View.VISIBLE);
		statusTextView.setText(R.string.lung_blow_prompt);
	}

	private void connectionLost() {
		connectRequested = false;
		ready = false;
		notifyEnabled = false;
		indicateEnabled = false;
		// From now on, sendHexCommand drops its commands.
		sGattService = null;
		sWriteCharacteristic = null;
		tickImage.setVisibility(View.GONE);
		stopScan();
	}

	/**
	 * Collects the bytes and takes every complete frame out of them; bytes that cannot start a
	 * frame are skipped.
	 */
	private void onValueReceived(byte[] value) {
		Log.i(TAG, "获取的十六进制" + ByteConverter.bytesToHexTrimmed(value, 0).replace(" ", ""));
		// Example: with 500 bytes buffered, a 20-byte chunk would need 520, which exceeds 512. The
		// buffer is emptied and the chunk starts afresh.
		if (frameBufferLength + value.length > frameBuffer.length) {
			// garbage piled up without a frame end: start over
			frameBufferLength = 0;
		}
		// A single chunk larger than the whole buffer is cut to 512 bytes.
		int length = Math.min(value.length, frameBuffer.length - frameBufferLength);
		System.arraycopy(value, 0, frameBuffer, frameBufferLength, length);
		frameBufferLength += length;

		while (frameBufferLength > 0) {
			int start = 0;
			// Finds the next frame start byte; everything before it is thrown away.
			while (start < frameBufferLength && (frameBuffer[start] & 0xff) != FRAME_START) {
				start++;
			}
			discardFrameBytes(start);
			// All 19 header bytes are needed before the length field can be read; a partial header
			// waits for the next notification.
			if (frameBufferLength < HEADER_LENGTH) {
				return;
			}
			// The length sits in header bytes 17 and 18, big-endian, and counts the whole frame.
			// Example: 0x00 0x1B gives 27, and 27 - 21 = 6 data bytes, which is a measurement.
			int frameLength = ((frameBuffer[HEADER_LENGTH - 2] & 0xff) << 8) | (frameBuffer[HEADER_LENGTH - 1] & 0xff);
			// An impossible length means this start byte did not begin a real frame. Dropping just
			// that byte lets the loop search for the next one.
			if (frameLength < MIN_FRAME_LENGTH || frameLength > MAX_FRAME_LENGTH) {
				discardFrameBytes(1);
				continue;
			}
			// The frame is incomplete, so the bytes are kept until more arrive.
			if (frameBufferLength < frameLength) {
				return;
			}
			// A wrong end byte gets the same resync as a bad length.
			if ((frameBuffer[frameLength - 1] & 0xff) != FRAME_END) {
				discardFrameBytes(1);
				continue;
			}
			byte[] frame = new byte[frameLength];
			System.arraycopy(frameBuffer, 0, frame, 0, frameLength);
			// The frame is removed before decoding, so the loop goes on with the bytes after it.
			discardFrameBytes(frameLength);
			onFrameReceived(frame);
		}
	}

	private void discardFrameBytes(int count) {
		// Shifts the remaining bytes to the front; System.arraycopy copies overlapping ranges
		// correctly.
		if (count <= 0) {
			return;
		}
		frameBufferLength -= count;
		System.arraycopy(frameBuffer, count, frameBuffer, 0, frameBufferLength);
	}

	private void onFrameReceived(byte[] frame) {
		int frameLength = frame.length;
		// The data length is the frame length minus header, check and end, that is minus 21, so a
		// 21-byte frame has no data.
		byte[] data = new byte[frameLength - MIN_FRAME_LENGTH];
		System.arraycopy(frame, HEADER_LENGTH, data, 0, data.length);

		PeakFlowData peakFlowData = new PeakFlowData();
		peakFlowData.startChar = String.format("%02x", frame[0]);
		peakFlowData.addressCode = new String(frame, 1, ADDRESS_CODE_LENGTH, Charset.forName("US-ASCII")).trim();
		// Index 16, the byte right after the address code.
		peakFlowData.functionCode = String.format("%02x", frame[HEADER_LENGTH - 3]);
		peakFlowData.length = String.valueOf(frameLength);
		peakFlowData.data = ByteConverter.bytesToHexTrimmed(data, 0).replace(" ", "");
		peakFlowData.crc = String.format("%02x", frame[frameLength - 2]);
		peakFlowData.endChar = String.format("%02x", frame[frameLength - 1]);
		// A command answer is decoded but never posted or delivered.
		if (data.length < MEASUREMENT_DATA_LENGTH) {
			// the answer to a command, no reading
			return;
		}
		// Example: data 01 2C 00 C8 01 2C gives PEF 300 L/min, FEV1 2.00 L and FVC 3.00 L.
		peakFlowData.pef = readUnsignedShort(data, 0);
		peakFlowData.fev1 = readUnsignedShort(data, 2) / 100f;
		peakFlowData.fvc = readUnsignedShort(data, 4) / 100f;
		deliverMeasurement(peakFlowData);
	}

	private static int readUnsignedShort(byte[] bytes, int offset) {
		// Read unsigned, so values run from 0 to 65535 without sign extension.
		return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
	}

	/**
	 * Posts the reading; a valid one is also shown on the result screen (unless a caller waits for
	 * this screen's result) and ends this screen. After an invalid blow the meter stays connected
	 * for another try.
	 */
	private void deliverMeasurement(PeakFlowData peakFlowData) {
		if (delivered) {
			return;
		}
		EventBus.getDefault().post(peakFlowData);
		// An invalid blow is still posted to subscribers, but delivered stays false, so the next
		// blow counts.
		if (peakFlowData.pef == 0) {
			statusTextView.setVisibility(View.VISIBLE);
			statusTextView.setText(R.string.lung_measure_invalid);
			return;
		}
		delivered = true;
		// getCallingActivity is null when the screen was started without a request for its result;
		// only then does this screen open the result screen itself.
		if (getCallingActivity() == null) {
			Intent intent = new Intent(this, LungFucationActivity.class);
			intent.putExtra("PeakFlowData", peakFlowData);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanning = false;
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(this);
		}
		cancelTimer();
		if (deviceDialog != null && deviceDialog.isShowing()) {
			deviceDialog.dismiss();
		}
		unregisterReceiver(gattReceiver);
		if (gattService != null && notifyCharacteristic != null) {
			if (notifyEnabled) {
				gattService.setCharacteristicNotification(false, notifyCharacteristic);
			}
			if (indicateEnabled) {
				gattService.setCharacteristicIndication(false, notifyCharacteristic);
			}
		}
		// The statics are cleared only if they still belong to this screen, so a link published by
		// another instance stays usable.
		if (sGattService == gattService) {
			sGattService = null;
			sWriteCharacteristic = null;
		}
		unbindService(serviceConnection);
		gattService = null;
	}
}
