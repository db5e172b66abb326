/*
 * Runs a Bluetooth LE session with the monitoring device whose code comes from the application's
 * stored equipment data, and collects that device's history records. initData registers a
 * broadcast receiver, then binds GattAppService, which connects once bound. On the refresh
 * broadcast the receiver looks up the write characteristic and the main and battery
 * characteristics, sends the start command and subscribes. Each value read is posted to the
 * main-thread handler and dispatched by onDataReceived, which answers device replies with fixed
 * hex commands and passes history packets to parseHistoryPacket to be split into 6-byte records.
 * Disconnection, Bluetooth being turned off, a nonzero peak-flow event or the return from the sync
 * screen ends the activity, and releaseResources undoes the receiver, the subscriptions and the
 * binding once.
 */
package com.solrora.activity;

import android.app.AlertDialog;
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.blueTooth.GattAppService;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.PeakFlowData;
import com.solrora.util.ByteConverter;
import com.solrora.util.DialogUtil;
import com.solrora.view.CommonDialog;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.UUID;

public class MearMonitorQuipMentActivity extends BaseActivity implements View.OnClickListener {
	/**连接状态：未连接*/
	private static final int STATE_DISCONNECTED = 0;
	/**连接状态：正在连接*/
	private static final int STATE_CONNECTING = 1;
	/**连接状态：已连接*/
	private static final int STATE_CONNECTED = 2;
	/**连接状态：服务已发现，可以通讯*/
	private static final int STATE_READY = 4;
	/**
	 * Handler message codes. MSG_READ_VALUE carries the raw bytes of a read broadcast in msg.obj,
	 * so that parsing runs on the main thread.
	 */
	private static final int MSG_READ_VALUE = 0x88;
	private static final int MSG_FINISH = 17;
	private static final int MSG_SHOW_BIND_DIALOG = 18;
	private static final int MSG_CHECK_BIND_DIALOG = 19;
	/** 设备名称*/
	public static final String EXTRA_NAME = "NAME";
	/** 设备地址*/
	public static final String EXTRA_ADDRESS = "ADDRESS";
	/** 服务UUID*/
	public static final String EXTRA_SERVICE = "SERVICE";
	/** 特征UUID*/
	public static final String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";
	private static final String TAG = MearMonitorQuipMentActivity.class.getSimpleName();

	/** 显示图片的配置 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default).considerExifParams(true)
			.build();

	private GattAppService gattService;
	/** 主GATT服务*/
	private GattAppService mainGattService;
	/** 电池服务*/
	private GattAppService batteryGattService;
	/** 连接状态*/
	private int connectionState;

	/** 服务UUID*/
	private UUID serviceUuid;
	/** 特征UUID*/
	private UUID characteristicUuid;

	/** 写读服务*/
	private BluetoothGattCharacteristic mCharacteristic;
	private BluetoothGattCharacteristic mainCharacteristic;
	private BluetoothGattCharacteristic batteryCharacteristic;

	/**
	 * Holds history payload bytes across packets. It is 256*128-1 = 32767 bytes, so it fits at
	 * most 5461 whole 6-byte records (5461*6 = 32766).
	 */
	private byte[] receiveBuffer = new byte[256 * 128 - 1];
	/**
	 * Next free index in receiveBuffer. appendToBuffer advances it and rejects any packet that
	 * would run past the end of the buffer.
	 */
	private int bufferOffset;

	/**
	 * Set once a value starting fd8a0d arrives. Until then onDataReceived replies only to fd8b06,
	 * and every refresh resends the start command.
	 */
	private boolean headerSeen = false;
	private boolean initSent = false;
	private boolean pendingFlag = false;
	private String pendingCommand;
	/**
	 * True while history packets are being collected. An fd85 reply or a nonzero fd8502 count sets
	 * it; the end marker or a zero count clears it.
	 */
	private boolean receiving;

	/**
	 * Once true, onDataReceived stops calling parseHistoryPacket, so later packets are never
	 * appended.
	 */
	private boolean dataComplete;
	/**
	 * Number of 6-byte records announced by the length field of the fd85 header. It caps how many
	 * records are split out of the buffer.
	 */
	private int recordCount;

	/**
	 * Holds the split records. Each one is inserted at index 0, so the list ends up in reverse
	 * buffer order.
	 */
	private ArrayList<byte[]> dataPackets = new ArrayList<byte[]>();
	private ArrayList<Integer> integerList;

	/**
	 * Static, so it is shared by all instances; it is reset to -1 each time initData runs.
	 */
	public static int sCurrentIndex = -1;

	long timestamp;

	/** 绑定设备的code*/
	private String deviceCode;

	private HeaderView headerView;

	private CommonDialog progressDialog;

	/**
	 * Record which subscriptions are active on each characteristic, so that releaseResources turns
	 * off only what was turned on.
	 */
	private boolean notifyEnabled;
	private boolean indicateEnabled;
	private boolean batteryNotifyEnabled;
	private boolean batteryIndicateEnabled;

	/**
	 * Set by releaseResources so that unregistering and unbinding happen once, although both
	 * startSyncAndClose and onDestroy call it.
	 */
	private boolean released;

	/** 监护设备的数据*/
	private MonitorEquipmentData equipmentData;

	private Button startButton;
	private CircleImageView avatarImage;
	private ImageView tickImage;
	private TextView testingText;

	/**连接设备的dialog*/
	private AlertDialog bindDialog;

	/**
	 * Request code for SyncDeviceInfoActivity; a result with this code finishes this activity.
	 */
	private int REQUEST_SYNC = 0x11;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_READ_VALUE:
					if (msg.obj != null) {
						onDataReceived((byte[]) msg.obj);
					}
					break;
				// Sent by the receiver when Bluetooth is turned off or a device disconnects. The
				// progress dialog is dismissed first, if it exists.
				case MSG_FINISH:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					finish();
					break;
				case MSG_SHOW_BIND_DIALOG:
					// Confirming opens the sync screen at once; cancelling does nothing and leaves
					// this screen open.
					bindDialog = DialogUtil.showRemindDialog(MearMonitorQuipMentActivity.this, R.string.bindSuccess, new DialogUtil.Callback<Void>() {
						@Override
						public void onCancel(Void param) {
							cancelled(param);
						}

						@Override
						public void onConfirm(Void param) {
							confirmed(param);
						}

						public void confirmed(Void param) {
							startSyncAndClose();
						}

						public void cancelled(Void param) {
						}
					});
					//3秒钟监测一次，是否在绑定界面，如果未操作，自动跳入同步界面
					handler.sendEmptyMessageDelayed(MSG_CHECK_BIND_DIALOG, 1000*3);
					break;
				// Only the single check queued when the dialog appeared runs, and it is not
				// rescheduled. If the dialog is still showing at that moment, it behaves as if the
				// user had confirmed.
				case MSG_CHECK_BIND_DIALOG:
					if (bindDialog!=null&&bindDialog.isShowing()){
						startSyncAndClose();
					}
					break;
			}
		}
	};

	/**
	 * The released guard stops a confirm and the timed check from both launching the sync screen:
	 * the first call releases resources and the second does nothing. After launch this activity
	 * stops handling Bluetooth while it waits for the result.
	 */
	private void startSyncAndClose() {
		if (!released) {
			bindDialog.dismiss();
			Intent intent=new Intent(MearMonitorQuipMentActivity.this, SyncDeviceInfoActivity.class);
			startActivityForResult(intent,REQUEST_SYNC);
			releaseResources();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQUEST_SYNC){
			finish();
		}
	}

	/**
	 * The bound GattAppService serves the characteristic reads and writes, and the main and battery
	 * notifications; once bound it connects to the bound device.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The main and battery fields point at the same service object. releaseResources
			// clears them but leaves gattService set. If initialize fails, the activity closes
			// without connecting.
			gattService = ((GattAppService.GattBinder) service).getService();
			mainGattService = gattService;
			batteryGattService = gattService;
			if (!gattService.initialize())
				finish();
			else {
				connectionState = STATE_CONNECTING;
				// deviceCode, set in initData, is also the address that connection_state
				// broadcasts are matched against.
				gattService.connect(deviceCode);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			gattService = null;
		}
	};

	/**
	 * Converts the hex string to bytes and writes them to the characteristic found on refresh.
	 * Before a refresh has found it, the command is dropped with a toast.
	 */
	public void sendCommand(String str, boolean clearBuffer) {
		Log.i(TAG, "准备发送" + str);
		byte[] command = ByteConverter.parseHexBytes(str);
		if (mCharacteristic == null) {
			Toast.makeText(MearMonitorQuipMentActivity.this, "mCharacteristic is null", Toast.LENGTH_SHORT).show();
			return;
		}
		mCharacteristic.setValue(command);
		gattService.writeCharacteristic(mCharacteristic);

	}

	private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		// Default adapter captured when the receiver is created. A state change finishes the
		// activity only when the adapter is off, so turning Bluetooth on has no effect.
		public android.bluetooth.BluetoothAdapter bluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();

		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果蓝牙关闭了
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				if (!bluetoothAdapter.isEnabled()) {
					handler.sendEmptyMessage(MSG_FINISH);
				}
			}
			// Any ACL disconnect finishes the activity, whichever device it names.
			if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				DialogUtil.showMessage(MearMonitorQuipMentActivity.this, R.string.device_disconnect);
				handler.sendEmptyMessage(MSG_FINISH);
			}
			if (intent.getAction().equals("com.broadcom.gatt.connection_state")) {
				String address = intent.getStringExtra(EXTRA_ADDRESS);
				// Broadcasts for other addresses are ignored. A disconnect of this device shows a
				// message and finishes.
				if (address.equals(deviceCode)) {
					connectionState = intent.getBooleanExtra("CONNECTED", false) ? STATE_CONNECTED : STATE_DISCONNECTED;
					if (connectionState == STATE_DISCONNECTED) {
						DialogUtil.showMessage(MearMonitorQuipMentActivity.this, R.string.device_disconnect);
						handler.sendEmptyMessage(MSG_FINISH);
					}
				}
			} else if (intent.getAction().equals("com.broadcom.gatt.refreshed")) {
				// Services are discovered at this point. setNotifyEnabled and setIndicateEnabled
				// act only from STATE_READY on.
				connectionState = STATE_READY;
				mCharacteristic = gattService.getCharacteristic(serviceUuid, characteristicUuid);
				if (mCharacteristic != null) {
					// The start command is resent on every refresh until an fd8a0d header has been
					// seen.
					if (!headerSeen){
						sendStartCommand();
					}
					if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
						gattService.readCharacteristic(mCharacteristic);
					}
					// setNotifyEnabled acts on mainCharacteristic and batteryCharacteristic, not
					// on mCharacteristic. On a first refresh both are still null here, so this
					// call only clears the flags and the later calls do the subscribing.
					if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						setNotifyEnabled(true);

					} else if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {}
				}

				// Looked up under the same service UUID as the write characteristic. Either lookup
				// may return null, and then its block is skipped.
				mainCharacteristic = gattService.getCharacteristic(serviceUuid, UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
				if (mainCharacteristic != null) {
					if ((mainCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
						gattService.readCharacteristic(mainCharacteristic);
					}
					if ((mainCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						// setNotifyEnabled covers both characteristics, so the battery block's
						// call below repeats the main subscription as well.
						setNotifyEnabled(true);
					} else if ((mainCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
						setIndicateEnabled(true);
					}
				}

				// 电池服务
				batteryCharacteristic = gattService.getCharacteristic(serviceUuid, UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"));
				if (batteryCharacteristic != null) {
					if ((batteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
						gattService.readCharacteristic(batteryCharacteristic);
					}
					if ((batteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						setNotifyEnabled(true);
					} else if ((batteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
						setIndicateEnabled(true);
					}
				}

			} else if (intent.getAction().equals("com.broadcom.gatt.read")) {
				// A null VALUE extra is still posted, but handleMessage skips it.
				byte[] value = intent.getByteArrayExtra("VALUE");
				Message message = handler.obtainMessage();
				message.what = MSG_READ_VALUE;
				message.obj = value;
				handler.sendMessage(message);
			}
		}

	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mear_pef_equipment;
	}

	/**
	 * An fd8502 reply whose count byte is zero ends the transfer at once with a notice. A nonzero
	 * count starts collection.
	 */
	private void parseHistoryPacket(byte[] value) {
		String tempValue = ByteConverter.bytesToHexTrimmed(value, 0).replace(" ", "");
		if (tempValue.startsWith("fd8502")) {
			long dataBlockCount = ByteConverter.hexWordsToLong(ByteConverter.splitHexBytes(ByteConverter.sliceBytes(value, 3, 1)));
			if (dataBlockCount == 0) {
				Toast.makeText(MearMonitorQuipMentActivity.this, R.string.no_history_alert, Toast.LENGTH_SHORT).show();
				dataComplete = true;
				receiving = false;
				return;
			} else {
				receiving = true;
			}
		}
		if (!dataComplete) {
			if (receiving) {
				// -3 and -123 are the signed forms of 0xFD and 0x85. Bytes 2 and 3 are the payload
				// length, low byte first: 0x0C,0x00 gives 12 + 0*256 = 12, so recordCount = 2. The
				// bytes after the 4-byte header are appended; a header of exactly 4 bytes appends
				// nothing.
				if ((value.length >= 4) && (value[0] == -3) && (value[1] == -123)) {
					String[] tempHexInfo = ByteConverter.splitHexBytes(value);
					int dataLen = 0;
					for (int i = 2; i < 4; i++) {
						int bit = (int) (Integer.parseInt(tempHexInfo[i], 16) * Math.pow(256, i - 2));
						dataLen += bit;
					}
					recordCount = dataLen / 6;
					appendToBuffer(value, 4, value.length - 4);
				}
				// Packets not starting with 0xFD are continuations and are appended whole. A 0xFD
				// packet that fails the fd85 header test adds nothing.
				if ((value.length > 0) && (value[0] != -3)) {
					appendToBuffer(value, 0, value.length);
				}
			}
			// 以5结尾表示数据接收完毕，按每条6字节拆分记录
			if ((value.length > 0) && (value[value.length - 1] == 5)) {
				// Walks the whole buffer in 6-byte steps but copies only while fewer than
				// recordCount records are stored. With recordCount 2, offsets 0 and 6 are copied,
				// and offset 0 ends up last. Records left in dataPackets from an earlier transfer
				// count toward the cap.
				for (int index = 0; index + 6 <= receiveBuffer.length; index += 6) {
					if (recordCount > dataPackets.size()) {
						byte[] record = new byte[6];
						System.arraycopy(receiveBuffer, index, record, 0, 6);
						dataPackets.add(0, record);
					}
				}
				dataComplete = true;
				receiving = false;
				sendCommand("FE85010105", false);
			}
		}

	}

	/**
	 * Copies length bytes from source, starting at start. A non-positive length, or one larger
	 * than the space left, is logged and dropped whole, and bufferOffset does not change.
	 */
	private void appendToBuffer(byte[] source, int start, int length) {
		if (length <= 0 || bufferOffset < 0 || length > receiveBuffer.length - bufferOffset) {
			Log.w(TAG, "数据长度超出缓冲区，忽略该数据包");
			return;
		}
		System.arraycopy(source, start, receiveBuffer, bufferOffset, length);
		bufferOffset += length;
	}

	private void parseSegment(byte[] value) {
		long maxOffset = ByteConverter.hexWordsToLong(ByteConverter.splitHexBytes(ByteConverter.sliceBytes(value, 3, 1)));
	}

	/**
	 * Dispatches one read value by its hex prefix; the decimal dump is only logged. Once fd8a0d
	 * has been seen, fd8402 is answered with FE8A01FF0A, a 10-byte fd8506 with fe85010205, and any
	 * other fd85 packet starts collection.
	 */
	public void onDataReceived(byte[] value) {
		if (value != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < value.length; i++) {
				buffer.append(value[i] + ",");
			}
			Log.i(TAG, "需要解析数组" + buffer.toString());
			String hex = ByteConverter.bytesToHex(value).replace(" ", "");
			Log.i(TAG, "获取的十六进制" + hex);
			if (hex.startsWith("fd8a0d")) {
				headerSeen = true;
			}
			if (hex.startsWith("fd8b06")) {
				if (!initSent) {
					sendCommand("fb01", false);
				}
			}
			if (headerSeen) {
				if (hex.startsWith("fd8402")) {
					parseSegment(value);
					sendCommand("FE8A01FF0A", true);
				}
				if (hex.startsWith("fd8506") && value.length == 10) {
					sendCommand("fe85010205", false);
				} else if (hex.startsWith("fd85")) {
					receiving = true;
				}
				if (receiving) {
					if (!dataComplete) {
						parseHistoryPacket(value);
					}
				}
			}
		}
	}

	/**
	 * Needs mCharacteristic, which the refresh handler sets just before calling this.
	 */
	private void sendStartCommand() {
		sendCommand("fe81064d4c4b38383801", true);
	}

	@Override
	protected void initData() {
		super.initData();
		// 获取蓝牙UUID
		serviceUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
		characteristicUuid = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

		equipmentData = FeeDoctorApplication.getMonitorEquipmentData();
		if (equipmentData!=null){
			deviceCode=equipmentData.getDevicecode();
		}

		sCurrentIndex = -1;
		// The receiver is registered before the service is bound, so broadcasts produced by
		// connect in onServiceConnected reach it. releaseResources undoes both.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.broadcom.gatt.connection_state");
		filter.addAction("com.broadcom.gatt.refreshed");
		filter.addAction("com.broadcom.gatt.read");
		filter.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(statusReceiver, filter);
		bindService(new Intent(this, GattAppService.class), serviceConnection, BIND_AUTO_CREATE);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews() {
		avatarImage = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
		ImageLoader.getInstance().displayImage(equipmentData.getDeviceimageurl(),avatarImage,options);
		tickImage= (ImageView) findViewById(R.id.iv_tick);
		tickImage.setImageResource(R.drawable.anim_tick);
		// Stopping a running animation before starting it makes it restart from its first frame.
		AnimationDrawable animationDrawable= (AnimationDrawable) tickImage.getDrawable();
		if (animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		animationDrawable.start();
		testingText= (TextView) findViewById(R.id.tv_intelligence_testing);
		testingText.setText(equipmentData.getDevicename());
		headerView = (HeaderView) findViewById(R.id.headerView);
		progressDialog = new CommonDialog(this);
		startButton = (Button) findViewById(R.id.btn_startMeasure);


	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		findViewById(R.id.btn_startMeasure).setOnClickListener(this);
		// The left button only finishes; cleanup then happens in onDestroy.
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
	}

	// 启用或者禁用特征通知
	private void setNotifyEnabled(boolean notifyEnabled) {
		// The main and battery characteristics are handled independently. Each changes only when
		// the link is STATE_READY and its service and characteristic are set. Otherwise its flag
		// is forced to false, so releaseResources will not try to undo it.
		if ((connectionState == STATE_READY) && (mainGattService != null) && (mainCharacteristic != null)) {
			this.notifyEnabled = notifyEnabled;
			mainGattService.setCharacteristicNotification(this.notifyEnabled, mainCharacteristic);
		} else {
			this.notifyEnabled = false;
		}

		if ((connectionState == STATE_READY) && (batteryGattService != null) && (batteryCharacteristic != null)) {
			batteryNotifyEnabled = notifyEnabled;
			batteryGattService.setCharacteristicNotification(batteryNotifyEnabled, batteryCharacteristic);
		} else {
			batteryNotifyEnabled = false;
		}
	}

	// 启用或者禁用特征指示
	private void setIndicateEnabled(boolean indicateEnabled) {
		// Same rules as setNotifyEnabled, applied to indications.
		if ((connectionState == STATE_READY) && (mainGattService != null) && (mainCharacteristic != null)) {
			this.indicateEnabled = indicateEnabled;
			mainGattService.setCharacteristicIndication(this.indicateEnabled, mainCharacteristic);
		} else {
			this.indicateEnabled = false;
		}

		if ((connectionState == STATE_READY) && (batteryGattService != null) && (batteryCharacteristic != null)) {
			batteryIndicateEnabled = indicateEnabled;
			batteryGattService.setCharacteristicIndication(batteryIndicateEnabled, batteryCharacteristic);
		} else {
			batteryIndicateEnabled = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void releaseResources() {
		// Turns off only the subscriptions whose flags are set. It then nulls the service fields,
		// so later calls to setNotifyEnabled or setIndicateEnabled change nothing on the device.
		if (!released) {
			unregisterReceiver(statusReceiver);

			if ((mainGattService != null) && (mainCharacteristic != null)) {
				if (notifyEnabled) {
					mainGattService.setCharacteristicNotification(false, mainCharacteristic);
				}
				if (indicateEnabled) {
					mainGattService.setCharacteristicIndication(false, mainCharacteristic);
				}
				notifyEnabled = false;
				indicateEnabled = false;
			}

			if ((batteryGattService != null) && (batteryCharacteristic != null)) {
				if (batteryNotifyEnabled) {
					batteryGattService.setCharacteristicNotification(false, batteryCharacteristic);
				}
				if (batteryIndicateEnabled) {
					batteryGattService.setCharacteristicIndication(false, batteryCharacteristic);
				}
				batteryNotifyEnabled = false;
				batteryIndicateEnabled = false;
			}

			mainGattService = null;
			batteryGattService = null;
			// Unbinding comes last, because the unsubscribe calls above still need the service.
			unbindService(serviceConnection);
			released = true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Does nothing here if startSyncAndClose has already released everything.
		releaseResources();
		setResult(RESULT_CANCELED);
		// Pairs with the register in initData; after this, PeakFlowData events no longer arrive.
		EventBus.getDefault().unregister(this);
	}



	/**
	 * EventBus delivers each PeakFlowData here on the main thread. A nonzero pef closes the
	 * screen; zero shows the bottom tip and hides the start button.
	 */
	public void onEventMainThread(PeakFlowData peakFlowData){
		if (peakFlowData.pef!=0){
		finish();
		}else {
			showBottomTip();
		}
	}

	private void showBottomTip(){
		findViewById(R.id.iv_bottomTip).setVisibility(View.VISIBLE);
		startButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_startMeasure:
				// Sent through ConnectLungEquipmentActivity rather than this activity's
				// characteristic. The tip is shown at once, without waiting for a reply.
				ConnectLungEquipmentActivity.sendHexCommand("ac3132333435363738393031323334300700190064012c12ae");
				showBottomTip();
				break;
		}
	}
}
