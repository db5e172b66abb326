/*
 * Runs a Bluetooth LE sync session with a monitor device: it reads the device's battery, time, use
 * count and usage records and uploads them to the server. Two GattAppService bindings handle
 * connecting and enabling notifications, and a shared gattService from ConnectEquipmentActivity
 * handles characteristic lookup, reads and writes. GATT broadcasts reach gattReceiver, which looks
 * up characteristics on the refreshed action and posts read values to messageHandler.
 * onDataReceived then dispatches each frame by its hex prefix, replying with further commands and
 * collecting records into useTimes. uploadUsage sends them, onEventMainThread shows the server
 * result, and onDestroy undoes the registrations and notification setup.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.blueTooth.GattAppService;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.SyncDeviceInfoModel;
import com.solrora.request.SyncDeviceInfoRequest;
import com.solrora.util.ByteConverter;
import com.solrora.util.DialogUtil;
import com.solrora.util.DateUtils;
import com.solrora.view.CommonDialog;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 同步监护仪设备
 */
public class SyncDeviceInfoActivity extends BaseActivity {
    // 连接状态枚举  
    private static final int STATE_DISCONNECTED = 0;
    /**
     * Only two states are ever tested: STATE_DISCONNECTED right after the receiver sets it, and
     * STATE_READY, which updateNotify and updateIndicate require before they touch either service.
     */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_READY = 4;

    /**
     * These are the what codes for messageHandler; MSG_FINISH dismisses the loading dialog before
     * finishing.
     */
    private static final int MSG_FINISH = 17;
    private static final int MSG_PENDING = 18;
    private static final int MSG_DISMISS_DIALOG = 19;

    /**
     * A MSG_READ_VALUE message carries the raw characteristic bytes in obj; the handler skips it
     * when obj is null.
     */
    private static final int MSG_READ_VALUE = 0x88;
    /**
     * This is the capacity in bytes of receiveBuffer. appendToReceiveBuffer never writes past it,
     * so a bulk transfer longer than this is cut off.
     */
    private static final int RECEIVE_BUFFER_LENGTH = 32767;
    public static final String ADDRESS_EXTRA = "ADDRESS";

    private static final String TAG = SyncDeviceInfoActivity.class.getSimpleName();


    /**
     * Set once a frame starting with fd8a0d arrives. Until then onDataReceived ignores every
     * prefix except fd8b06, and while it is false each refreshed broadcast sends the start-sync
     * command again.
     */
    private boolean gattReady = false;
    /**
     * Guards the fb01 reply to fd8b06 frames; the command is sent only while this is false.
     */
    private boolean fb01Sent = false;

    // 基本 GATT 服务  
    private GattAppService primaryService;

    // 第二 GATT 服务  
    private GattAppService secondaryService;

    // 共享的 GATT 服务（来自 ConnectEquipmentActivity）  
    private GattAppService gattService;

    // 特性  
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    // 标识符和缓存  
    private String deviceAddress;
    private int connectionState;
    /**
     * Holds the concatenated payload bytes of one bulk record transfer; receiveOffset is the
     * number of valid bytes, and the data is cut into 6-byte records when a frame ending in 0x05
     * arrives.
     */
    private byte[] receiveBuffer = new byte[RECEIVE_BUFFER_LENGTH];
    private String time;
    // 指示器状态  
    private boolean primaryIndicateEnabled;
    private boolean secondaryIndicateEnabled;

    // 通知状态  
    private boolean primaryNotifyEnabled;
    private boolean secondaryNotifyEnabled;

    // 同步接收状态  
    private boolean dataComplete;
    private boolean receiving;
    private int receiveOffset;
    /**
     * The total use count reported by the device; addUsageRecord raises it by one for each new
     * live record, and uploadUsage sends it.
     */
    private long useCount;
    /**
     * The number of 6-byte records announced by the last bulk header frame; records past this
     * count are not kept.
     */
    private int expectedCount;
    private ArrayList<Integer> indexList;


    // 监护仪设备信息  
    private MonitorEquipmentData monitorData;

    // 服务 UUID 和特性 UUID  
    private UUID serviceUuid;
    private UUID writeUuid;

    // 使用记录  
    private String useTimes;
    /**
     * Records waiting for upload. buildUsageRecords turns each record's time field, taken with
     * sliceBytes(record, 2, 0), into a formatted date.
     */
    private ArrayList<byte[]> records;

    // 用于显示加载对话框  
    private CommonDialog loadingDialog;

    private AlertDialog alertDialog;

    private HeaderView headerView;
    private TextView syncDataText;
    private TextView deviceNameText;
    private TextView equipmentTimeText;
    private TextView batteryText;
    private TextView surplusNumText;
    private TextView monthUseText;

    private RelativeLayout uploadDataLayout;
    /**网络请求*/
    private SyncDeviceInfoRequest usageRequest;

    // 设备当前时间
    long deviceTime;

    // 主服务的连接  
    private final ServiceConnection primaryConnection = new ServiceConnection() {
        // The binder gives the service instance; if initialize fails the activity closes,
        // otherwise it connects to deviceAddress, which initData set before binding.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            primaryService = ((GattAppService.GattBinder) service).getService();
            if (!primaryService.initialize()) {
                finish();
            } else {
                connectionState = STATE_CONNECTING;
                primaryService.connect(deviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            primaryService = null;
        }
    };

    // 第二 GATT 服务的连接  
    private final ServiceConnection secondaryConnection = new ServiceConnection() {
        // Same steps as primaryConnection; the secondary service later carries battery
        // notifications.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            secondaryService = ((GattAppService.GattBinder) service).getService();
            if (!secondaryService.initialize()) {
                finish();
            } else {
                connectionState = STATE_CONNECTING;
                secondaryService.connect(deviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            secondaryService = null;
        }
    };

    // 消息处理器  
    private Handler messageHandler = new Handler() {
        // The Handler is built during activity construction on the main thread, so frames and
        // dialog changes are handled there in the order they were posted.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    break;
                case MSG_READ_VALUE:
                    if (msg.obj != null) {
                        byte[] value = (byte[]) msg.obj;
                        onDataReceived(value);
                    }
                    break;
                case MSG_FINISH:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    finish();// 如果是断开的，跳出此界面
                    break;
            }
        }
    };

    // 蓝牙及 GATT 状态的广播接收器  
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        // The default adapter is captured once, when the receiver object is created with the
        // activity.
        public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        @Override
        public void onReceive(Context context, Intent intent) {
           /*蓝牙断开*/
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                if (!bluetoothAdapter.isEnabled()) {
                    DialogUtil.showMessage(SyncDeviceInfoActivity.this, R.string.buletooth_disconnect);
                    finish();
                    messageHandler.sendEmptyMessage(MSG_FINISH);
                }
            }
         /*设备是否断开*/
            if (intent.getAction().equals("com.broadcom.gatt.connection_state")) {
                String address = intent.getStringExtra("ADDRESS");
                if (address.equals(deviceAddress)) {
                    boolean connected = intent.getBooleanExtra("CONNECTED", false);
                    connectionState = connected ? STATE_CONNECTED : STATE_DISCONNECTED;
                    if (connectionState == STATE_DISCONNECTED) {
                        DialogUtil.showMessage(SyncDeviceInfoActivity.this, R.string.device_disconnect);
                        messageHandler.sendEmptyMessage(MSG_FINISH);
                    }
                }
            } else if (intent.getAction().equals("com.broadcom.gatt.refreshed")) {
                // STATE_READY must be set before the updateNotify and updateIndicate calls below,
                // or they would clear the flags instead of enabling anything.
                connectionState = STATE_READY;
                // The write characteristic is looked up first so that sendStartSync has a target;
                // without it sendCommand only shows a toast.
                writeCharacteristic = gattService.getCharacteristic(serviceUuid, writeUuid);
                if (writeCharacteristic != null) {
                    // 发送开始同步标志
                    if (!gattReady) {
                        sendStartSync();
                    }
                    if ((writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        gattService.readCharacteristic(writeCharacteristic);
                    }
                    if ((writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        // updateNotify acts on notifyCharacteristic and batteryCharacteristic
                        // rather than on the write characteristic. On the first refresh those
                        // fields are still null, so nothing is enabled here; the calls below
                        // repeat it after they are looked up.
                        updateNotify(true);
                    } else if ((writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    }
                }
                // The notify characteristic sits under the same service UUID as the write
                // characteristic. Notification is preferred, and indication is used only when the
                // characteristic lacks the notify property.
                notifyCharacteristic = gattService.getCharacteristic(serviceUuid, UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
                if (notifyCharacteristic != null) {
                    if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        gattService.readCharacteristic(notifyCharacteristic);
                    }
                    if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        updateNotify(true);
                    } else if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        updateIndicate(true);
                    }
                }
                // By the time this branch runs both notification targets have been looked up, so
                // this call can set up both services.
                batteryCharacteristic = gattService.getCharacteristic(serviceUuid, UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"));
                if (batteryCharacteristic != null) {
                    if ((batteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        gattService.readCharacteristic(batteryCharacteristic);
                    }
                    if ((batteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        updateNotify(true);
                    } else if ((batteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        updateIndicate(true);
                    }
                }
            } else if (intent.getAction().equals("com.broadcom.gatt.read")) {
                // Read values travel through messageHandler rather than being parsed here, so
                // every frame goes through onDataReceived in arrival order.
                byte[] value = intent.getByteArrayExtra("VALUE");
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_READ_VALUE;
                msg.obj = value;
                messageHandler.sendMessage(msg);
            }
        }
    };

    // 显示图片配置  
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.circle_default)
            .showImageOnFail(R.drawable.circle_default)
            .considerExifParams(true)
            .build();


    /**
     * The hex text is parsed into bytes before the null check, and the command is dropped with a
     * toast when no write characteristic was found. The write always goes through the shared
     * gattService.
     */
    public void sendCommand(String hexCommand, boolean requireResponse) {
        Log.i(TAG, "准备发送" + hexCommand);
        byte[] value = ByteConverter.parseHexBytes(hexCommand);
        if (this.writeCharacteristic == null) {
            Toast.makeText(this, "mCharacteristic is null", Toast.LENGTH_SHORT).show();
            return;
        }
        this.writeCharacteristic.setValue(value);
        gattService.writeCharacteristic(writeCharacteristic);
    }

    /**
     * 同步数据
     */
    private void handleSyncData(byte[] value) {
        if (value.length == 0) {
            return;
        }
        if (ByteConverter.bytesToHexTrimmed(value, 0).replace(" ", "").startsWith("fd8502")) {
            byte[] countBytes = ByteConverter.sliceBytes(value, 3, 1);
            String[] countWords = ByteConverter.splitHexBytes(countBytes);
            long recordCount = ByteConverter.hexWordsToLong(countWords);
            if (recordCount == 0) {
                dataComplete = true;
                receiving = false;
                useTimes = "";
                uploadUsage();
                return;
            }
            receiving = true;
        }
        if (!dataComplete) {
            if (receiving) {
                // -3 and -123 are the signed forms of 0xFD and 0x85. The length is little-endian
                // in bytes 2 and 3: for FD 85 0C 00 it is 12 + 0 * 256 = 12, giving expectedCount
                // 2, and the payload copy starts at byte 4.
                if (value.length >= 4 && value[0] == -3 && value[1] == -123) {
                    // 首次接收的帧，记录有效数据的长度
                    String[] hexWords = ByteConverter.splitHexBytes(value);
                    // 计算数据长度
                    int contentLength = 0;
                    for (int i = 2; i < 4; i++) {
                        contentLength += (int) (Integer.parseInt(hexWords[i], 16) * Math.pow(256, i - 2));
                    }
                    // 期望接收的内容帧数
                    expectedCount = contentLength / 6;
                    // 复制首帧的有效数据
                    receiveOffset = 0;
                    appendToReceiveBuffer(value, 4);
                }
                // Continuation frames, which do not start with 0xFD, are copied whole; header
                // frames were already handled above and are not appended twice.
                if (value[0] != (byte) 0xFD) {
                    appendToReceiveBuffer(value, 0);
                }
            }
            // A frame ending in 0x05 closes the transfer. With receiveOffset 14 and expectedCount
            // 2, records are taken at offsets 0 and 6, and offset 12 stops because 18 > 14. Each
            // is inserted at the front, so the list ends in reverse arrival order.
            if (value[value.length - 1] == 0x05) {
                records.clear();
                for (int i = 0; i + 6 <= receiveOffset; i = i + 6) {
                    if (expectedCount > records.size()) {
                        byte[] record = new byte[6];
                        System.arraycopy(receiveBuffer, i, record, 0, 6);
                        records.add(0, record);
                    }
                }
                // 接收完成标志置为true
                dataComplete = true;
                receiving = false;
                // The acknowledgement is sent before building and uploading, and dataComplete is
                // already true so later frames skip this method.
                sendCommand("FE85010105", false);
                buildUsageRecords();
            }
        }
    }

    /**
     * For example, with receiveOffset 32760, a 20-byte frame and start 4, length is min(16, 32767
     * - 32760) = 7, so the buffer ends full and 9 bytes are dropped.
     */
    private void appendToReceiveBuffer(byte[] src, int start) {
        // The copy is clamped to the space left in receiveBuffer, and bytes past the capacity are
        // dropped. receiveOffset grows here and is reset by each bulk header frame.
        int length = Math.min(src.length - start, receiveBuffer.length - receiveOffset);
        if (length > 0) {
            System.arraycopy(src, start, receiveBuffer, receiveOffset, length);
            receiveOffset += length;
        }
    }

    /**
     * Each time is followed by a comma, so two records give "t1,t2," and an empty list gives an
     * empty string. The upload runs right after the string is stored.
     */
    private void buildUsageRecords() {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte[] record : records) {
            byte[] timeBytes = ByteConverter.sliceBytes(record, 2, 0);
            String[] timeWords = ByteConverter.splitHexBytesTrimmed(timeBytes, 0);
            long useTime = ByteConverter.hexWordsToLong(timeWords);
            stringBuffer.append(DateUtils.formatDateMinute(useTime) + ",");
        }
        // 存放使用时间记录
        useTimes = stringBuffer.toString();
        uploadUsage();
    }

    /**
     * 发送当前时间
     *
     * @param time
     */
    private void sendDeviceTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            String hexStr = Long.toHexString(Long.parseLong(DateUtils.toUnixTimestamp(time, "yyyy-MM-dd HH:mm:ss")));
            StringBuffer stringBuffer = new StringBuffer();
            String hexBytes[] = new String[4];
            for (int j = 0; j < 8; j += 2) {
                hexBytes[j / 2] = hexStr.substring(j, j + 2);
            }
            hexBytes = ByteConverter.reverseArray(hexBytes);
            for (int k = 0; k <hexBytes.length; k++) {
                stringBuffer.append(hexBytes[k]);
            }
            sendCommand("FE8204" + stringBuffer.toString() + "02", true);
        }
    }

    /**
     * 同步设备标识
     *
     * @param value
     */
    private void handleEquipmentFlag(byte[] value) {
        // Frames of three bytes or fewer are ignored; a zero in byte 3 sends no reply.
        if (value.length > 3 && value[3] != 0x00) {
            sendCommand("FE8301FF03", false);
        }
    }

    /**
     * 更新电池电量
     *
     * @param value
     */
    private void updateBattery(byte[] value) {
        // The first byte of the slice is shown directly as the percentage.
        byte[] data = ByteConverter.sliceBytes(value, 3, 1);
        batteryText.setText(data[0] + "%");
    }

    private void resetState() {

    }

    /**
     * 同步设备时间
     *
     * @param value
     */
    private void updateDeviceTime(byte[] value) {
        // The decoded value is kept in deviceTime as well as shown.
        byte[] timeBytes = ByteConverter.sliceBytes(value, 3, 1);
        String[] timeWords = ByteConverter.splitHexBytesTrimmed(timeBytes, 0);
        deviceTime = ByteConverter.hexWordsToLong(timeWords);
        equipmentTimeText.setText( DateUtils.formatDateChinese(deviceTime));
    }

    /**
     * 更新设备使用总次数
     *
     * @param value
     */
    private void updateUseCount(byte[] value) {
        // The value replaces any earlier count; addUsageRecord later raises it for each new live
        // record.
        byte[] countBytes = ByteConverter.sliceBytes(value, 3, 1);
        String[] countWords = ByteConverter.splitHexBytes(countBytes);
        useCount = ByteConverter.hexWordsToLong(countWords);
    }

    /**
     * 获取设备雾化记录
     *
     * @param value
     */
    private void addUsageRecord(byte[] value) {
        // A record is a duplicate when its time field equals that of any stored record, and then
        // nothing changes. A new one replaces the whole list, so only that record is uploaded,
        // with useCount raised by one.
        boolean isNew = true;
        byte[] record = ByteConverter.sliceBytes(value, 3, 1);
        for (int j = 0; j < records.size(); j++) {
            byte[] storedTimeBytes = ByteConverter.sliceBytes(records.get(j), 2, 0);
            byte[] newTimeBytes = ByteConverter.sliceBytes(record, 2, 0);
            String[] storedTimeWords = ByteConverter.splitHexBytesTrimmed(storedTimeBytes, 0);
            String[] newTimeWords = ByteConverter.splitHexBytesTrimmed(newTimeBytes, 0);
            long storedTime = ByteConverter.hexWordsToLong(storedTimeWords);
            long newTime = ByteConverter.hexWordsToLong(newTimeWords);
            if (storedTime == newTime) {
                isNew = false;
                break;
            }
        }
        if (isNew) {
            records.clear();
            records.add(0, record);
            useCount++;
            buildUsageRecords();
        }
    }

    /**
     * 读到时间请求命令
     */
    private void handleTimeRequest(byte[] value) {
        // A flag of 1 in byte 3 asks for the time; the reply is built from the server-provided
        // time.
        if (value.length > 3 && value[3] == 1) {//请求时间命令
            sendDeviceTime(time);
        }
    }

    /**
     * Frames are matched on the hex text without spaces. Each check is a separate if, so a frame
     * can trigger more than one branch in a single call.
     */
    public void onDataReceived(byte[] value) {
        if (value != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < value.length; i++) {
                stringBuffer.append(value[i] + ",");
            }
            Log.i(TAG, "需要解析数组" + stringBuffer.toString());
            // 具体内容为十六进制字符串  
            String content = ByteConverter.bytesToHex(value).replace(" ", "");
            Log.i(TAG, "获取的十六进制" + content);
            if (content.startsWith("fd8a0d")) {
                gattReady = true;
            }
            // This check runs before the gattReady gate, so the fb01 reply can go out before the
            // device is marked ready.
            if (content.startsWith("fd8b06")) {
                if (!fb01Sent) {
                    sendCommand("fb01", false);
                }
            }
            if (gattReady) {
                if (content.startsWith("fd8801")) {
                    handleTimeRequest(value);
                }
                if (content.startsWith("fd8304")) {
                    updateDeviceTime(value);
                }
                if (content.startsWith("fd8402")) {
                    updateUseCount(value);
                    // Once the count is stored, the next command goes out at once.
                    sendCommand("FE8A01FF0A", true);
                }
                // 解析使用记录  
                if (content.startsWith("fd8506") && value.length == 10) {
                    addUsageRecord(value);
                    sendCommand("fe85010205", false);
                } else if (content.startsWith("fd85")) {
                    receiving = true;
                }
                if (receiving && !dataComplete) {
                    handleSyncData(value);
                }
                // 发送标识  
                if (content.startsWith("fd8201")) {
                    handleEquipmentFlag(value);
                }
                // 更新电池电量  
                if (content.startsWith("fd8a01")) {
                    updateBattery(value);
                    // dataComplete is reset after the command goes out, reopening handleSyncData
                    // for the fd85 frames that follow.
                    sendCommand("FE8501FF05", true);
                    dataComplete = false;
                }
            }
        }
    }


    /**
     * 发送开始同步指令
     */
    private void sendStartSync() {
        sendCommand("fe81064d4c4b38383801", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sync_device_info;
    }

    /**
     * deviceAddress is taken before binding because both connection callbacks connect to it. Both
     * bindings use the same service intent, while gattService is copied from
     * ConnectEquipmentActivity for characteristic access. EventBus is registered here so upload
     * results can reach onEventMainThread.
     */
    @Override
    protected void initData() {
        super.initData();
        serviceUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        writeUuid = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
        monitorData = FeeDoctorApplication.getMonitorEquipmentData();
        if (monitorData != null) {
            deviceAddress = monitorData.getDevicecode();
        }
        Intent gattServiceIntent = new Intent(this, GattAppService.class);
        bindService(gattServiceIntent, primaryConnection, BIND_AUTO_CREATE);
        bindService(gattServiceIntent, secondaryConnection, BIND_AUTO_CREATE);
        gattService = ConnectEquipmentActivity.gattService;
        records = new ArrayList<>();
        EventBus.getDefault().register(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcom.gatt.connection_state");// 连接状态的改变
        intentFilter.addAction("com.broadcom.gatt.refreshed");
        intentFilter.addAction("com.broadcom.gatt.read");// 读特性
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 蓝牙状态的改变
        registerReceiver(gattReceiver, intentFilter);

        // 服务已绑定时直接发起连接
        if (primaryService != null) {
            connectionState = STATE_CONNECTING;
            primaryService.connect(deviceAddress);
        }
        if (secondaryService != null) {
            connectionState = STATE_CONNECTING;
            secondaryService.connect(deviceAddress);
        }
    }

    @Override
    protected void initViews() {
        // monitorData must be non-null here, since both its image URL and name are read.
        CircleImageView civ_intelligence_photo = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
        //设置图片显示
        ImageLoader.getInstance().displayImage(monitorData.getDeviceimageurl(), civ_intelligence_photo, displayOptions);
        headerView = (HeaderView) findViewById(R.id.headerView);
        syncDataText = (TextView) findViewById(R.id.tv_sync_data);
        equipmentTimeText = (TextView) findViewById(R.id.tv_equipmentTime);
        batteryText = (TextView) findViewById(R.id.tv_equipmentElectricity);
        surplusNumText = (TextView) findViewById(R.id.surplusNum);
        monthUseText = (TextView) findViewById(R.id.tv_near_month_use);
        uploadDataLayout = (RelativeLayout) findViewById(R.id.rl_upload_data);
        deviceNameText = (TextView) findViewById(R.id.tv_intelligence_testing);
        if (!TextUtils.isEmpty(monitorData.getDevicename())) {
            deviceNameText.setText(monitorData.getDevicename());
        }
        loadingDialog = new CommonDialog(SyncDeviceInfoActivity.this);
        // The loading dialog stays up until a server response arrives or MSG_FINISH is handled.
        loadingDialog.show();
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
        uploadDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SyncDeviceInfoActivity.this, DrugRecordListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 同步数据到服务器
     */
    private void uploadUsage() {
        // useCount and useTimes are sent as they stand at call time. The request is kept in a
        // field so onDestroy can cancel it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("monitorcode", monitorData.getMonitorcode());
        params.put("usecount", useCount);
        params.put("usetime", useTimes);
        params.put("devicecode", monitorData.getDevicecode());
        params.put("medicinename", monitorData.getMedicinename());
        usageRequest = new SyncDeviceInfoRequest(this, params);
        usageRequest.execute();
    }

    /**
     * EventBus calls this on the main thread for every upload result, both bulk and live-record
     * uploads. On success time is stored for later time requests, a negative surplus shows as 0,
     * and counts of exactly 10 or 20 show a reminder that MSG_DISMISS_DIALOG closes after 3000 ms.
     */
    public void onEventMainThread(SyncDeviceInfoModel syncDeviceModel) {
        loadingDialog.dismiss();
        if (syncDeviceModel.isSuccess) {
            time = syncDeviceModel.getTime();
            int surpluscount = syncDeviceModel.getSurpluscount();
            if(surpluscount<0){
                surpluscount=0;
            }
            int monthusecount = syncDeviceModel.getMonthusecount();
            surplusNumText.setText(String.valueOf(surpluscount));
            if (surpluscount == 10 || surpluscount == 20) {
                // 余量不足提示，3 秒后自动关闭
                alertDialog = DialogUtil.showRemindDialog(this, getResources().getString(R.string.drug_time_not_enough_alet, surpluscount), null);
                messageHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 3000);
            }
            monthUseText.setText(String.valueOf(monthusecount) + "喷");
            //同步数据成功
            syncDataText.setText(R.string.synchronous_data_success);
            // This command is sent after each successful upload and not after a failed one.
            sendCommand("FE8802000008", true);
        } else {
            //同步数据失败
            syncDataText.setText(R.string.synchronous_data_fail);
        }
    }


    /**
     * 设置特性通知
     *
     * @param enabled 是否开启
     */
    private void updateNotify(boolean enabled) {
        // The trigger characteristic does not matter: notifyCharacteristic goes to the primary
        // service and batteryCharacteristic to the secondary. The flags record what was really
        // enabled, so onDestroy disables only that; a missing piece sets the flag to false.
        if (connectionState == STATE_READY && primaryService != null && notifyCharacteristic != null) {
            primaryNotifyEnabled = enabled;
            primaryService.setCharacteristicNotification(primaryNotifyEnabled, notifyCharacteristic);
        } else {
            primaryNotifyEnabled = false;
        }
        if (connectionState == STATE_READY && secondaryService != null && batteryCharacteristic != null) {
            secondaryNotifyEnabled = enabled;
            secondaryService.setCharacteristicNotification(secondaryNotifyEnabled, batteryCharacteristic);
        } else {
            secondaryNotifyEnabled = false;
        }
    }

    /**
     * 设置特性指示
     *
     * @param enabled 是否开启
     */

    private void updateIndicate(boolean enabled) {
        // Same pairing and flag rules as updateNotify, but with indications.
        if (connectionState == STATE_READY && primaryService != null && notifyCharacteristic != null) {
            primaryIndicateEnabled = enabled;
            primaryService.setCharacteristicIndication(primaryIndicateEnabled, notifyCharacteristic);
        } else {
            primaryIndicateEnabled = false;
        }
        if (connectionState == STATE_READY && secondaryService != null && batteryCharacteristic != null) {
            secondaryIndicateEnabled = enabled;
            secondaryService.setCharacteristicIndication(secondaryIndicateEnabled, batteryCharacteristic);
        } else {
            secondaryIndicateEnabled = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The pending upload is cancelled so no result arrives after EventBus is unregistered.
        if (usageRequest != null) {
            usageRequest.cancel();
        }
        setResult(RESULT_CANCELED);
        unregisterReceiver(gattReceiver);// 取消广播器
        unbindService(primaryConnection);// 取消绑定
        unbindService(secondaryConnection);
        // Unbinding does not clear the service fields, so notifications can still be turned off
        // here through them, and only where a flag shows they were enabled.
        if (primaryService != null && notifyCharacteristic != null) {
            if (primaryNotifyEnabled) {
                primaryService.setCharacteristicNotification(false, notifyCharacteristic);
            }
            if (primaryIndicateEnabled) {
                primaryService.setCharacteristicIndication(false, notifyCharacteristic);
            }
            primaryNotifyEnabled = false;
            primaryIndicateEnabled = false;
        }
        if (secondaryService != null && batteryCharacteristic != null) {
            if (secondaryNotifyEnabled) {
                secondaryService.setCharacteristicNotification(false, batteryCharacteristic);
            }
            if (secondaryIndicateEnabled) {
                secondaryService.setCharacteristicIndication(false, batteryCharacteristic);
            }
            secondaryNotifyEnabled = false;
            secondaryIndicateEnabled = false;
        }
        // Only this activity's reference is cleared; ConnectEquipmentActivity.gattService is left
        // as it is.
        gattService = null;
        primaryService = null;
        secondaryService = null;
    }
}
