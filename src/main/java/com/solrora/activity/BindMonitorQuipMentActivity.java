/*
 * Binds a monitoring device over Bluetooth LE, shows its time and battery level, and submits the
 * daily dose settings to the server. Two bindings of GattAppService connect to the stored device
 * address and turn on subscriptions, while the service taken from ConnectEquipmentActivity does
 * every characteristic lookup, read and command write. GATT broadcasts arrive in gattReceiver, and
 * read values are queued on handler. onDataReceived then dispatches them by hex prefix, but only
 * after a header reply has been seen. Pressing bind validates the input and sends
 * BindDeviceRequest; the EventBus reply shows a success dialog, then finishBindFlow opens
 * SyncDeviceInfoActivity and releaseResources tears everything down once.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.blueTooth.GattAppService;
import com.solrora.mode.BindDeviceModel;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.request.BindDeviceRequest;
import com.solrora.util.ByteConverter;
import com.solrora.util.CommonUtils;
import com.solrora.util.DateUtils;
import com.solrora.util.DialogUtil;
import com.solrora.view.CommonDialog;
import com.solrora.view.NotifyWeekDialog;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class BindMonitorQuipMentActivity extends BaseActivity implements View.OnClickListener{

	// ---- BLE ----
	/** 未连接/连接断开状态 */
	private static final int STATE_DISCONNECTED = 0;
	/** 连接中 */
	private static final int STATE_CONNECTING = 1;
	/** 连接成功 */
	private static final int STATE_CONNECTED = 2;
	/** 服务已发现，可以操作 */
	private static final int STATE_REFRESHED = 4;
    /** 退出 */
    private static final int MSG_FINISH = 0x11;  
    /** 绑定成功 */
    private static final int MSG_BIND_SUCCESS = 0x12;  
    /** 绑定成功对话框消失 */
    private static final int MSG_DISMISS_SUCCESS = 0x13;  
	/**
	 * Carries one characteristic value from gattReceiver to the handler, with the bytes in
	 * msg.obj.
	 */
	private static final int MSG_DATA_READ = 0x88;
	public static final String EXTRA_NAME = "NAME";
	/**
	 * Key under which connection-state broadcasts carry the address that is compared against
	 * deviceAddress.
	 */
	public static final String EXTRA_ADDRESS = "ADDRESS";
	public static final String EXTRA_SERVICE = "SERVICE";
	public static final String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";
	private static final String TAG = BindMonitorQuipMentActivity.class.getSimpleName();
	/**
	 * Service UUID under which all three characteristics (ffe3, ffe2 and 2a19) are looked up.
	 */
	private UUID serviceUuid;
	/**
	 * The ffe3 characteristic: commands and the handshake are written to it.
	 */
	private UUID characteristicUuid;
	private GattAppService gattService;
	private String deviceName;
	private String deviceAddress;
	/**
	 * Shared by both ServiceConnections, onResume and gattReceiver; setNotification and
	 * setIndication only act once it is STATE_REFRESHED.
	 */
	private int connectionState;
	/**
	 * Taken from ConnectEquipmentActivity's static field rather than bound here; every
	 * characteristic lookup, read and write in this class goes through it.
	 */
	private GattAppService sharedGattService;
	/**
	 * The ffe3, ffe2 and 2a19 characteristics, filled on each refreshed broadcast; each stays null
	 * until then, and also if the device lacks it.
	 */
	private BluetoothGattCharacteristic notifyCharacteristic, ffe2Characteristic, characteristic2a19;
	/**
	 * Record which subscriptions were turned on, per service and characteristic, so
	 * releaseResources only turns those off.
	 */
	private boolean notifyEnabled, notifyEnabledSecond, indicateEnabled, indicateEnabledSecond;
	private GattAppService gattServiceSecondary;
	/**
	 * Index into uploadOptions; it is public and static so it can be set outside this class, and
	 * it is reset to -1 (nothing chosen) in initData.
	 */
	public static int selectedIndex=-1;
	private RefreshTimeTask refreshTimeTask;
	long timeValue;
	/**
	 * Set once the history transfer has ended or the device has reported zero records; after that,
	 * history packets are ignored.
	 */
	private boolean historyDone;
	/**
	 * True while history packets are expected; set by any fd85 reply in onDataReceived and by a
	 * nonzero count in handleHistoryData.
	 */
	private boolean receiving;
	/**
	 * Write position into dataBuffer; it never passes the buffer length because appendToBuffer
	 * clamps each copy.
	 */
	private int bufferOffset;
	/**
	 * 127 bytes hold at most 21 whole 6-byte records (126 bytes), so the last byte is never read
	 * as part of a record.
	 */
	private byte[] dataBuffer  = new byte[127] ;
	/**
	 * Parsed 6-byte records, each inserted at the front, so they end up in reverse buffer order.
	 */
	private ArrayList<byte[]> receivedPackets = new ArrayList<byte[]>();
	private ArrayList<Integer> indexList ;
	/**
	 * Set by the first fd8a0d reply; until then onDataReceived ignores every reply except fd8b06.
	 */
	private boolean headerReceived = false;
	private boolean fb01Sent = false;
	/**
	 * Number of records announced in the history header: the length field divided by 6.
	 */
	private int recordCount;
	/**
	 * Set by releaseResources; it guards both that method and finishBindFlow, so teardown and
	 * navigation each happen at most once.
	 */
	private boolean released;
	private boolean pending = false;
	// ---- BLE ----

	// 上传服药通知时间
	private String[] uploadOptions = new String[] {"0","1","2"};
	/**
	 * Request code for SyncDeviceInfoActivity; onActivityResult finishes this screen for any
	 * result that comes back under it.
	 */
	private int finishRequestCode = 0x11;
	// 加载对话框
	private CommonDialog loadingDialog;
	private TextView uploadTextView;
	private ImageView tickView;
	// 头像
	private CircleImageView photoView;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default).considerExifParams(true).build();
	// 电量
	private TextView powerTextView;
	// 时间
	private TextView timeTextView;
	// 标题
	private TextView testingTextView;
	// 每日药片输入
	private EditText drugCountInput;
	/**
	 * Parsed from the input by validateInput and sent as drugcount.
	 */
	private int drugCount;
	// 服药通知
	private BindDeviceRequest drugUploadRequest;
	private AlertDialog successDialog;
	// 头部
	private HeaderView headerView;
	// 设备信息
	private MonitorEquipmentData equipmentData;
	
    /**
     * Runs the UI work queued by gattReceiver and by the EventBus callback on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Sent when Bluetooth is switched off or the device disconnects; the loading dialog is
            // closed before finishing.
            case MSG_FINISH:
            	if(loadingDialog!=null){
            		loadingDialog.dismiss();
            	}
            	finish();
            	break;
            // The 3-second timer only proceeds if the dialog is still showing, that is, if the
            // user has not already confirmed.
            case MSG_DISMISS_SUCCESS:
    			if(successDialog!=null&&successDialog.isShowing()){
    				finishBindFlow();
    			}
    			break;
            // Both the confirm button and the timer below call finishBindFlow; the released flag
            // makes the second call do nothing.
            case MSG_BIND_SUCCESS:
    			// 绑定成功,提示三秒后进入
    			successDialog = DialogUtil.showRemindDialog(BindMonitorQuipMentActivity.this, R.string.bindSuccess,
    			new DialogUtil.Callback<Void>() {
    				@Override
    				public void onCancel(Void result) {
    				}
    				@Override
    				public void onConfirm(Void result) {
    					finishBindFlow();
    				}
    			});
				handler.sendEmptyMessageDelayed(MSG_DISMISS_SUCCESS, 3 * 1000);
    			break;
            // Null values from the broadcast are dropped here.
            case MSG_DATA_READ:
            	byte[] data = (byte[]) msg.obj;
                if (data != null) {
                	onDataReceived(data);
                }
                break;
            }
        }
    };
	/** 完成绑定，跳转到同步设备信息页面 */
	private void finishBindFlow(){
		// releaseResources sets released, so a second trigger (confirm, then the timer) neither
		// opens the next screen twice nor unregisters twice.
		if(!released){
			successDialog.dismiss();
			Intent intent = new Intent(BindMonitorQuipMentActivity.this,SyncDeviceInfoActivity.class);
    		// Started for a result so that its return finishes this activity through
    		// onActivityResult.
    		startActivityForResult(intent, finishRequestCode);
    		// Resources are released now rather than in onDestroy, which then finds released
    		// already set.
    		releaseResources();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==finishRequestCode){
			finish();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_equipment;
	}

	@Override
	protected void initData() {
		super.initData();
		serviceUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
		characteristicUuid = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
		// deviceAddress stays null if no equipment data is stored, and both connects then receive
		// null.
		equipmentData = FeeDoctorApplication.getMonitorEquipmentData();
		if(equipmentData!=null){
			deviceAddress = equipmentData.getDevicecode();
		}
		Intent gattServiceIntent = new Intent(BindMonitorQuipMentActivity.this, GattAppService.class);
		// The same service is bound through two connections; each callback stores the service in
		// its own field, and setNotification uses one for ffe2 and the other for 2a19.
		bindService(gattServiceIntent,primaryServiceConnection,BIND_AUTO_CREATE);
		bindService(gattServiceIntent,secondaryServiceConnection,BIND_AUTO_CREATE);
		// Read once here, so ConnectEquipmentActivity must already have set it; the receiver
		// dereferences it on every refresh.
		sharedGattService = ConnectEquipmentActivity.gattService;
		// Reset because the static value would otherwise carry over from an earlier instance of
		// this screen.
		selectedIndex = -1;
		EventBus.getDefault().register(this);
		// 注册广播
		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.broadcom.gatt.connection_state");
		filter.addAction("com.broadcom.gatt.refreshed");
		filter.addAction("com.broadcom.gatt.read");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		// Unregistered only in releaseResources, which the released flag limits to a single run.
		registerReceiver(gattReceiver, filter);
	}

	@Override
	protected void initViews() {
		// 通过网络从服务器得到的图片
		photoView = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
		// The image loads asynchronously; an empty URL or a failed load shows circle_default, as
		// set in imageOptions.
		ImageLoader.getInstance().displayImage(equipmentData.getDeviceimageurl(), photoView, imageOptions);
		tickView = (ImageView) findViewById(R.id.iv_tick);
		tickView.setImageResource(R.drawable.anim_tick);
		uploadTextView = (TextView) findViewById(R.id.tv_upload_data);
		// Stopping first when it is running lets start begin the tick animation again.
		AnimationDrawable animationDrawable = (AnimationDrawable) tickView.getDrawable();
		if (animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		animationDrawable.start();
		powerTextView = (TextView) findViewById(R.id.tv_devicePower);
		loadingDialog = new CommonDialog(this);
		drugCountInput = (EditText) findViewById(R.id.et_drug_num);
		timeTextView = (TextView) findViewById(R.id.tv_deviceTime);
		testingTextView = (TextView) findViewById(R.id.tv_intelligence_testing);
		testingTextView.setText(equipmentData.getDevicename());
		headerView = (HeaderView) findViewById(R.id.headerView);
		loadingDialog = new CommonDialog(this);
		loadingDialog.show();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		drugCountInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false lets the editor's default handling of the action still run after
				// the keyboard is hidden.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					CommonUtils.hideKeyboard(BindMonitorQuipMentActivity.this);
				}
				return false;
			}
        });
		findViewById(R.id.rl_upload_data).setOnClickListener(this);
		findViewById(R.id.btn_bindImmediately).setOnClickListener(this);
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
		    	finish();
			}
		});
	}

	/**
	 * Writes the current timeValue into the time view when run.
	 */
	class RefreshTimeTask implements Runnable {
		@Override
		public void run() {
			timeTextView.setText(DateUtils.formatDateChinese(timeValue));
		}
	}

	private final ServiceConnection primaryServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,IBinder service) {
			gattService = ((GattAppService.GattBinder) service).getService();
			// If initialize fails the screen finishes; otherwise the state is marked as connecting
			// and deviceAddress is connected.
			if (!gattService.initialize()) 
				finish();
			else {
				connectionState = STATE_CONNECTING;
				gattService.connect(deviceAddress);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			gattService = null;
		}
	};
	/**
	 * Same steps as primaryServiceConnection, for the reference used with characteristic 2a19.
	 */
	private final ServiceConnection secondaryServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			gattServiceSecondary = ((GattAppService.GattBinder) service).getService();
			if (!gattServiceSecondary.initialize()) 
				finish();
			else {
				connectionState = STATE_CONNECTING;
				gattServiceSecondary.connect(deviceAddress);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			gattServiceSecondary = null;
		}
	};
	private final BroadcastReceiver gattReceiver  = new BroadcastReceiver() {
		public BluetoothAdapter bluetoothAdapter;
		{
			// The adapter is captured once, when the receiver is created, and is used to test
			// whether Bluetooth was turned off.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Turning Bluetooth off finishes the screen through the handler; the checks below
			// still run for the same intent.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent .getAction())) {
                if (!bluetoothAdapter.isEnabled()) {
                    handler.sendEmptyMessage(MSG_FINISH);
                }
            }
			if (intent.getAction().equals("com.broadcom.gatt.connection_state")) {
				// Broadcasts for other addresses are ignored.
				if (intent.getStringExtra(EXTRA_ADDRESS).equals(deviceAddress)){
					connectionState = intent.getBooleanExtra("CONNECTED", false) ? STATE_CONNECTED : STATE_DISCONNECTED;
					if (connectionState==STATE_DISCONNECTED){
						// 连接断开，提示退出
						DialogUtil.showMessage(BindMonitorQuipMentActivity.this,R.string.device_disconnect);
						handler.sendEmptyMessage(MSG_FINISH);
					}
				}
			} else if (intent.getAction().equals("com.broadcom.gatt.refreshed")){
				// The state is set before the lookups because setNotification and setIndication
				// only act in STATE_REFRESHED.
				connectionState = STATE_REFRESHED;
				notifyCharacteristic = sharedGattService.getCharacteristic(serviceUuid, characteristicUuid);
				if (notifyCharacteristic!=null){
					// The handshake is sent again on each refresh until the fd8a0d header reply
					// arrives.
					if (!headerReceived)
						sendHandshake();
					if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ)!= 0)
						sharedGattService.readCharacteristic(notifyCharacteristic);
					if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)!= 0) {
						// setNotification only touches ffe2 and 2a19, so at this point it covers
						// whichever of those an earlier refresh already found.
						setNotification(true);
					} else if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE)!= 0){
						
					}
				}
				ffe2Characteristic = sharedGattService.getCharacteristic(serviceUuid,UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
				if (ffe2Characteristic!=null){
					if ((ffe2Characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ)!= 0)
						sharedGattService.readCharacteristic(ffe2Characteristic);
					if ((ffe2Characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)!= 0) {
						setNotification(true);
					} else if ((ffe2Characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE)!= 0){
						setIndication(true);
					}
				}
				characteristic2a19 = sharedGattService.getCharacteristic(serviceUuid,UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"));
				if (characteristic2a19!=null){
					if ((characteristic2a19.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ)!= 0)
						sharedGattService.readCharacteristic(characteristic2a19);
					if ((characteristic2a19.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)!= 0){
						setNotification(true);
					} else if ((characteristic2a19.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE)!= 0){
						setIndication(true);
					}
				}
			} else if (intent.getAction().equals("com.broadcom.gatt.read")){
				// The raw bytes are queued rather than parsed here; onDataReceived runs when the
				// handler takes the message.
				byte[] data = intent.getByteArrayExtra("VALUE");
				Message msg = handler.obtainMessage();  
				msg.what = MSG_DATA_READ;  
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Converts the hex string to bytes and writes them to the ffe3 characteristic through
	 * sharedGattService; before the first refresh the characteristic is null and only a toast is
	 * shown.
	 */
	public void sendCommand(String command, boolean delayed) {
		Log.i(TAG,"准备发送"+command);
		byte[] value = ByteConverter.parseHexBytes(command);
		if (notifyCharacteristic == null) {
			Toast.makeText(this, "mCharacteristic is null", Toast.LENGTH_SHORT).show();
		} else {
			notifyCharacteristic.setValue(value);
			sharedGattService.writeCharacteristic(notifyCharacteristic);
		}
	}

	private void sendHandshake(){
		sendCommand("fe81064d4c4b38383801",true);
	}
	/**
	 * Each half is independent: ffe2 goes through gattService and 2a19 through
	 * gattServiceSecondary, and a half whose conditions fail has its flag set to false so that
	 * releaseResources skips it.
	 */
	private void setNotification(boolean enabled){
		if (connectionState==STATE_REFRESHED && gattService !=null&& ffe2Characteristic !=null) {
			notifyEnabled = enabled;
			gattService.setCharacteristicNotification(notifyEnabled, ffe2Characteristic);
		} else 
			notifyEnabled = false;
		if (connectionState==STATE_REFRESHED && gattServiceSecondary !=null && characteristic2a19 !=null) {
			notifyEnabledSecond = enabled;
			gattServiceSecondary.setCharacteristicNotification(notifyEnabledSecond, characteristic2a19);
		} else 
			notifyEnabledSecond = false;
	}
	/**
	 * Mirrors setNotification for indications, with separate flags.
	 */
	private void setIndication(boolean enabled){
		if (connectionState==STATE_REFRESHED && gattService !=null&& ffe2Characteristic !=null) {
			indicateEnabled = enabled;
			gattService.setCharacteristicIndication(indicateEnabled, ffe2Characteristic);
		} else 
			indicateEnabled = false;
		if (connectionState==STATE_REFRESHED && gattServiceSecondary !=null && characteristic2a19 !=null) {
			indicateEnabledSecond = enabled;
			gattServiceSecondary.setCharacteristicIndication(indicateEnabledSecond, characteristic2a19);
		} else 
			indicateEnabledSecond = false;
	}
	/**
	 * Reconnects both services on every resume; while a reference is still null, the connect is
	 * left to its ServiceConnection callback.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (gattService != null) {
			connectionState = STATE_CONNECTING;
			gattService.connect(deviceAddress);
		}
		if (gattServiceSecondary != null){
			connectionState = STATE_CONNECTING;
			gattServiceSecondary.connect(deviceAddress);
		}
	}

	/**
	 * The receiver and the bindings go first; subscriptions are then turned off through the
	 * service references, which are nulled only afterwards. The guard matters because
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
	 * registered.
	 */
	private void releaseResources(){
		if (!released){
			unregisterReceiver(gattReceiver);
			unbindService(primaryServiceConnection);
			unbindService(secondaryServiceConnection);
			if (gattService != null && ffe2Characteristic != null){
				if (notifyEnabled && ffe2Characteristic!=null) {
					gattService.setCharacteristicNotification(false, ffe2Characteristic);
				}
				if (indicateEnabled)
					gattService.setCharacteristicIndication(false, ffe2Characteristic);
				notifyEnabled = false;
				indicateEnabled = false;
			}
			if (gattServiceSecondary !=null && characteristic2a19 !=null){
				if (notifyEnabledSecond && characteristic2a19!=null) {
					gattServiceSecondary.setCharacteristicNotification(false, characteristic2a19);
				}
				if (indicateEnabledSecond)
					gattServiceSecondary.setCharacteristicIndication(false, characteristic2a19);
				notifyEnabledSecond = false;
				indicateEnabledSecond = false;
			}
			gattService = null;
			gattServiceSecondary = null;
			// 停止网络请求
			if(drugUploadRequest!=null){
				drugUploadRequest.cancel();
			}
			EventBus.getDefault().unregister(this);
			released = true;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Does nothing if finishBindFlow has already released everything.
		releaseResources();
		// 返回上一级，需要结果更新
		setResult(0);
	}
	/**
	 * An fd8502 reply carries the record count at byte 3: zero ends the transfer with a notice,
	 * and nonzero starts receiving. Data packets are appended to dataBuffer, and a packet whose
	 * last byte is 5 ends the transfer: the buffer is cut into 6-byte records and a closing
	 * command is sent.
	 */
	private void handleHistoryData(byte[] bytes){
		String temp = (ByteConverter.bytesToHexTrimmed(bytes,0)).replace(" ", "");
		if (temp.startsWith("fd8502")) {
			byte[] countWords = ByteConverter.sliceBytes(bytes, 3, 1);
			long count = ByteConverter.hexWordsToLong(ByteConverter.splitHexBytes(countWords));
			if (count==0){
				Toast.makeText(BindMonitorQuipMentActivity.this, R.string.no_history_alert, Toast.LENGTH_SHORT).show();
				historyDone = true;
				receiving = false;
				return;
			}
			else {
				receiving = true;
			}
		}
		if (!historyDone){
			if (receiving) {
				// -3 and -123 are 0xfd and 0x85 as signed bytes, so this matches the fd85 header.
				// Bytes 2 and 3 give a little-endian length; words 0c and 00 give 12 + 0*256 = 12,
				// so recordCount is 2, and the payload after the 4 header bytes is buffered.
				if (bytes.length >= 4 && bytes[0]==-3 && bytes[1]==-123){
					String[] words = ByteConverter.splitHexBytes(bytes);
					int length = 0;
					for (int i = 2; i < 4; i++)
						length += (int) (Integer.parseInt(words[i], 16) * Math.pow(256, i - 2));
					// 每条记录6字节
					recordCount = length / 6;
					appendToBuffer(bytes, 4);
				}
				// Continuation packets, which do not start with 0xfd, are buffered whole.
				if (bytes[0]!=-3){
					appendToBuffer(bytes, 0);
				}
			}
			if (bytes[bytes.length - 1] == 5){
				// With recordCount 2, bytes 0-5 and 6-11 are copied and later slots add nothing;
				// inserting at index 0 puts the record from bytes 6-11 first.
				for (int i = 0; i + 6 <= dataBuffer.length; i+=6){
					if (recordCount > receivedPackets.size()) {
						byte[] record = new byte[6];
						System.arraycopy(dataBuffer, i, record, 0, 6);
						receivedPackets.add(0, record);
					}
				}
				historyDone = true;
				receiving = false;
				sendCommand("FE85010105", false);
			}
		}
	}
	/**
	 * Copies as much as fits: with bufferOffset 125 and a 20-byte packet taken from position 0,
	 * only 2 bytes are copied and the offset becomes 127, so later calls copy nothing.
	 */
	private void appendToBuffer(byte[] src, int srcPos){
		int length = Math.min(src.length - srcPos, dataBuffer.length - bufferOffset);
		if (length > 0){
			System.arraycopy(src, srcPos, dataBuffer, bufferOffset, length);
			bufferOffset += length;
		}
	}
	private void handleTimeCheck(byte[] value){
		// Byte 3 of the fd8201 reply decides the outcome; on zero, nothing is sent.
		if (value[3] == 00) {
			Toast.makeText(BindMonitorQuipMentActivity.this, R.string.time_check_fail, Toast.LENGTH_SHORT).show();
		} else {
			sendCommand("FE8301FF03", false);
			Toast.makeText(BindMonitorQuipMentActivity.this, R.string.time_check_success, Toast.LENGTH_SHORT).show();
		}
	}
	/** 获取电量 */
	private void handleBatteryLevel(byte[] value){
		byte[] percentageWords = ByteConverter.sliceBytes(value, 3, 1);
		// Byte 3 is widened as a signed Java byte and shown with a percent sign; this reply also
		// closes the loading dialog opened in initViews.
		int percentage = percentageWords[0];
		powerTextView.setText(percentage + "%");
		loadingDialog.dismiss();
	}
	/** 获取时间 */
	private void handleDeviceTime(byte[] value){
		byte[] timeWords = ByteConverter.sliceBytes(value, 3, 1);
		// Only the single byte at index 3 feeds timeValue, which DateUtils then formats.
		timeValue = ByteConverter.hexWordsToLong(ByteConverter.splitHexBytesTrimmed(timeWords,0));
		timeTextView.setText(DateUtils.formatDateChinese(timeValue));
		if (handler!=null){
			handler.removeCallbacks(refreshTimeTask);
		}
	}
	/** 获取存储条数 */
	private void handleHistoryCount(byte[] value){
		byte[] countWords = ByteConverter.sliceBytes(value, 3, 1);
		ByteConverter.hexWordsToLong(ByteConverter.splitHexBytes(countWords));
	}
	/** 解析类型 */
	public void onDataReceived(byte[] value){
		if (value != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < value.length; i++) {
				sb.append(value[i]+",");
			}
			Log.i(TAG,"需要解析数组"+sb.toString());
			// Spaces are removed so that the prefix checks compare against one continuous hex
			// string.
			String raw = ByteConverter.bytesToHex(value).replace(" ", "");
			Log.i(TAG,"获取的十六进制"+raw);
			if (raw.startsWith("fd8a0d")) headerReceived = true;
			if (raw.startsWith("fd8b06") && !fb01Sent) {
				sendCommand("fb01", false);
			}
			if (headerReceived){
				if (raw.startsWith("fd8304")) {
					handleDeviceTime(value);
				}
				if (raw.startsWith("fd8402")) {
					handleHistoryCount(value);
					sendCommand("FE8A01FF0A", true);
				}
				// A 10-byte fd8506 reply sends a command instead of marking reception; other fd85
				// replies set receiving.
				if (raw.startsWith("fd8506") && value.length == 10) {
					sendCommand("fe85010205", false);
				} else if (raw.startsWith("fd85")) {
					receiving = true;
				}
				if (receiving && !historyDone){
					handleHistoryData(value);
				}
				if (raw.startsWith("fd8201")) {
					handleTimeCheck(value);
				}
				if (raw.startsWith("fd8a01")) {
					handleBatteryLevel(value);
				}
			}
		}
	}

	// ---- BLE ----
	
	/**
	 * 
	 * 功		能: 每日药片输入校验
	 * 方		法: validateInput
	 * 返		回: boolean（true 校验未通过 false校验通过）
	 */
	private boolean validateInput(){
		// Returns true on failure: empty text and no chosen option each show a message, and
		// numeric text is parsed into drugCount.
		String drugCountInputStr = drugCountInput.getText().toString();
		if(TextUtils.isEmpty(drugCountInputStr)){
			DialogUtil.showMessage(this, R.string.drug_count_empty);
			return true;
		}else{
			if(selectedIndex==-1){
				DialogUtil.showMessage(this, R.string.notify_no_choose);
				return true;
			}else if (CommonUtils.StringUtils.isNumeric(drugCountInputStr)) {
				drugCount = Integer.parseInt(drugCountInputStr);
			}
		}
		return false;
	}

	/** 上传服药参数 */
	private void uploadDrugData(){
		// Runs only when validation passes, so selectedIndex is no longer -1 and indexes
		// uploadOptions, which has entries 0 to 2.
		if(!validateInput()){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("drugcount", drugCount);
			map.put("uploadnoti", uploadOptions[selectedIndex]);
			// The result returns as a BindDeviceModel event, handled in onEventMainThread.
			drugUploadRequest = new BindDeviceRequest(this, map);
			drugUploadRequest.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_upload_data:
			// The dialog receives selectedIndex and uploadTextView; validateInput later requires
			// that selectedIndex is no longer -1.
			new NotifyWeekDialog(this,selectedIndex,uploadTextView).show();
			break;
		case R.id.btn_bindImmediately :
			uploadDrugData();
			break;
		default:
			break;
		}
	}

	// 接收绑定结果的通知
	public void onEventMainThread(BindDeviceModel model){
		// On success the handler shows the dialog and starts the 3-second timer; on failure the
		// server message is shown if there is one.
		if(model.isSuccess){
			handler.sendEmptyMessage(MSG_BIND_SUCCESS);
		}else{
			if(!TextUtils.isEmpty(model.msg)){
				DialogUtil.showMessage(this, model.msg);
			}
		}
	}
}
