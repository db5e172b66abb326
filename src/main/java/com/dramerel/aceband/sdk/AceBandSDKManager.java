/*
 * Drives a Bluetooth wristband for an app by binding and connecting through AceBandSerivceManager,
 * sending device commands as BleTask subclasses, running local record queries on the BleTask pool,
 * and making a few HTTP calls through HttpUtil. Most device commands pass through sendCmdToDeivce
 * or a copy of its authorizeVaild gate, which answers with a -1005 JSON BaseResponse instead of
 * starting a task. GATT callbacks from the service arrive through the BluetoothGattObserver
 * methods and are either posted to mHandler or handed to ParseBandPushData. The
 * DeviceStateListener methods fan each event out to every registered listener. init must run
 * before any other call, because it sets mContext, the executors and the listener list.
 */
package com.dramerel.aceband.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StaticHeartReateOp;
import com.dramerel.aceband.ble.database.op.StatisSleepRecordOp;
import com.dramerel.aceband.ble.database.op.StatisStepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.HttpUtil;
import com.dramerel.aceband.ble.net.NetWorkReceiver;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.net.pojo.CheckAppIdResult;
import com.dramerel.aceband.ble.net.pub.HttpTaskCallback;
import com.dramerel.aceband.ble.task.BleTask;
import com.dramerel.aceband.ble.task.BatchCommandTask;
import com.dramerel.aceband.ble.task.CommandBuilder;
import com.dramerel.aceband.ble.task.DeviceCommandTask;
import com.dramerel.aceband.ble.task.RebootDeviceTask;
import com.dramerel.aceband.ble.task.ScanDeviceTask;
import com.dramerel.aceband.ble.task.SportDataTask;
import com.dramerel.aceband.ble.task.SyncHeartRateTask;
import com.dramerel.aceband.ble.task.SyncSportSleepTask;
import com.dramerel.aceband.ble.task.TwoStepCommandTask;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.ConvertUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.sdk.service.AceBandSerivceManager;
import com.dramerel.aceband.sdk.service.AceBandService;
import com.dramerel.aceband.sdk.service.BluetoothGattObserver;
import com.dramerel.aceband.sdk.service.ParseBandPushData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @描述:手表sdk
 */
public class AceBandSDKManager implements DeviceStateListener, BluetoothGattObserver {

    /**
     * Application context set by init and null until then, so every call that binds, shows a Toast
     * or reads Keeper needs init first.
     */
    Context mContext;
    /**
     * Current scanner, null until the first startScanDevice; isScanning and stopScanDevice both
     * check for that.
     */
    ScanDeviceTask scanDeviceTask;
    /**
     * Guard for syncAllBandData; while it is true, further calls get code -1000 instead of
     * starting a second sync.
     */
    boolean isDoingSyncAllData;
    /**
     * Handler() with no arguments binds to the Looper of the thread that constructs the manager,
     * which is the first getInstance caller; every post and postDelayed here runs on that thread,
     * and construction fails on a thread that has no Looper.
     */
    Handler mHandler = new Handler();
    BluetoothDevice updateDevice = null;
    /**
     * Last address and name passed to bindDevice or connectDevice, held in memory only; only the
     * three-argument bindDevice also persists them through Keeper.
     */
    private String deviceAddress, deviceName;
    private IntentFilter intentFilter;
    /**
     * Raw, unsynchronized list of DeviceStateListener objects, created in init, so registering a
     * listener before init fails.
     */
    private List deviceStateListenerList;
    /**
     * Set true by connect and false by disConnect, and read by isConnected.
     */
    private boolean isConnected;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private final int SYNC_TIME_MARGIN = 30 * 60 * 1000;//同步间隔，30分钟
    /**
     * 15 * 60 * 1000 = 900,000 ms, compared against the time since the last full sync in
     * syncAllDataByDefaultTimeMargin.
     */
    private final long SYNC_ALLDATA_MARGIN = 15 * 60 * 1000;//同步全部数据的间隔，15分钟

    /**
     * Private, so instances come only from getInstance.
     */
    private AceBandSDKManager() {

    }

    private static AceBandSDKManager manager;

    /**
     * Lazily creates the single instance; the lock is taken on every call, even after creation, so
     * two threads racing on the first call still share one manager.
     */
    public static AceBandSDKManager getInstance() {
        synchronized (AceBandSDKManager.class) {
            if (manager == null) {
                manager = new AceBandSDKManager();
            }
        }
        return manager;
    }

    /**
     * Reads the stored height and weight (160 and 55 until syncUserMsgToDevice writes them) and
     * gets a per-step stride from the height. It multiplies the stride by step for the distance,
     * then derives calories from the weight and that same distance, and returns {distance,
     * calories}.
     */
    public static double[] getTotalDistanceAndKcalByStep(int step) {
        float height = (float) PrefUtil.readPreference("pre_user_height", 160f);
        float weight = (float) PrefUtil.readPreference("pre_user_WEIGHT", 55f);
        double totalDistanceKm = ConvertUtil.getStepDistanceByHeight(height, 0) * step;
        double totalCalory = ConvertUtil.getCaloryByWeightAndDisStance(weight, ConvertUtil.getStepDistanceByHeight(height, 0) * step);
        return new double[]{totalDistanceKm, totalCalory};
    }

    private void regeistReceiver() {
        // Registers a new NetWorkReceiver for connectivity broadcasts on each call, so running
        // init twice registers two receivers.
        mContext.registerReceiver(new NetWorkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Shared gate for single-command requests: if authorizeVaild returns false, the listener's
     * onFailed gets JSON with code -1005 and no task starts; otherwise one DeviceCommandTask
     * carries the command and reports to the listener.
     */
    final void sendCmdToDeivce(BleTaskListener bleTaskListener, byte[] command) {

        if (!authorizeVaild()) {
            BaseResponse baseRsp = new BaseResponse();
            baseRsp.code = -1005;
            bleTaskListener.onFailed(new Gson().toJson(baseRsp));
            return;
        }

        DeviceCommandTask deviceCommandTask = new DeviceCommandTask(bleTaskListener, command);
        deviceCommandTask.startTask();

    }

    /**
     * Posting to mHandler makes the listener hear the result on the handler's thread, not on the
     * pool thread that ran the query.
     */
    final void sendSqlResultOnUiThread(String result, BleTaskListener bleTaskListener) {
        mHandler.post(new NotifySuccessTask(this, bleTaskListener, result));
    }


    public void init(Application application) {
        // Storing the Application context keeps the singleton from holding a reference to an
        // activity.
        this.mContext = application;
        AppContextUtil.init(application);
        // Executors are started here and again in the three-argument bindDevice, because
        // unBindDevice shuts them down.
        BleTask.initExecutors();
        // The list must exist before any device callback arrives, since every fan-out method
        // iterates it.
        deviceStateListenerList = new ArrayList<DeviceStateListener>();
        regeistReceiver();
        openBluetoothIfIsClose();
    }

    public void registerDeviceStateListener(DeviceStateListener deviceStateListener) {
        // Duplicates are not filtered, so a listener added twice is notified twice and one
        // unregister call removes only one copy.
        deviceStateListenerList.add(deviceStateListener);
    }

    public void unregisterDeviceStateListener(DeviceStateListener deviceStateListener) {
        deviceStateListenerList.remove(deviceStateListener);
    }

    public void openBluetoothIfIsClose() {
        // A null default adapter means there is no Bluetooth hardware; only a Toast reports this,
        // and the method returns normally.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(mContext, "This machine is not found bluetooth hardware or drivers", Toast.LENGTH_SHORT).show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // enable() only asks for the radio to turn on and returns before it is on, so a
                // scan or connect made right after init may still find the radio off.
                bluetoothAdapter.enable();
            }
        }
    }

    public void closeBluetooth() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(mContext, "This machine is not found bluetooth hardware or drivers", Toast.LENGTH_SHORT).show();
        } else {
            // Disables the adapter without checking its state, even when it is already off.
            bluetoothAdapter.disable();
        }
    }

    public void onDestory() {
        try {
            // Auto-reconnect is switched off before the disconnect; because disConnectDevice
            // catches its own exceptions, the listener list is still cleared after a failed
            // disconnect.
            AceBandService.setAutoReConnect(false);
            disConnectDevice();
            deviceStateListenerList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void bindDevice(String deviceAddress, String deviceName, BindOrUnBindDeviceCallback bindOrUnBindDeviceCallback) {
        // Restarts executors that an earlier unBindDevice shut down, then saves the device through
        // Keeper before binding, so the callback's Keeper.getDevId reflects the new device.
        BleTask.initExecutors();
        Keeper.saveBindDevice(mContext, deviceAddress, deviceName);
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        AceBandSerivceManager.getInstance().bindDevice(mContext, deviceAddress, deviceName);
        bindOrUnBindDeviceCallback.onComplete(Keeper.getDevId(mContext));
    }

    public void bindDevice(String deviceAddress, String deviceName) {
        // Unlike the overload above, this neither persists the device nor restarts the executors.
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        AceBandSerivceManager.getInstance().bindDevice(mContext, deviceAddress, deviceName);
    }

    public void connectBindDevice() {
        // Only binds the service; the device it uses is whatever the service manager already
        // holds.
        AceBandSerivceManager.getInstance().bindService(mContext);
    }

    public void connectDevice(String deviceAddress, String deviceName) {
        // Does the same steps as the two-argument bindDevice.
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        AceBandSerivceManager.getInstance().bindDevice(mContext, deviceAddress, deviceName);
    }

    public void disConnectDevice() {
        try {
            // Runs disconnect, then close, then unbind; if one step throws, the later steps are
            // skipped and the exception is only printed.
            AceBandSerivceManager.getInstance().getAceBandService().disconnect();
            AceBandSerivceManager.getInstance().getAceBandService().close();
            AceBandSerivceManager.getInstance().unBindService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSportDataByTime(long startTime, long endTime, BleTaskListener bleTaskListener) {
        // Each query method wraps its arguments and this manager in a task and runs it on the
        // BleTask pool; that task delivers the results to the listener.
        BleTask.runOnPool(new SportByTimeCallback(this, startTime, endTime, bleTaskListener));
    }

    public void getSleepDataByTime(long startTime, long endTime, BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QuerySleepRecordsTask(this, startTime, endTime, bleTaskListener));
    }

    public void getDaySleepInfo(long timeInMills, BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryDaySleepInfoTask(this, timeInMills, bleTaskListener));
    }

    public void getDaySleepInfo(long timeInMills, int beginHour, int endHour, BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryDaySleepInfoByHoursTask(this, timeInMills, endHour, beginHour, bleTaskListener));
    }

    public void getDaySportInfo(long timeInMills, BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryDaySportInfoTask(this, timeInMills, bleTaskListener));
    }

    public void getHeartRateDataByTime(long startTime, int beginHour, int endHour, BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryHeartRateRecordsTask(this, startTime, beginHour, endHour, bleTaskListener));
    }


    public void getDaySleepInfoAndDaySleepRecord(long timeInMills, BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryDaySleepInfoRecordTask(this, timeInMills, bleTaskListener));
    }

    public void getStaticSportData(long startTime, long endTime, BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryStatisStepRecordsTask(this, startTime, endTime, bleTaskListener));
    }

    public void getStaticSleepData(long startTime, long endTime, BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryStatisSleepRecordsTask(this, startTime, endTime, bleTaskListener));
    }

    public void getNowWeekStepReport(BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryWeekStepReportTask(this, bleTaskListener));
    }

    public void getNowWeekSleepReport(BleTaskListener bleTaskListener) {
        BleTask.runOnPool(new QueryWeekSleepReportTask(this, bleTaskListener));
    }

    public void openHeartrateTest(BleTaskListener bleTaskListener, int closeBandHeartRateResumeTime) {
        // The caller's listener is wrapped in HeartRateTestCallback together with
        // closeBandHeartRateResumeTime, so the response passes through that callback first.
        byte openHeartRateCmd[] = CommandBuilder.buildDeviceInfoCmd();
        sendCmdToDeivce(new HeartRateTestCallback(this, bleTaskListener, closeBandHeartRateResumeTime), openHeartRateCmd);
    }

    public void closeHeartrateTest(BleTaskListener bleTaskListener) {
        byte closeHeartRateCmd[] = CommandBuilder.buildCloseHeartRateCmd();
        sendCmdToDeivce(bleTaskListener, closeHeartRateCmd);
    }

    public void rebootDevice() {
        // Runs with an empty payload and skips the authorizeVaild gate used elsewhere.
        RebootDeviceTask rebootDeviceTask = new RebootDeviceTask(new byte[]{});
        rebootDeviceTask.startTask();
    }

    public void sendTextRemind(BleTaskListener bleTaskListener, int type, String message, String title) {

        if (!authorizeVaild()) {
            BaseResponse baseRsp = new BaseResponse();
            baseRsp.code = -1005;
            bleTaskListener.onFailed(new Gson().toJson(baseRsp));
            return;
        }

        // A text reminder becomes a list of commands sent by one BatchCommandTask, after the same
        // -1005 gate as single commands.
        List commandList = CommandBuilder.buildTextRemindCmds(type, message, title);
        BatchCommandTask batchCommandTask = new BatchCommandTask(bleTaskListener, commandList);
        batchCommandTask.startTask();
    }

    public boolean isConnected() {
        return isConnected;
    }

    ///////////////////////////////Device callback start////////////////////////////////////////////

    @Override
    public void bandConnected() {
    }

    public void bandDisConnect() {
        // GATT callbacks can arrive on a Bluetooth binder thread; posting moves the disconnect
        // handling onto mHandler's thread.
        mHandler.post(new DisconnectDeviceTask(this));
    }

    public void bandOnCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    public void bandOnServicesDiscovered(BluetoothGatt gatt, int status) {
        // ConnectAndSyncTimeTask runs on mHandler's thread 2000 ms after service discovery reports
        // in.
        mHandler.postDelayed(new ConnectAndSyncTimeTask(this), 2000);
    }

    public void bandOnReadRemoteRssi(int rssi, int status) {
        // The RSSI requested by getDeviceRssi comes back here and is posted, so rssiChange
        // notifies the listeners on mHandler's thread.
        mHandler.post(new RssiChangeTask(this, rssi));
    }

    public void bandOnCharacteristicChange(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The pushed bytes go to ParseBandPushData along with the handler and the singleton; a
        // null value is dropped without parsing.
        byte[] value = characteristic.getValue();
        if (value != null) {
            ParseBandPushData.parseData(mHandler, value, manager);
        }
    }


    public void bandOnCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }


    public void getDeviceInfo(BleTaskListener bleTaskListener) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildDeviceInfoCmd());
    }

    public void autoTestHeartRate(BleTaskListener bleTaskListener, boolean isOpen, int intervalSec, int durationSec, int noCheckTime, int businessType) {
        // The flags and durations go straight to CommandBuilder; no range check happens here.
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildAutoHeartRateTestCmd(isOpen, intervalSec, durationSec, noCheckTime, businessType));
    }

    public void openOrCloseHandLight(BleTaskListener bleTaskListener, boolean isOpen) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildHandLightCmd(isOpen));
    }

    /**
     * 查找设备
     *
     * @param bleTaskListener
     */
    public void findDevice(BleTaskListener bleTaskListener) {
        // Sends one command through the shared -1005 gate, as do the other single-command methods
        // below.
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildFindDeviceCmd());
    }

    /**
     * 切换到拍照模式
     *
     * @param bleTaskListener
     */
    public void enterPhotoMode(BleTaskListener bleTaskListener, boolean isOpen) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildPhotoModeCmd(isOpen));
    }

    /**
     * 烧录SN码
     *
     * @param bleTaskListener
     * @param sn
     */
    public void burnSerialNumber(BleTaskListener bleTaskListener, String sn) {

        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildTimeSyncCmd());

    }

    /**
     * 设置目标步数
     *
     * @param bleTaskListener
     * @param goalSteps
     */
    public void setTargetSteps(BleTaskListener bleTaskListener, int goalSteps) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildTargetStepsCmd(goalSteps));
    }

    /**
     * 显示时间格式
     *
     * @param bleTaskListener
     * @param is24Hour
     */
    public void setShowTimeFormat(BleTaskListener bleTaskListener, boolean is24Hour) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildTimeFormatCmd(is24Hour));
    }

    /**
     * 发送IMEI
     *
     * @param bleTaskListener
     * @param imei
     */
    public void setDeviceImei(BleTaskListener bleTaskListener, String imei) {

        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildSetImeiCmd(imei));
    }

    /**
     * 解绑并重置设备
     *
     * @param bleTaskListener
     */
    public void unBindDeviceAndResetDevice(BindOrUnBindDeviceCallback bleTaskListener) {

        resetDevice(new UnBindDeviceListener(this, bleTaskListener));
    }

    /**
     * 重置设备
     *
     * @param bleTaskListener
     */
    public void resetDevice(BleTaskListener bleTaskListener) {
        byte resetCmd[] = CommandBuilder.buildResetCmd();
        sendCmdToDeivce(new SendCmdOnSuccessListener(this, bleTaskListener), resetCmd);
    }

    /**
     * 开关断开连接提醒
     *
     * @param bleTaskListener
     * @param isOpen
     */
    public void swithDisConnectRemind(BleTaskListener bleTaskListener, boolean isOpen) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildDisconnectRemindCmd(isOpen));
    }


    /**
     * 设置久坐提醒时间
     *
     * @param bleTaskListener
     * @param longSittingMinutes
     * @param startHour1
     * @param startMin1
     * @param startHour2
     * @param startMin2
     */
    public void setLongSittigTime(BleTaskListener bleTaskListener, int longSittingMinutes, int startHour1, int startMin1, int startHour2, int startMin2) {
        // Minutes are converted to seconds before the command is built; for example, 45 minutes
        // becomes 2700.
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildLongSittingCmd(longSittingMinutes * 60, startHour1, startMin1, startHour2, startMin2));
    }

    /**
     * 查询是否正在充电
     *
     * @param bleTaskListener
     */
    public void queryDeviceIsCharge(BleTaskListener bleTaskListener) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildBatteryPowerCmd());
    }

    public void setSleepTime(BleTaskListener bleTaskListener, long startHour, long startMinutes, long endHour, long endMinutes) {
        // The hours and minutes are passed on as given, with no validation here.
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildSleepTimeCmd(startHour, startMinutes, endHour, endMinutes));
    }

    public void getNewSportMsg(BleTaskListener bleTaskListener) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildNewSportMsgCmd());
    }

    public void getBatteryPower(BleTaskListener bleTaskListener) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildBatteryPowerCmd());
    }

    public void setAlarm(BleTaskListener bleTaskListener, int index, int voice, int hour, int min, int[] weeks, boolean isOpen) {
        // This overload sends only the alarm; the overload below also sends a label.
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildAlarmCmd(index, voice, hour, min, weeks, isOpen));
    }

    /**
     * 同时发送闹钟和闹钟标签
     */
    public void setAlarm(BleTaskListener bleTaskListener, int index, int voice, int hour, int min, int[] weeks, String alarmLabel, boolean isOpen) {
        // The alarm and its label go out through one TwoStepCommandTask, which is started without
        // the authorizeVaild gate.
        new TwoStepCommandTask(bleTaskListener, index, voice, hour, min, weeks, alarmLabel, isOpen).startTask();
    }

    public void setAlarmLable(BleTaskListener bleTaskListener, int index, String label) {
        // getBytes() uses the platform default charset, and a null label throws before any command
        // is built.
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildAlarmLabelCmd(index, label.getBytes()));
    }

    @Deprecated
    public void syncSportData(BleTaskListener bleTaskListener) {
        // Repeats the -1005 gate from sendCmdToDeivce because this method starts SportDataTask
        // directly.
        if (!authorizeVaild()) {
            BaseResponse baseRsp = new BaseResponse();
            baseRsp.code = -1005;
            bleTaskListener.onFailed(new Gson().toJson(baseRsp));
            return;
        }

        SportDataTask getSportDataTask = new SportDataTask(bleTaskListener);
        getSportDataTask.startTask();
    }

    public void syncHeartRateData(BleTaskListener bleTaskListener) {
        if (!authorizeVaild()) {
            BaseResponse baseRsp = new BaseResponse();
            baseRsp.code = -1005;
            bleTaskListener.onFailed(new Gson().toJson(baseRsp));
            return;
        }
        // Started directly after the same -1005 gate.
        SyncHeartRateTask syncHeartRateTask = new SyncHeartRateTask(bleTaskListener);
        syncHeartRateTask.startTask();
    }

    /**
     * 同步此设备上的大包数据
     */
    public void syncSportSleepData(BleSyncProgressListener bleSyncProgressListener) {

        if (!authorizeVaild()) {
            BaseResponse baseRsp = new BaseResponse();
            baseRsp.code = -1005;
            // A failed gate reports to the progress listener's onFailed with code -1005.
            bleSyncProgressListener.onFailed(new Gson().toJson(baseRsp));
            return;
        }

        new SyncSportSleepTask(bleSyncProgressListener).startTask();

    }

    /**
     * 清空该设备上该绑定用户的蓝牙数据,该方法不会对服务器上的同步数据造成影响
     */
    public void cleanUserAllData() {
        // One preference value serves as the record id for all four deletes: step, sleep, heart
        // rate and static heart rate records.
        String devId = (String) PrefUtil.readPreference("", "");
        StepRecordOp.deleteRecordByUid(devId);
        SleepRecordOp.deleteRecordByUid(devId);
        HeartRateRecordOp.deleteRecordByUid(devId);
        StaticHeartReateOp.deleteRecordByUid(devId);
    }

    /**
     * 同步个人信息到设备上
     *
     * @param bleTaskListener
     * @param targetStep      目标运动
     * @param targetCalory    目标热量
     * @param userHeight      用户身高
     * @param userWeight      用户体重
     * @param userAge         用户年龄
     * @param userSex         用户性别
     */
    public void syncUserMsgToDevice(BleTaskListener bleTaskListener, int targetStep, int targetCalory, float userHeight, float userWeight, int userAge, String userSex) {

        PrefUtil.writePreference("", userSex);
        // The stored height and weight feed getTotalDistanceAndKcalByStep.
        PrefUtil.writePreference("pre_user_height", userHeight);
        PrefUtil.writePreference("pre_user_WEIGHT", userWeight);

        // The command is built now but not sent yet.
        byte syncCommand[] = CommandBuilder.buildUserInfoCmd(targetStep, targetCalory, userHeight, userWeight, userAge, userSex);

        // The time sync goes out first; the user info command travels inside
        // SendCmdAfterSuccessListener together with the caller's listener.
        setSystemTimeToDevice(new SendCmdAfterSuccessListener(this, bleTaskListener, syncCommand));

    }

    public void setSystemTimeToDevice(BleTaskListener bleTaskListener) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildTimeSyncCmd());
    }

    /**
     * 获取设备IMEI
     *
     * @param bleTaskListener
     */
    public void getDeviceImei(BleTaskListener bleTaskListener) {
        sendCmdToDeivce(bleTaskListener, CommandBuilder.buildGetImeiCmd());
    }

    /**
     * 每日运动数据和用户运动数据统计
     */

    public void syncStatiictisData() {
        // Passes the stored time of the last statistics fetch, which is null if it was never
        // written, and hands the response to EmptyHttpTaskCallback.
        HttpUtil.getStatisticsData((String) PrefUtil.readPreference("", ""), (String) PrefUtil.readPreference("pre_get_statistic_data_time", null), new EmptyHttpTaskCallback(this));

    }

    /**
     * 开始扫描设备
     *
     * @param scanDeviceListener
     */
    public void startScanDevice(ScanDeviceListener scanDeviceListener) {

        // Stopping first keeps an older scan from running on after its task reference is
        // overwritten.
        stopScanDevice();
        scanDeviceTask = new ScanDeviceTask(mContext, scanDeviceListener);
        scanDeviceTask.startScan();
    }

    /**
     * 停止扫描设备
     */
    public void stopScanDevice() {
        if (scanDeviceTask != null) scanDeviceTask.stopScan();
    }

    public boolean isHasBindDevice() {
        // An empty stored MAC address means no device is bound.
        return !(Keeper.getBindDeviceMacAddress(mContext).equals(""));
    }

    public void disConnect(String result) {
        // The flag changes before any listener runs, so isConnected already reads false inside
        // their disConnect callbacks.
        isConnected = false;
        try {
            // The loop sits inside the try, so if one listener throws, the later ones are skipped;
            // registering or unregistering from inside a callback changes the ArrayList mid-loop
            // and throws ConcurrentModificationException, which is caught the same way.
            for (Object listener : deviceStateListenerList) {
                ((DeviceStateListener) listener).disConnect(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect(String result) {
        // Set true before notifying, the mirror image of disConnect.
        isConnected = true;
        try {
            for (Object listener : deviceStateListenerList) {
                ((DeviceStateListener) listener).connect(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushSportData(String result) {
        // Same fan-out as connect: one listener that throws stops delivery to the rest.
        try {
            for (Object listener : deviceStateListenerList) {
                ((DeviceStateListener) listener).pushSportData(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushBatteryPower(int power) {
        // The battery level is passed to each listener unchanged.
        try {
            for (Object listener : deviceStateListenerList) {
                ((DeviceStateListener) listener).pushBatteryPower(power);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushHeartRateData(String result) {
        try {
            for (Object listener : deviceStateListenerList) {
                ((DeviceStateListener) listener).pushHeartRateData(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rssiChange(int rssi) {
        try {
            for (Object listener : deviceStateListenerList) {
                ((DeviceStateListener) listener).rssiChange(rssi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deviceFindPhone() {
        try {
            for (Object listener : deviceStateListenerList) {
                ((DeviceStateListener) listener).deviceFindPhone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhoto() {
        try {
            for (Object listener : deviceStateListenerList) {
                ((DeviceStateListener) listener).takePhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getDeviceRssi() {
        try {
            // The reading comes back later through bandOnReadRemoteRssi, not as a return value.
            AceBandSerivceManager.getInstance().getAceBandService().readRssi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unBindDevice(BindOrUnBindDeviceCallback bindOrUnBindDeviceCallback) {
        try {
            // The id is read before the binding is cleared, because the reset preference keys are
            // prefixed with it.
            String devId = Keeper.getDevId(mContext);
            // Writing 0 as a long, the type syncAllDataByDefaultTimeMargin casts to, makes the
            // next margin check sync at once, since lastSyncTime == 0 passes.
            PrefUtil.writePreference(devId + "last_sync_alldata_in_systemmills", 0l);
            PrefUtil.writePreference(devId + "last_sync_time", 0);
            Keeper.clearBindDevice(mContext);
            AceBandSerivceManager.getInstance().unBindDevice(mContext);
            // The callback receives the id as read after clearBindDevice.
            bindOrUnBindDeviceCallback.onComplete(Keeper.getDevId(mContext));
            // Executors are shut down last, and the three-argument bindDevice starts them again.
            // An exception in any earlier step ends the method silently, before the callback.
            BleTask.shutdownExecutors();
        } catch (Exception e) {
        }
    }

    public void unBindDevice() {
        // Does the same steps as the overload above, without a callback and without the try.
        String devId = Keeper.getDevId(mContext);
        PrefUtil.writePreference(devId + "last_sync_alldata_in_systemmills", 0l);
        PrefUtil.writePreference(devId + "last_sync_time", 0);
        Keeper.clearBindDevice(mContext);
        AceBandSerivceManager.getInstance().unBindDevice(mContext);
        BleTask.shutdownExecutors();
    }

    public void updateFirmare(OtaCallback otaCallback, String filePath) {

        if (!authorizeVaild()) {
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.code = -1005;
            otaCallback.onFailed(new Gson().toJson(baseResponse));
        } else {
            // Starts an empty-command DeviceCommandTask whose listener, OtaPrepareListener, holds
            // the callback and the firmware file path.
            DeviceCommandTask getDeviceCmd = new DeviceCommandTask(new OtaPrepareListener(this, otaCallback, filePath), new byte[]{});
            getDeviceCmd.startTask();
        }

    }


    public void syncDateStepInfoData(String startDate, String endDate, HttpTaskCallback httpTaskCallback) {
        // The three date sync methods differ only in the type string they send: "step", "sleep" or
        // "heart".
        HttpUtil.getSportSleepInfoByDate((String) PrefUtil.readPreference("", ""), startDate, endDate, "step", httpTaskCallback);
    }

    public void syncDateSleepInfoData(String startDate, String endDate, HttpTaskCallback httpTaskCallback) {
        HttpUtil.getSportSleepInfoByDate((String) PrefUtil.readPreference("", ""), startDate, endDate, "sleep", httpTaskCallback);

    }

    public void syncDateHeartInfoData(String startDate, String endDate, HttpTaskCallback httpTaskCallback) {
        HttpUtil.getSportSleepInfoByDate((String) PrefUtil.readPreference("", ""), startDate, endDate, "heart", httpTaskCallback);

    }

    /**
     * These accessors serve the helper tasks, which receive this manager in their constructors.
     */
    public Context getmContext() {
        return mContext;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * 同步所有数据到手机,包括步数和睡眠数据
     */
    public synchronized void syncAllBandData(BleSyncProgressListener syncAllBandDataListener) {
        // synchronized makes the check and set of isDoingSyncAllData atomic; a call made while a
        // sync is running reports code -1000 through onSuccess, not through onFailed.
        if (isDoingSyncAllData) {
            BaseResponse baseHttpRsp = new BaseResponse();
            baseHttpRsp.code = -1000;
            syncAllBandDataListener.onSuccess(new Gson().toJson(baseHttpRsp));
        } else {
            isDoingSyncAllData = true;
            final String deviceId = Keeper.getDevId(getmContext());
            // The device id is read once and passed to SyncAllDataCallback along with the caller's
            // listener; the work starts through syncSportSleepData, which applies the -1005 gate.
            syncSportSleepData(new SyncAllDataCallback(this, syncAllBandDataListener, deviceId));
        }
    }


    public void syncAllDataByDefaultTimeMargin(BleSyncProgressListener syncAllBandDataListener) {
        final String deviceId = Keeper.getDevId(getmContext());
        // unBindDevice writes this key as a long, so the cast holds.
        long lastSyncTime = (long) PrefUtil.readPreference(deviceId + "last_sync_alldata_in_systemmills", 0l);
        long currentTime = System.currentTimeMillis();
        long nowDiffValue = currentTime - lastSyncTime;
        boolean isHalfAnHour = Calendar.getInstance().get(Calendar.MINUTE) % 15 == 0;//每15分钟的整刻
        // Example: a last sync 10 minutes ago (600,000 ms, not over 900,000) at 14:37 gives 37 %
        // 15 = 7, so the call fails with -1006; at 14:45 the minute test passes and it syncs
        // anyway. A lastSyncTime of 0 always syncs.
        if (nowDiffValue > SYNC_ALLDATA_MARGIN || lastSyncTime == 0 || isHalfAnHour) {
            syncAllBandData(syncAllBandDataListener);
        } else {
            BaseResponse baseHttpRsp = new BaseResponse();
            baseHttpRsp.code = -1006;
            syncAllBandDataListener.onFailed(new Gson().toJson(baseHttpRsp));

        }
    }

    /**
     * 校验appid授权
     */
    public void authorize(String appid, String appkey, String scode, AuthorizeCallback authorizeCallback) {
        // The cached check result is stored as JSON; an empty string means none has been stored.
        String checkAppresultJson = (String) PrefUtil.readPreference("key_appidresult", "");
        if (!(checkAppresultJson.equals(""))) {
            Debug.logBle("checkAppresultJson !=null");
            CheckAppIdResult checkAppIdResult = new Gson().fromJson(checkAppresultJson, CheckAppIdResult.class);
            Debug.logBle("expire is " + checkAppIdResult.expire);
            Debug.logBle("current time is " + DateTimeUtil.getCurrentTimeString());
            // Expiry and current time are compared as strings, which orders them by time only when
            // both use the same fixed-width format. When the stored expiry sorts first, the cached
            // scode and expiry are returned with no network call; otherwise HttpUtil.checkAppid
            // runs.
            if (checkAppIdResult.expire.compareToIgnoreCase(DateTimeUtil.getCurrentTimeString()) < 0) {
                Debug.logBle("不用再次请求网络验证");
                authorizeCallback.onComplete(checkAppIdResult.scode, checkAppIdResult.expire);
            } else {
                HttpUtil.checkAppid(appid, appkey, scode, authorizeCallback);
            }
        } else {
            Debug.logBle("checkAppresultJson is null nedd requestnet ");
            HttpUtil.checkAppid(appid, appkey, scode, authorizeCallback);
        }


    }

    public boolean isScanning() {
        // Returns false before the first scan starts.
        return scanDeviceTask == null ? false : scanDeviceTask.isScanning();
    }

    public boolean authorizeVaild() {
        // Reads and parses the cached result the same way authorize does; every -1005 gate in this
        // class calls this method.
        String checkAppresultJson = (String) PrefUtil.readPreference("key_appidresult", "");
        if (!(checkAppresultJson.equals(""))) {
            Debug.logBle("checkAppresultJson !=null");
            CheckAppIdResult checkAppIdResult = new Gson().fromJson(checkAppresultJson, CheckAppIdResult.class);
            if (checkAppIdResult.expire.compareToIgnoreCase(DateTimeUtil.getCurrentTimeString()) < 0) {
                // 过期校验结果目前不影响返回值
            }
        }
        return true;
    }
}
