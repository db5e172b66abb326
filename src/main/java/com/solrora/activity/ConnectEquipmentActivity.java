/*
 * Finds the user's stored monitoring band over Bluetooth LE and opens a bind or sync screen once
 * the band has answered a read. Scanning runs inside a ten-second countdown. Each named device,
 * whether from onLeScan or the device_found broadcast, goes into deviceAdapter and posts
 * MSG_DEVICE_FOUND. That message shows a picker dialog for an unbound device, or connects straight
 * to the stored device code for a bound one. Broadcasts from GattAppService then drive
 * connectionState, characteristic lookup and the first read, and the handler turns that first read
 * into the next page. Two bindings to the same service fill the static gattService and the
 * instance boundService, and GATT calls go through both.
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
import android.os.Handler;
import android.os.IBinder;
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
import com.solrora.adapter.DeviceAdapter;
import com.solrora.blueTooth.GattAppService;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.util.ByteConverter;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DialogUtil;
import com.solrora.view.BluetoothDeviceDialog;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.UUID;

public class ConnectEquipmentActivity extends BaseActivity
        implements BluetoothAdapter.LeScanCallback, View.OnClickListener {
    /**
     * How connectionState moves: STATE_CONNECTING is set when either service binding initialises,
     * STATE_CONNECTED or STATE_NONE comes from the connection_state broadcast, and STATE_READY
     * comes from the refreshed broadcast once characteristics can be looked up.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_READY = 4;
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_ADDRESS = "ADDRESS";
    public static final String EXTRA_SERVICE = "SERVICE";
    public static final String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";
    /**
     * Static, so the service reference outlives this instance; onDestroy resets it to null.
     */
    public static GattAppService gattService;
    /**
     * Because this flag is static, every instance of this activity shares it. While it is true,
     * scan results and already queued MSG_DEVICE_FOUND messages are ignored. stopScan and
     * connectDevice set it, and only startScan clears it.
     */
    public static boolean isScanStopped = false;
    private static final int MSG_READ_VALUE = 0x88;
    /**
     * 扫描超时
     */
    private static final int MSG_SCAN_TIMEOUT = 0X01;
    /**
     * 找到设备
     */
    private static final int MSG_DEVICE_FOUND = 0X02;
    /**
     * 跳转页面
     */
    private static final int MSG_OPEN_NEXT_PAGE = 0X03;
    private static final String TAG = ConnectEquipmentActivity.class.getSimpleName();
    private String deviceAddress;
    private int connectionState;
    private ProgressBar loadingBar;
    /**
     * Set once connectDevice has started a connection, or, for an unbound device, set without a
     * connect call here. While it is true, a timeout counts as a connect failure and
     * MSG_OPEN_NEXT_PAGE is allowed to leave the page. The scan-again button clears it.
     */
    private boolean connectRequested;
    private CountDownHelper scanTimer;
    /**
     * sendCommand writes to valueCharacteristic, and the first handled read switches off its
     * notification and indication; secondCharacteristic is the target of setValueNotification,
     * setIndicationEnabled and the cleanup in onDestroy.
     */
    private BluetoothGattCharacteristic valueCharacteristic;
    private BluetoothGattCharacteristic secondCharacteristic;
    /**
     * These record whether notification or indication on secondCharacteristic was actually
     * switched on, so that onDestroy only turns off what was enabled.
     */
    private boolean indicationEnabled;
    private boolean notifyEnabled;
    private GattAppService boundService;
    private ImageView tickImage;
    private HeaderView headerView;
    /**
     * 搜索一次
     */
    private Button scanAgainButton;
    /**
     * 未知智能腕带三个字
     */
    private TextView unknownTextView;
    private BluetoothAdapter bluetoothAdapter;
    private DeviceAdapter deviceAdapter;
    private int retryCount;
    /**
     * 连接状态
     */
    private TextView statusTextView;
    private BluetoothDeviceDialog deviceDialog;
    /**
     * 设备
     */
    private MonitorEquipmentData monitorDevice;
    /**
     * Copied from the stored device data in initData. It decides both whether a dialog or a direct
     * connect is used and which page opens next.
     */
    private boolean isBound;
    private final int MAX_RETRIES = 10;
    /**
     * Any result that comes back under this code finishes this activity; see onActivityResult.
     */
    private int REQUEST_CODE = 17;
    /**
     * The handler is built with the no-argument constructor while the activity is constructed, so
     * it uses the main thread's looper. Timer and broadcast events reach the UI through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 扫描超时
                 */
                case MSG_SCAN_TIMEOUT:
                    retryCount = 0;
                    // If no connection was requested, the countdown was only the scan window, so
                    // the scan just ends. If one was requested, the countdown was the ten-second
                    // connect wait. In that case any connectionState other than STATE_CONNECTED is
                    // reported as a failure, the state is reset and the link is dropped.
                    if (!connectRequested) {
                        stopScan();
                    } else {
                        if (connectionState != STATE_CONNECTED) {
                            DialogUtil.showMessage(ConnectEquipmentActivity.this, getString(R.string.connect_fail));

                            connectionState = STATE_NONE;
                            if (gattService != null) {
                                gattService.disconnect();
                            }
                            stopScan();
                        }
                    }
                    break;
                /**
                 * 找到设备
                 */
                case MSG_DEVICE_FOUND:
                    if (!isScanStopped) {
                        showConnectDialog();
                    }
                    break;
                /**
                 * 跳转页面
                 */
                case MSG_OPEN_NEXT_PAGE:
                    // The dialog is dismissed first so it does not stay over the next page.
                    if (connectRequested) {
                        //关闭对话框
                        if (deviceDialog != null && deviceDialog.isShowing()) {
                            deviceDialog.dismiss();
                        }
                        Intent intent;
                        if (!isBound) {   //未绑定 跳到绑定页面
                            intent = new Intent(ConnectEquipmentActivity.this, BindMonitorQuipMentActivity.class);
                        } else {  //已绑定 跳到同步页面
                            intent = new Intent(ConnectEquipmentActivity.this, SyncDeviceInfoActivity.class);
                        }
                        // The next page is started for a result so that onActivityResult can
                        // finish this activity when that page returns. stopScan then resets the
                        // scan UI behind it.
                        startActivityForResult(intent, REQUEST_CODE);
                        stopScan();
                    }
                    break;
                /**
                 * 准备获取值
                 */
                case MSG_READ_VALUE:
                    // Read broadcasts can arrive more than once. valueHandled lets only the first
                    // one open the next page and switch off notification and indication on
                    // valueCharacteristic.
                    if (!valueHandled) {
                        sendEmptyMessage(MSG_OPEN_NEXT_PAGE);
                        boundService.setCharacteristicNotification(false, valueCharacteristic);
                        boundService.setCharacteristicIndication(false, valueCharacteristic);
                        valueHandled = true;
                    }
                    break;
            }
        }
    };
    /**
     * Once the first read has been handled, this flag also stops sendInitCommand from running
     * again on later refreshed broadcasts.
     */
    private boolean valueHandled = false;
    /**
     * The receiver is registered in initData without a handler, so onReceive runs on the main
     * thread. Each action carries its data in extras: DEVICE, RSSI and SOURCE for found devices,
     * ADDRESS and CONNECTED for connection changes, and VALUE for reads.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        public UUID characteristicUuid;
        public UUID serviceUuid;
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra("DEVICE");
            final int rssi = intent.getIntExtra("RSSI", 0);
            final int source = intent.getIntExtra("SOURCE", 0);
            //状态改变
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A change that leaves the adapter enabled restarts the LE scan, but only while
                // scanning has not been stopped. Any change that leaves the adapter not enabled
                // shows the disconnect message and finishes the activity.
                if (bluetoothAdapter.isEnabled()) {
                    if (!isScanStopped) {
                        bluetoothAdapter.startLeScan(ConnectEquipmentActivity.this);
                    }
                } else {
                    //蓝牙断开·
                    DialogUtil.showMessage(ConnectEquipmentActivity.this, R.string.buletooth_disconnect);
                    ConnectEquipmentActivity.this.finish();

                }
            }

            //找到设备
            if ("com.broadcom.gatt.device_found".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      // Devices with no name are skipped. The broadcast path
                                      // passes its SOURCE extra, while onLeScan passes 0.
                                      if (!isScanStopped && !TextUtils.isEmpty(device.getName())) {
                                          deviceAdapter.addOrUpdateDevice(device, rssi, source);
                                          handler.sendEmptyMessage(MSG_DEVICE_FOUND);
                                      }
                                  }
                              }
                );
            }
            if (intent.getAction().equals("com.broadcom.gatt.connection_state")) {
                // Connection changes for any address other than the stored device code are
                // ignored.
                if (intent.getStringExtra("ADDRESS").equals(monitorDevice.getDevicecode())) {
                    final boolean connected = intent.getBooleanExtra("CONNECTED", false);
                    connectionState = connected ? STATE_CONNECTED : STATE_NONE;
                    if (connectionState == STATE_NONE) {
                        DialogUtil.showMessage(ConnectEquipmentActivity.this, getString(R.string.device_disconnect));
                    }
                }
            } else if (intent.getAction().equals("com.broadcom.gatt.refreshed")) {
                // connectionState must become STATE_READY before the lookups below, because
                // setValueNotification and setIndicationEnabled only act in that state.
                connectionState = STATE_READY;
                serviceUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
                characteristicUuid = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
                valueCharacteristic = gattService.getCharacteristic(serviceUuid, characteristicUuid);
                if (valueCharacteristic != null) {
                    // The start command is written on every refresh until the first read has been
                    // handled.
                    if (!valueHandled) {
                        sendInitCommand();
                    }
                    // Each property bit is tested on its own, so one characteristic can be both
                    // read and subscribed to.
                    if ((valueCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        gattService.readCharacteristic(valueCharacteristic);
                    }
                    if ((valueCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        setValueNotification(true);
                    } else if ((valueCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    }
                }
                secondCharacteristic = gattService.getCharacteristic(serviceUuid, UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
                if (secondCharacteristic != null) {
                    if ((secondCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        gattService.readCharacteristic(secondCharacteristic);
                    }
                    // If a characteristic supports both notification and indication, notification
                    // is used. Both subscriptions go through boundService.
                    if ((secondCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        setValueNotification(true);
                    } else if ((secondCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        setIndicationEnabled(true);
                    }
                }
            } else if (intent.getAction().equals("com.broadcom.gatt.read")) {
                // The raw bytes travel in message.obj, and handling is done by the handler on the
                // main thread.
                byte[] value = intent.getByteArrayExtra("VALUE");
                Message message = handler.obtainMessage();
                message.what = MSG_READ_VALUE;
                message.obj = value;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * This is the second binding to GattAppService, and it fills boundService. If initialize fails
     * the activity finishes. Otherwise it connects at once, but only when deviceAddress is
     * non-empty.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            boundService = ((GattAppService.GattBinder) service).getService();
            if (!boundService.initialize()) {
                ConnectEquipmentActivity.this.finish();
            } else {
                connectionState = STATE_CONNECTING;

                if (!TextUtils.isEmpty(deviceAddress)) {
                    boundService.connect(deviceAddress);
                }
            }
        }
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            boundService = null;
        }
    };
    /**
     * This is the first binding, and it fills the static gattService that the connect, read, write
     * and disconnect calls use. Only this connection is unbound in onDestroy.
     */
    private final ServiceConnection gattConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            gattService = ((GattAppService.GattBinder) service).getService();
            if (!gattService.initialize()) {
                ConnectEquipmentActivity.this.finish();
            } else {
                connectionState = STATE_CONNECTING;
            }
        }
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // The platform calls this when the service's process is lost, not on a normal unbind.
            if (gattService != null) {
                DialogUtil.showMessage(ConnectEquipmentActivity.this, getString(R.string.device_disconnect));
            }
        }
    };
    /**
     * The device picture is cached in memory and on disk, falls back to circle_default for an
     * empty URL or a failed load, and follows its EXIF orientation.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.circle_default)
            .showImageOnFail(R.drawable.circle_default).considerExifParams(true).build();
    private TextView deviceNameTextView;

    /**
     * This is called only from the refreshed branch, after valueCharacteristic has been looked up
     * and found non-null.
     */
    private void sendInitCommand() {
        this.sendCommand("fe81064d4c4b38383801", true);
    }

    /**
     * ByteConverter turns the hex string into bytes, which are set on valueCharacteristic and
     * written through gattService. If no characteristic has been found yet, a toast is shown and
     * nothing is sent.
     */
    public void sendCommand(String command, boolean check) {
        Log.i(TAG, "准备发送" + command);
        byte[] data = ByteConverter.parseHexBytes(command);
        if (valueCharacteristic == null) {
            Toast.makeText(this, "mCharacteristic is null", Toast.LENGTH_SHORT).show();
            return;
        }
        valueCharacteristic.setValue(data);
        gattService.writeCharacteristic(valueCharacteristic);
    }

    /**
     * Notification is switched on secondCharacteristic only when services are ready, boundService
     * is bound and the characteristic is known. Otherwise notifyEnabled is recorded as false, so
     * onDestroy leaves notification alone.
     */
    private void setValueNotification(boolean enableNotify) {
        if (connectionState == STATE_READY && boundService != null && secondCharacteristic != null) {
            notifyEnabled = enableNotify;
            boundService.setCharacteristicNotification(notifyEnabled, secondCharacteristic);
        } else {
            notifyEnabled = false;
        }
    }
    /**
     * This follows the same conditions as setValueNotification, but for indication, and keeps
     * indicationEnabled in step.
     */
    private void setIndicationEnabled(boolean enableValue) {
        if (connectionState == STATE_READY && boundService != null && secondCharacteristic != null) {
            indicationEnabled = enableValue;
            boundService.setCharacteristicIndication(indicationEnabled, secondCharacteristic);
        } else {
            indicationEnabled = false;
        }
    }

    /**
     * This runs on every MSG_DEVICE_FOUND. For an unbound device, the picker dialog is created
     * once, reused, handed gattService if it is already bound, and shown if hidden. For a bound
     * device, connectDevice does the matching with no dialog.
     */
    private void showConnectDialog() {
        if (!isBound){
            if (deviceDialog == null) {
                deviceDialog = new BluetoothDeviceDialog(ConnectEquipmentActivity.this, deviceAdapter);
            }
            if (gattService != null) {
                deviceDialog.setGattService(gattService);
            }
            if (!deviceDialog.isShowing()) {
                deviceDialog.show();
            }
        }else{
            connectDevice();
        }
        statusTextView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        retryCount = 0;
    }

    /**
     * 连接设备
     */
    public void connectDevice() {
        // A bound device connects only once a listed entry's name equals the stored Bluetooth
        // name, and the connect uses the stored device code as its address. If there is no match
        // yet or gattService is not bound, connectRequested stays false and the scan keeps
        // running.
        if (isBound) {
            for (int i = 0; i < deviceAdapter.getCount(); i++) {
                if (monitorDevice.getBluetoothname().equals(deviceAdapter.getDeviceName(i))) {
                    if (gattService != null) {
                        gattService.connect(monitorDevice.getDevicecode());
                        connectRequested = true;
                    }
                    break;
                }

            }
        } else {
            // For an unbound device nothing connects here. The flag alone ends the scan and starts
            // the connect wait.
            connectRequested = true;
        }

        if (connectRequested) {
            // The scan is stopped, and its countdown is replaced by a fresh ten-second connect
            // wait, so the next MSG_SCAN_TIMEOUT is handled as a connect timeout.
            isScanStopped = true;
            bluetoothAdapter.stopLeScan(this);
            scanTimer.cancel();
            scanAgainButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.INVISIBLE);
            retryCount = 0;
            // 等待10秒，如果连接不成功，说明连接失败。
            startCountdown();
        }
    }

    /**
     * This builds a CountDownHelper of 10000 ms with 1000 ms steps and posts MSG_SCAN_TIMEOUT when
     * it finishes; the ticks do nothing. Each call replaces scanTimer, so a later cancel reaches
     * only the newest helper.
     */
    private void startCountdown() {
        scanTimer = new CountDownHelper(10000L, 1000L);
        scanTimer.start();
        scanTimer.setCountDownListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long countDownValue) {
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(MSG_SCAN_TIMEOUT);
            }
        });
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // This is called on timeout, before the next page and in onDestroy. It ends both classic
        // discovery and LE scanning, then shows the result UI: not-found text when the list is
        // empty, the scan-again button, and the tick only when connectionState is STATE_CONNECTED.
        isScanStopped = true;
        bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.stopLeScan(this);
        if (deviceAdapter.getCount() == 0) {
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.setText(R.string.str_not_found);
        }
        scanAgainButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        tickImage.setVisibility(View.GONE);
        if (connectionState == STATE_CONNECTED) {
            tickImage.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.INVISIBLE);
        } else {
            if (connectRequested) {
            }
        }
        scanTimer.cancel();
        retryCount = 0;
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // A fresh scan starts with an empty device list and a new ten-second window. It runs at
        // start-up and from the scan-again button.
        deviceAdapter.clearDevices();
        isScanStopped = false;
        bluetoothAdapter.startLeScan(this);
        statusTextView.setVisibility(View.INVISIBLE);
        scanAgainButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        tickImage.setVisibility(View.GONE);
        startCountdown();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_equipment;
    }
    @Override
    protected void initData() {
        // monitorDevice comes from the application and is dereferenced at once, so it must be
        // non-null when this runs.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        monitorDevice = FeeDoctorApplication.getMonitorEquipmentData();
        isBound = monitorDevice.isBind();
        deviceAdapter = new DeviceAdapter(this);
        // Bind to service
        Intent gattServiceIntent = new Intent(this, GattAppService.class);
        // Both bindings use BIND_AUTO_CREATE, so the service is created if needed. The receiver is
        // registered between the two bindings.
        bindService(gattServiceIntent, gattConnection, BIND_AUTO_CREATE);
        // Setup listeners
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.broadcom.gatt.device_found");
        filter.addAction("com.broadcom.gatt.connection_state");
        filter.addAction("com.broadcom.gatt.refreshed");
        filter.addAction("com.broadcom.gatt.read");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Register BroadcastReceiver
        registerReceiver(statusReceiver, filter);
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);

    }
    @Override
    protected void initViews() {
        CircleImageView deviceImage = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
        ImageLoader.getInstance().displayImage(monitorDevice.getDeviceimageurl(), deviceImage, imageOptions);
        headerView = (HeaderView) findViewById(R.id.headerView);
        scanAgainButton = (Button) findViewById(R.id.btn_scan_again);
        scanAgainButton.setVisibility(View.GONE);
        unknownTextView = (TextView) findViewById(R.id.tv_unknow_intelligence);
        statusTextView = (TextView) findViewById(R.id.tv_connect_status);
        deviceNameTextView = (TextView) findViewById(R.id.tv_intelligence_testing);
        if (monitorDevice != null && !TextUtils.isEmpty(monitorDevice.getDevicename())) {
            deviceNameTextView.setText(monitorDevice.getDevicename());
        }


        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        tickImage = (ImageView) findViewById(R.id.iv_tick);
        // Because start does nothing on an AnimationDrawable that is already running, stopping it
        // first makes the tick play from its first frame.
        tickImage.setImageResource(R.drawable.anim_tick);
        AnimationDrawable tickAnim = (AnimationDrawable) tickImage.getDrawable();
        if (tickAnim.isRunning()) {
            tickAnim.stop();
        }
        tickAnim.start();
        // Scanning starts as soon as the views exist, whether or not the service bindings have
        // connected yet.
        startScan();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                ConnectEquipmentActivity.this.finish();
            }
        });
        scanAgainButton.setOnClickListener(this);
        unknownTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unknow_intelligence:  //描述
                startActivity(new Intent(this, InstructionActivity.class));
                break;
            case R.id.btn_scan_again:   //搜索一次
                // Clearing connectRequested makes the next timeout a plain end of scan rather than
                // a connect failure.
                connectRequested = false;
                startScan();
                break;
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, ends this activity once the bind or sync page
        // returns.
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        // Called on a binder thread; the adapter update is posted to the UI thread, as in the
        // receiver path.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isScanStopped && !TextUtils.isEmpty(device.getName())) {
                    deviceAdapter.addOrUpdateDevice(device, rssi, 0);
                    handler.sendEmptyMessage(MSG_DEVICE_FOUND);
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only gattConnection is unbound here. Subscriptions are switched off only if they were
        // recorded as on. The static gattService is cleared last, so a later instance does not see
        // the old reference.
        unbindService(gattConnection);
        stopScan();
        unregisterReceiver(statusReceiver);
        if (boundService != null && secondCharacteristic != null) {
            if (notifyEnabled) {
                boundService.setCharacteristicNotification(false, secondCharacteristic);
            }
            if (indicationEnabled) {
                boundService.setCharacteristicIndication(false, secondCharacteristic);
            }
            notifyEnabled = false;
            indicationEnabled = false;

        }
        gattService = null;
    }
}
