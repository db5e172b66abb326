/*
 * Scans for a wristband over Bluetooth, then either lets the user pick one or connects to the one
 * already stored, and authorizes and binds it through the band SDK before registering the binding
 * with the server. Scanning starts from initViews. Each device found goes into the list adapter
 * and posts MSG_SHOW_DEVICE_LIST, which opens the device dialog when nothing is bound, or calls
 * startConnecting when a device is. A ten-second countdown guards both the scan phase and the
 * connect phase and ends in MSG_TIMEOUT. The flags isConnecting, connectState, isBind and the
 * static isScanStopped are shared by the SDK callbacks and the handler, and they pick which branch
 * each message takes.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.adapter.BleDeviceListAdapter;
import com.solrora.mode.BindDeviceModel;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.request.BindDeviceRequest;
import com.solrora.util.ActivityHelper;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DialogUtil;
import com.solrora.view.BluetoothDeviceDialog;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramerel.aceband.ble.bean.BandDeviceBean;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.AuthorizeCallback;
import com.dramerel.aceband.sdk.BindOrUnBindDeviceCallback;
import com.dramerel.aceband.sdk.BleTaskListener;
import com.dramerel.aceband.sdk.DeviceStateListener;
import com.dramerel.aceband.sdk.ScanDeviceListener;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;

public class ConnectAceBandEquipmentActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_ADDRESS = "ADDRESS";
    public static final String EXTRA_SERVICE = "SERVICE";
    public static final String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";
    /**
     * Static, so its value outlives this activity instance; startScan sets it to false, and
     * stopScanning and startConnecting set it to true, which makes later MSG_SHOW_DEVICE_LIST
     * messages do nothing.
     */
    public static boolean isScanStopped = false;
    private static final String TAG = ConnectAceBandEquipmentActivity.class.getSimpleName();
    private static final int MSG_AUTO_CLOSE = 0x88;
    private static final int MSG_TIMEOUT = 1; // 计时结束
    private static final int MSG_SHOW_DEVICE_LIST = 2; // 显示设备列表
    private static final int MSG_CLOSE_DEVICE_LIST = 3;  // 关闭设备列表
    private static final int NONE = 0;
    /**
     * connectState holds one of NONE or these three values, never a combination, even though they
     * are written as bit values.
     */
    private static final int STATE_CONNECTING = 0x01;
    private static final int STATE_CONNECTED = 0x02;
    private static final int STATE_DISCONNECTED = 0x04;
    /** 绑定设备成功 */
    private static final int MSG_BIND_SUCCESS = 0x12;

    /**
     * Sent three seconds after a successful bind, or at once when the success dialog is cancelled;
     * it dismisses the dialog and finishes the screen.
     */
    private static final int MSG_BIND_DIALOG_CLOSE = 0x13;

    private String deviceId;
    private int connectState; // 状态
    private BluetoothAdapter bluetoothAdapter;
    private BleDeviceListAdapter deviceListAdapter;
    private final int scanTimeoutSeconds = 10;
    private int elapsedTime; // 计时
    /**
     * Set to true once authorization has been started. It makes MSG_TIMEOUT report a connect
     * failure instead of just ending the scan, and it lets MSG_CLOSE_DEVICE_LIST close the screen.
     */
    private boolean isConnecting;
    private CountDownHelper countDownHelper; // 倒计时工具类
    private AlertDialog bindSuccessDialog; // 绑定成功返回给用户的提示框
    private DeviceStateListener deviceStateListener;
    /**
     * Starts from the stored equipment data. It is set to true only after the server confirms the
     * bind, and it decides between showing the picker dialog and reconnecting by name.
     */
    private boolean isBind; // 是否绑定设备
    private MonitorEquipmentData equipmentData; // 设备信息类
    private HeaderView headerView;
    private Button btnScanAgain; // 重新扫描按钮
    private TextView tvUnknownDevice; // 未知设备
    private TextView tvDeviceName; // 仪器名字
    private TextView tvConnectStatus; // 连接状态
    /**
     * Any result with this request code closes the screen, whatever the result code or data.
     */
    private int finishRequestCode = 0x11;
    private BluetoothDeviceDialog deviceDialog;
    private ProgressBar progressBar; // 进度条
    private AceBandSDKManager aceBandManager; // ACE BAND SDK 管理类
    private BandDeviceBean selectedDevice; // ACE BAND SDK 扫描到的设备对象
    /**
     * Created on the thread that builds the activity, so SDK and timer callbacks that post here
     * get their UI work done on that thread.
     */
    private Handler handler = new Handler() {// 用于扫描设备刷新界面使用
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached ten seconds after startScanTimer runs. During a scan it only stops
                // scanning. During a connect attempt it reports failure only when the connected
                // callback has not yet set STATE_CONNECTED.
                case MSG_TIMEOUT:// 计时结束
                    elapsedTime = NONE;
                    if (!isConnecting) {
                        stopScanning();
                    } else {
                        if (connectState != STATE_CONNECTED) { // 连接失败
                            DialogUtil.showMessage(ConnectAceBandEquipmentActivity.this,
                                    getString(R.string.connect_fail));
                            connectState = NONE;
                            stopScanning();
                        }
                    }
                    break;
                // Posted once per device found, so the dialog may be asked to show many times;
                // showDeviceList creates it once and shows it only when it is hidden.
                case MSG_SHOW_DEVICE_LIST:// 后台搜索到了设备，弹出设备
                    if (!isScanStopped) {
                        showDeviceList();
                    }
                    break;
                // Has an effect only after a connect attempt has begun; before that the message is
                // ignored.
                case MSG_CLOSE_DEVICE_LIST:
                    if (isConnecting) {
                        if (deviceDialog != null && deviceDialog.isShowing()) {
                            deviceDialog.dismiss();
                        }
                        finish();
                        stopScanning();
                    }
                    break;
                case MSG_BIND_DIALOG_CLOSE:
                    if (bindSuccessDialog != null && bindSuccessDialog.isShowing()) {
                        bindSuccessDialog.dismiss();
                    }
                    finish();
                    break;
                // Posted from onEventMainThread when the server reports success. The dialog is
                // built only once, but every such message queues another delayed close.
                case MSG_BIND_SUCCESS: // 绑定设备成功
                    isBind = true;
                    if (bindSuccessDialog == null) {
                        bindSuccessDialog = DialogUtil.showRemindDialog(ConnectAceBandEquipmentActivity.this,
                                R.string.bindSuccess, new DialogUtil.Callback<Void>() {

                                    @Override
                                    public void onConfirm(Void value) {

                                    }

                                    @Override
                                    public void onCancel(Void value) {
                                        handler.sendEmptyMessage(MSG_BIND_DIALOG_CLOSE);
                                    }
                                });
                    }
                    // Closes the screen three seconds after the dialog appears even if the user
                    // does nothing; if cancel already sent the close, this second message runs
                    // finish again on an activity that is already finishing.
                    handler.sendEmptyMessageDelayed(MSG_BIND_DIALOG_CLOSE, 3000);
                    break;
                // Forwards to MSG_CLOSE_DEVICE_LIST unless autoCloseCancelled is true.
                case MSG_AUTO_CLOSE:
                    if (!autoCloseCancelled) {
                        handler.sendEmptyMessage(MSG_CLOSE_DEVICE_LIST);
                    }
                    break;
            }
        }

        ;
    };

    public ConnectAceBandEquipmentActivity() {
        super();
        // The listener is built in the constructor so it exists before initData registers it with
        // the SDK manager and before onDestroy unregisters that same instance.
        deviceStateListener = new DeviceStateListener() {

            @Override
            public void takePhoto() {

            }

            @Override
            public void rssiChange(int rssi) {

            }

            @Override
            public void pushSportData(String sportJson) {
                Log.i(TAG, "运动数据" + sportJson);
            }

            @Override
            public void pushHeartRateData(String heartRateJson) {
                Log.i(TAG, "心率数据" + heartRateJson);
            }

            @Override
            public void pushBatteryPower(int power) {
                Log.i(TAG, "电量" + power);
            }

            @Override
            public void deviceFindPhone() {

            }

            // Marks the state as disconnected and resets the scan UI, which shows the scan-again
            // button.
            @Override
            public void disConnect(String deviceId) {
                DialogUtil.showMessage(ConnectAceBandEquipmentActivity.this, deviceId + "连接已断开");
                connectState = STATE_DISCONNECTED;
                stopScanning();
            }

            // Sleep times are sent to the band only after onDeviceConnected runs, even when that
            // call has already finished the activity.
            @Override
            public void connect(String deviceId) {// 自动连接上回调该方法
                onDeviceConnected();
                configureSleepTime();
            }
        };
    }

    /**
     * Nothing in this class sets it to true, so MSG_AUTO_CLOSE always forwards its close request.
     */
    private boolean autoCloseCancelled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_equipment;
    }

    @Override
    protected void initData() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The equipment data lives on the application object. When it is missing, an empty one is
        // created and stored so that later reads from other screens see the same instance.
        equipmentData = FeeDoctorApplication.getMonitorEquipmentData();
        if (equipmentData == null) {
            equipmentData = new MonitorEquipmentData();
            FeeDoctorApplication.setMonitorEquipmentData(equipmentData);
        }
        isBind = equipmentData.isBind();
        deviceListAdapter = new BleDeviceListAdapter(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Unregistered in onDestroy; the two calls must stay paired, or unregistering throws.
        registerReceiver(bluetoothStateReceiver, filter);
        aceBandManager = AceBandSDKManager.getInstance();
        aceBandManager.registerDeviceStateListener(deviceStateListener);
        ActivityHelper.addActivity(this);
        // Needed for onEventMainThread to receive BindDeviceModel replies; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        CircleImageView civPhoto = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
        ImageLoader.getInstance().displayImage(equipmentData.getDeviceimageurl(), civPhoto, imageOptions);
        headerView = (HeaderView) findViewById(R.id.headerView);
        btnScanAgain = (Button) findViewById(R.id.btn_scan_again); // 重新扫描
        btnScanAgain.setVisibility(View.GONE);
        tvUnknownDevice = (TextView) findViewById(R.id.tv_unknow_intelligence);
        tvConnectStatus = (TextView) findViewById(R.id.tv_connect_status); // 连接状态
        tvDeviceName = (TextView) findViewById(R.id.tv_intelligence_testing); // 仪器名字
        if (equipmentData != null && !TextUtils.isEmpty(equipmentData.getDevicename())) {
            tvDeviceName.setText(equipmentData.getDevicename());
            tvDeviceName.setVisibility(View.VISIBLE);
        }
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        ivTick = (ImageView) findViewById(R.id.iv_tick);
        ivTick.setImageResource(R.drawable.anim_tick);
        AnimationDrawable imageAnim = (AnimationDrawable) ivTick.getDrawable();
        ((TextView) findViewById(R.id.tv_note)).setText(R.string.str_note_aceband);
        imageAnim.start();
        // Scanning begins only after every view is looked up, because startScan and stopScanning
        // change the visibility of those views.
        startScan();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        btnScanAgain.setOnClickListener(this);
        // The unknown-device link is hidden and gets no click listener here, so its onClick branch
        // runs only if something else attaches this listener to it.
        tvUnknownDevice.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_unknow_intelligence:
                startActivity(new Intent(this, InstructionActivity.class));
                break;
            case R.id.btn_scan_again:// 重新扫描
                // Clearing isConnecting first makes the next MSG_TIMEOUT handle the scan as a
                // plain scan rather than a failed connect.
                isConnecting = false;
                startScan();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == finishRequestCode) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // stopScanning touches views and cancels the countdown, so it runs before the dialogs are
        // dismissed and before super.onDestroy.
        stopScanning();
        unregisterReceiver(bluetoothStateReceiver);
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
        if (bindSuccessDialog != null && bindSuccessDialog.isShowing()) {
            bindSuccessDialog.dismiss();
        }
        aceBandManager.unregisterDeviceStateListener(deviceStateListener);
        EventBus.getDefault().unregister(this);
        // Cancels a server bind still in flight so its reply does not come back to a destroyed
        // screen.
        if (bindDeviceRequest != null) {
            bindDeviceRequest.cancel();
        }
        super.onDestroy();
    }

    private ImageView ivTick;

    /**
     * Entered for each device found while the scan is running. A device that is not bound lets the
     * user choose from the shared adapter, and a bound one goes straight to startConnecting. In
     * both cases the status text is hidden and the progress bar is shown.
     */
    private void showDeviceList() {
        if (!isBind) {
            if (deviceDialog == null) {
                deviceDialog = new BluetoothDeviceDialog(this, deviceListAdapter);
            }
            if (!deviceDialog.isShowing()) {
                deviceDialog.show();
            }
        } else {
            startConnecting();
        }
        tvConnectStatus.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        elapsedTime = NONE;
    }

    public void startConnecting() {// 开始连接设备
        if (isBind) {
            // Matches the stored Bluetooth name against each scanned name. Only the first match is
            // used; if it has no device object, or nothing matches, isConnecting stays false and
            // the scan keeps running.
            for (int i = 0; i < deviceListAdapter.getCount(); i++) {// 获取已绑定设备
                if (equipmentData.getBluetoothname().equals(deviceListAdapter.getDeviceName(i))) {
                    if (deviceListAdapter.getDevice(i) != null) {
                        setSelectedDevice(deviceListAdapter.getDevice(i));
                        authorizeDevice();
                        isConnecting = true;
                    }
                    break;
                }
            }
        } else {
            // On this branch selectedDevice is whatever setSelectedDevice last stored;
            // authorization still runs when it is null, but no bind follows.
            isConnecting = true;
            authorizeDevice();
        }
        // Once a connect attempt starts, scanning stops and the scan countdown is replaced by a
        // new ten-second connect countdown.
        if (isConnecting) {
            isScanStopped = true;
            aceBandManager.stopScanDevice();
            countDownHelper.cancel();
            btnScanAgain.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tvConnectStatus.setVisibility(View.INVISIBLE);
            elapsedTime = NONE;
            startScanTimer();// 继续连接中计时
        }
    }

    public void setSelectedDevice(BandDeviceBean device) {
        selectedDevice = device;
    }

    public void authorizeDevice() {
        // On success the SDK bind runs for the selected device, and its result is only logged. The
        // actual connection is reported later through the deviceStateListener connect callback.
        aceBandManager.authorize("YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_APP_SECRET", new AuthorizeCallback() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(ConnectAceBandEquipmentActivity.this, "验证出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(String from, String uid) {
                if (selectedDevice != null) {
                    aceBandManager.bindDevice(selectedDevice.getAddress(), selectedDevice.getName(), new BindOrUnBindDeviceCallback() {
                        @Override
                        public void onError(final String msg) {
                            Log.i(TAG, "绑定设备" + msg);
                        }

                        @Override
                        public void onComplete(String msg) {
                            Log.i(TAG, "绑定设备" + msg);
                        }
                    });
                }
                Toast.makeText(ConnectAceBandEquipmentActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call creates a new helper and overwrites the field, so only the latest countdown can be
     * cancelled. Its onFinish posts MSG_TIMEOUT.
     */
    private void startScanTimer() {
        countDownHelper = new CountDownHelper(10000, 1000);
        countDownHelper.start();
        countDownHelper.setCountDownListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long secondsLeft) {

            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(MSG_TIMEOUT);
            }
        });
    }

    /**
     * Also used after a timeout, a disconnect and a successful connect. It always leaves the
     * scan-again button showing and shows the tick only when connectState is STATE_CONNECTED.
     */
    public void stopScanning() {
        isScanStopped = true;// 停止扫描
        aceBandManager.stopScanDevice();
        // The not-found text appears only when the adapter holds no devices; if any device was
        // listed, the status stays as it was.
        if (deviceListAdapter.getCount() == 0) { // 未找到设备
            tvConnectStatus.setVisibility(View.VISIBLE);
            tvConnectStatus.setText(R.string.str_not_found);
        }
        btnScanAgain.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        ivTick.setVisibility(View.GONE);
        if (connectState == STATE_CONNECTED) { // 已连接上设备
            ivTick.setVisibility(View.VISIBLE);
            tvConnectStatus.setVisibility(View.INVISIBLE);
        } else if (isConnecting) {

        }
        countDownHelper.cancel();
        elapsedTime = NONE;
    }

    /**
     * Each Calendar starts from the current moment and changes only the hour and minute, so
     * seconds and milliseconds carry over. For example, at 09:15:42.123 the start of the noon
     * window becomes 12:12:42.123 today.
     */
    private void configureSleepTime() {
        Calendar startNoon = Calendar.getInstance();
        startNoon.set(Calendar.HOUR_OF_DAY, 12);
        startNoon.set(Calendar.MINUTE, 12);
        long startNoonTime = startNoon.getTimeInMillis();

        Calendar endNoon = Calendar.getInstance();
        endNoon.set(Calendar.HOUR_OF_DAY, 14);
        endNoon.set(Calendar.MINUTE, 0);
        long endNoonTime = endNoon.getTimeInMillis();

        Calendar startNight = Calendar.getInstance();
        startNight.set(Calendar.HOUR_OF_DAY, 20);
        startNight.set(Calendar.MINUTE, 31);
        long startNightTime = startNight.getTimeInMillis();

        Calendar endNight = Calendar.getInstance();
        endNight.set(Calendar.HOUR_OF_DAY, 7);
        endNight.set(Calendar.MINUTE, 30);
        // All four times fall on today's date, so 07:30 gives a smaller millisecond value than
        // 20:31, and the SDK receives them in the order noon start, noon end, night start, night
        // end.
        long endNightTime = endNight.getTimeInMillis();

        aceBandManager.setSleepTime(new BleTaskListener() {

            @Override
            public void onSuccess(String message) {
                Log.i(TAG, "监测睡眠时间成功" + message);

            }

            @Override
            public void onFailed(String errorMsg) {
                Log.i(TAG, "监测睡眠时间失败" + errorMsg);
            }
        }, startNoonTime, endNoonTime, startNightTime, endNightTime);
    }

    /**
     * A device that is already bound has nothing left to register, so the screen closes. Otherwise
     * the server bind request is sent, and the screen stays open until its EventBus reply arrives.
     */
    private void onDeviceConnected() {// 成功连接到配置
        connectState = STATE_CONNECTED;
        stopScanning();
        if (isBind) {// 已经绑定设备
            finish();
        } else {
            requestBindDevice();
        }
    }

    private void startScan() {
        // The list is cleared before isScanStopped is reset, so devices from an earlier scan
        // cannot reach the dialog.
        deviceListAdapter.clearSynchronized();// 清空设备列表
        isScanStopped = false;
        tvConnectStatus.setVisibility(View.INVISIBLE);
        btnScanAgain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ivTick.setVisibility(View.GONE);
        // The timer starts before the SDK scan, so the ten seconds also cover the time the SDK
        // takes to start.
        startScanTimer();
        aceBandManager.startScanDevice(new ScanDeviceListener() {

            @Override
            public void scanFindOneDevice(BandDeviceBean device) {
                deviceListAdapter.addDevice(device);
                handler.sendEmptyMessage(MSG_SHOW_DEVICE_LIST);
            }

            @Override
            public void scanFinish() {
            }
        });

    }

    /**
     * Shows the default circle image when the URL is empty or loading fails; images are cached in
     * memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default)
            .considerExifParams(true).build();

    /**
     * ACTION_STATE_CHANGED is also sent while Bluetooth is being turned on or off, so the code
     * reads the adapter's current state instead of the intent extras. Any state that is not
     * enabled closes the screen.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("DEVICE");
            int rssi = intent.getIntExtra("RSSI", 0);
            int type = intent.getIntExtra("SOURCE", 0);
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                boolean isOpen = bluetoothAdapter.isEnabled();
                if (!isOpen) {
                    DialogUtil.showMessage(ConnectAceBandEquipmentActivity.this, R.string.buletooth_disconnect);
                    finish();
                }
            }
        }
    };

    /**
     * Copies the chosen band's name and address into the shared equipment data before the request
     * is built, and uses "2" as the monitor code when none is stored. It relies on selectedDevice
     * being set, since it calls methods on it without a null check.
     */
    private void requestBindDevice() {
        HashMap<String, Object> args = new HashMap<String, Object>();
        equipmentData.setBluetoothname(selectedDevice.getName());
        equipmentData.setDevicecode(selectedDevice.getAddress());
        if (TextUtils.isEmpty(equipmentData.getMonitorcode())) {
            equipmentData.setMonitorcode("2");
        }
        bindDeviceRequest = new BindDeviceRequest(this, args);
        bindDeviceRequest.execute();
    }

    private BindDeviceRequest bindDeviceRequest;

    /**
     * Called by EventBus on the main thread for each BindDeviceModel posted. A failure disconnects
     * the band, so the SDK disconnect callback then resets the scan UI.
     */
    public void onEventMainThread(BindDeviceModel model) {
        if (!model.isSuccess) {
            if (!TextUtils.isEmpty(model.msg)) {
                DialogUtil.showMessage(this, model.msg);
            }
            aceBandManager.disConnectDevice();
        } else {
            handler.sendEmptyMessage(MSG_BIND_SUCCESS);
        }
    }
}
