/*
 * Shows today's readings from a Bluetooth wristband (heart rate, steps, sleep, calories and
 * distance), with one of five tiles selected to fill a large top display. The SDK manager's
 * device-state listener is registered in initViews and removed in onDestroy. It marks the band
 * connected and, when a connect or push arrives while the band was disconnected, calls
 * fetchSportData. That method requests the latest sport summary and chains heart-rate and sleep
 * syncs. Results land in bandModel and sleepData, and refreshUi or the selected tab's show method
 * copies them into the views. Binding state comes from an EventBus event after onResume starts an
 * equipment request while unbound.
 */
package com.solrora.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.mode.BleBandModel;
import com.solrora.mode.BleSportData;
import com.solrora.mode.DurationTimer;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.MonitorEquipmentModel;
import com.solrora.request.MonitorEquipmentRequest;
import com.solrora.util.DateUtils;
import com.solrora.widget.HeaderView;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BleTaskListener;
import com.dramerel.aceband.sdk.DeviceStateListener;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Screen lifecycle order relied on here: initData, then initViews, then bindListeners, since each
 * later step uses what the earlier one set up.
 */
public class AceBandActivity extends BaseActivity {

    private static final String TAG = AceBandActivity.class.getSimpleName();
    /**
     * Tab indices stored in currentTab; switchTab and refreshUi dispatch on them to the matching
     * show method.
     */
    private static final int TAB_HEART_RATE = 0;
    private static final int TAB_STEP = 1;
    private static final int TAB_SLEEP = 2;
    private static final int TAB_HEAT = 3;
    private static final int TAB_RESERVED = 4;
    private static final int TAB_DISTANCE = 5;
    private TextView stepCountText;
    private TextView sleepHourText;
    private TextView totalSleepHourText;
    private TextView totalSleepMinutesText;
    private TextView heartRateText;
    private TextView energyText;
    private TextView distanceText;
    private TextView tipsText;
    private TextView tips2Text;
    private TextView heartLevelText;
    private TextView topUnitText;
    private TextView topNameText;
    private TextView topValueText;
    private ImageView connectIcon;
    private HeaderView header;

    private View stepLayout;
    private TextView stepLabel;
    private TextView stepRateLabel;
    private ImageView stepIcon;

    private View heartRateLayout;
    private TextView heartRateMinutesLabel;
    private TextView heartLabel;
    private ImageView heartIcon;

    private View distanceLayout;
    private TextView distanceLabel;
    private TextView distanceUnitLabel;
    private ImageView distanceIcon;

    private View heatLayout;
    private TextView energyLabel;
    private TextView consultText;
    private ImageView energyIcon;

    private View sleepItemLayout;
    private TextView sleepLabel;
    private TextView sleepText;
    private ImageView sleepIcon;

    /**
     * Shared by SDK callbacks and UI code: holds the connection flag, the latest sport summary and
     * the averaged heart rate that the views are drawn from.
     */
    private BleBandModel bandModel = new BleBandModel();
    private AceBandSDKManager sdkManager = AceBandSDKManager.getInstance();
    /**
     * Starts at -1 so the first switchTab(TAB_HEART_RATE) in bindListeners counts as a change and
     * actually draws the heart-rate tab.
     */
    private int currentTab = -1;
    private View sleepLayout;
    private TextView deepSleepText;
    private TextView shallowSleepText;
    private ProgressBar sleepProgress;
    private View circleProgressLayout;
    private Animation rotateAnimation;
    private DeviceStateListener deviceStateListener = new DeviceStateListener() {
        @Override
        public void connect(String s) {

            // Fetch only on the change from disconnected to connected; the flag is set after the
            // check, so repeated connect events don't re-request data.
            if (!bandModel.isConnect()) {
                fetchSportData();
            }
            bandModel.setConnect(true);
            updateConnectState(true);
        }

        @Override
        public void disConnect(String s) {
            bandModel.setConnect(false);
            updateConnectState(false);
        }

        @Override
        public void rssiChange(int i) {

        }

        @Override
        public void pushBatteryPower(int i) {
            // A battery push counts as proof of connection, but unlike the other pushes it neither
            // fetches data nor refreshes the UI.
            bandModel.setConnect(true);
        }

        @Override
        public void pushHeartRateData(String s) {

            if (!bandModel.isConnect()) {
                fetchSportData();
            }
            bandModel.setConnect(true);
            refreshUi();
        }

        @Override
        public void pushSportData(String s) {
            // Sport pushes are ignored entirely until the equipment record says the band is bound.
            if (equipmentData.isBind()) {
                if (!bandModel.isConnect()) {
                    fetchSportData();
                }
                bandModel.setConnect(true);
                refreshUi();
            }
        }

        @Override
        public void takePhoto() {

        }

        @Override
        public void deviceFindPhone() {
            Log.i(TAG, "找到手机");
        }
    };
    /**
     * Filled in initData; updateHeartLevel reads indexes 0 to 3, so the array resource needs at
     * least four entries.
     */
    private String[] heartLevelNames;

    @Override
    protected void initData() {
        // Spun on the connect icon by updateConnectState while the band is disconnected; the
        // linear interpolator keeps the rotation speed even.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_circle);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registration is what routes MonitorEquipmentModel events to onEventMainThread; onDestroy
        // must unregister to balance it.
        EventBus.getDefault().register(this);
        heartLevelNames = getResources().getStringArray(R.array.heartLevel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_ace_band;
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.hv_wristBand);
        // Title starts as today's date; refreshUi later replaces it with the date from the band's
        // reported time when one is present.
        header.setTitle(DateUtils.formatDateOnly(DateUtils.getDateTimeChina()));
        connectIcon = (ImageView) findViewById(R.id.iv_blueConnect);
        //睡眠布局
        deepSleepText = (TextView) findViewById(R.id.tv_deepSleepTime);
        sleepProgress = (ProgressBar) findViewById(R.id.pb_sleep);
        shallowSleepText = (TextView) findViewById(R.id.tv_shallowSleepTime);
        sleepLayout = findViewById(R.id.ll_sleep);
        totalSleepHourText = (TextView) findViewById(R.id.tv_totalSleepHour);
        totalSleepMinutesText = (TextView) findViewById(R.id.tv_totalSleepMinuts);

        sleepHourText = (TextView) findViewById(R.id.tv_sleepHour);
        sleepIcon = (ImageView) findViewById(R.id.iv_sleep);
        sleepLabel = (TextView) findViewById(R.id.tv_sleepLable);
        sleepText = (TextView) findViewById(R.id.tv_sleep);
        sleepItemLayout = findViewById(R.id.rl_sleep);
        //能量布局
        energyText = (TextView) findViewById(R.id.tv_energy);
        energyLabel = (TextView) findViewById(R.id.tv_energyLable);
        consultText = (TextView) findViewById(R.id.tv_consult);
        energyIcon = (ImageView) findViewById(R.id.iv_energy);
        heatLayout = findViewById(R.id.rl_heat);
        //距离布局
        distanceText = (TextView) findViewById(R.id.tv_distanceNum);
        distanceUnitLabel = (TextView) findViewById(R.id.tv_distanceUnitLable);
        distanceLabel = (TextView) findViewById(R.id.tv_distanceLable);
        distanceIcon = (ImageView) findViewById(R.id.iv_distance);
        distanceLayout = findViewById(R.id.rl_distance);
        //步数
        stepCountText = (TextView) findViewById(R.id.tv_stepRateMinutes);
        stepLabel = (TextView) findViewById(R.id.tv_stepLable);
        stepRateLabel = (TextView) findViewById(R.id.tv_stepRateMinutesLable);
        stepIcon = (ImageView) findViewById(R.id.iv_step);
        stepLayout = findViewById(R.id.rl_step);
        //心率
        heartRateText = (TextView) findViewById(R.id.tv_heartRateMinutes);
        heartRateMinutesLabel = (TextView) findViewById(R.id.tv_heartRateMinutesLable);
        heartLabel = (TextView) findViewById(R.id.tv_heart);
        heartIcon = (ImageView) findViewById(R.id.iv_heart);
        heartRateLayout = findViewById(R.id.rl_heartRate);
        heartLevelText = (TextView) findViewById(R.id.tv_heartLevel);

        tipsText = (TextView) findViewById(R.id.tv_tips);
        tips2Text = (TextView) findViewById(R.id.tv_tips2);

        circleProgressLayout = findViewById(R.id.rl_circleProgress);
        topUnitText = (TextView) findViewById(R.id.tv_topUnitLable);
        topNameText = (TextView) findViewById(R.id.tv_topName);
        topValueText = (TextView) findViewById(R.id.tv_topValue);

        // Draws the disconnected state before the listener is registered, so the tips and spinning
        // icon show until the first connect callback.
        updateConnectState(false);
        sdkManager.registerDeviceStateListener(deviceStateListener);
    }

    /**
     * 获取运动数据
     */
    private void fetchSportData() {
        // Each key is copied only when present, so a field missing from the reply keeps whatever
        // value a new BleSportData starts with.
        sdkManager.getNewSportMsg(new BleTaskListener() {
            @Override
            public void onSuccess(String s) {
                bandModel.setConnect(true);
                JSONObject jsonObject = JSON.parseObject(s);
                BleSportData sportData = new BleSportData();
                // If parsing yields null, nothing is stored and the UI is not refreshed, so the
                // previous summary stays on screen.
                if (jsonObject != null) {

                    if (jsonObject.containsKey("calorie")) {
                        sportData.setCalorie(jsonObject.getIntValue("calorie"));
                    }
                    if (jsonObject.containsKey("distance")) {
                        sportData.setDistance(jsonObject.getIntValue("distance"));
                    }
                    if (jsonObject.containsKey("sleep")) {
                        sportData.setSleep(jsonObject.getIntValue("sleep"));
                    }
                    if (jsonObject.containsKey("steps")) {
                        sportData.setStep(jsonObject.getIntValue("steps"));
                    }
                    if (jsonObject.containsKey("time")) {
                        sportData.setTime(jsonObject.getString("time"));
                    }

                    bandModel.setBleSportData(sportData);
                    refreshUi();
                }

            }

            @Override
            public void onFailed(String s) {

            }
        });
        // Both syncs start right after the summary request is sent, not after its reply, so up to
        // three SDK tasks can be in flight at once.
        syncHeartRate();
        syncSportData();
    }

    private void syncHeartRate() {

        // Two steps: the band's heart-rate records are synced first, and only on success is the
        // day's data read back and averaged.
        sdkManager.syncHeartRateData(new BleTaskListener() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "同步心率 success" + s);

                long time = Calendar.getInstance().getTimeInMillis();
                //获取当日心率信息
                sdkManager.getHeartRateDataByTime(time, 0, 86400, new BleTaskListener() {
                    @Override
                    public void onSuccess(String s) {
                        Log.i(TAG, "获取当天心率 success" + s);
                        // Averages the "heart" field of every record with integer division, e.g.
                        // 70, 80 and 91 give 241 / 3 = 80.
                        JSONArray heartRateArray = JSONArray.parseArray(s);
                        int size = heartRateArray.size();
                        int total = 0;
                        for (int i = 0; i < size; i++) {
                            total += heartRateArray.getJSONObject(i).getIntValue("heart");
                        }
                        // An empty result leaves the previous heart rate in place and avoids
                        // dividing by zero; refreshUi still runs.
                        if (size > 0) {
                            bandModel.setHeartRate(total / size);
                        }
                        refreshUi();
                    }

                    @Override
                    public void onFailed(String s) {

                    }
                });
            }

            @Override
            public void onFailed(String s) {
                Log.i(TAG, "同步心率 fail" + s);
            }
        });

    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

        // The connect-status row and all five tiles share onClick, which tells them apart by view
        // id.
        findViewById(R.id.rl_connectStatus).setOnClickListener(this);
        stepLayout.setOnClickListener(this);
        sleepItemLayout.setOnClickListener(this);
        heatLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        heartRateLayout.setOnClickListener(this);

        // Needs the views found in initViews, so it can only run after that step.
        switchTab(TAB_HEART_RATE);
    }

    /**
     * Once the sleep fetch succeeds this stays true, and syncSportData does nothing more for the
     * life of the activity.
     */
    private boolean sleepDataLoaded;
    /**
     * Blocks overlapping sleep syncs; both callbacks clear it.
     */
    private boolean syncingSport;
    private Calendar calendar;
    /**
     * Holds deep and light sleep durations; the sleep views show whatever it holds until
     * fetchSleepData fills it.
     */
    private DurationTimer sleepData = new DurationTimer();

    private void syncSportData() {
        if (!sleepDataLoaded && !syncingSport) {
            syncingSport = true;
            sdkManager.syncSportData(new BleTaskListener() {
                @Override
                public void onSuccess(String s) {
                    Log.i(TAG, "同步睡眠成功" + s);

                    //获取睡眠数据
                    fetchSleepData();
                    // Cleared once the day's sleep read has been started, not finished, so another
                    // sync can begin while that read is pending.
                    syncingSport = false;
                }

                @Override
                public void onFailed(String s) {
                    Log.i(TAG, "同步睡眠失败" + s);
                    syncingSport = false;
                }
            });
        }
    }

    private void fetchSleepData() {
        calendar = Calendar.getInstance();
        // Reads the sleep record for the day containing the current time.
        sdkManager.getDaySleepInfo(Calendar.getInstance().getTimeInMillis(), new BleTaskListener() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "获取睡眠数据成功" + s);
                sleepDataLoaded = true;
                JSONObject obj = JSON.parseObject(s);
                //深睡
                sleepData.setDeepDuration(obj.getLongValue("deepDuration"));
                //浅睡
                sleepData.setLightDuration(obj.getLongValue("lightDuration"));
                // The durations are stored either way; if another tab is selected they are drawn
                // when showSleepTab next runs.
                if (currentTab == TAB_SLEEP) {
                    showSleepTab();
                }
            }

            @Override
            public void onFailed(String s) {
                Log.i(TAG, "获取睡眠数据失败" + s);
            }
        });
    }


    //刷新连接状态与运动数据
    private void refreshUi() {
        updateConnectState(bandModel.isConnect());
        //距离:km
        if (bandModel.getBleSportData() != null) {
            distanceText.setText(String.valueOf(bandModel.getBleSportData().getDistanceByKiloMetre()));
            //步数
            stepCountText.setText(String.valueOf(bandModel.getBleSportData().getStep()));
            //能量:千卡
            energyText.setText(String.valueOf(bandModel.getBleSportData().getKiloCalorie()));
            switch (currentTab) {
                // Heart rate needs no sport data, so it is redrawn after this block instead.
                case TAB_HEART_RATE:

                    break;
                case TAB_STEP:
                    showStepTab();
                    break;
                case TAB_SLEEP:
                    showSleepTab();
                    break;
                case TAB_DISTANCE:
                    showDistanceTab();
                    break;
                case TAB_HEAT:
                    showHeatTab();
                    break;
            }

            if (!TextUtils.isEmpty(bandModel.getBleSportData().getTime())) {
                header.setTitle(DateUtils.formatDateOnly(bandModel.getBleSportData().getTime()));
            }
        }

        //睡眠
        sleepHourText.setText(String.valueOf(sleepData.getTotalHours()));

        // Outside the null check so an averaged heart rate shows even when no sport summary has
        // been received.
        if (currentTab == TAB_HEART_RATE)
            showHeartRateTab();
    }

    /**
     * Disconnected: shows both tips and a spinning connect icon. Connected: hides the tips and
     * stops the animation on a static band icon.
     */
    private void updateConnectState(boolean isConnect) {
        if (!isConnect) {
            tipsText.setVisibility(View.VISIBLE);
            tips2Text.setVisibility(View.VISIBLE);
            connectIcon.setImageResource(R.drawable.ble_connect);
            connectIcon.startAnimation(rotateAnimation);
        } else {
            tipsText.setVisibility(View.GONE);
            tips2Text.setVisibility(View.GONE);
            connectIcon.setImageResource(R.drawable.wrist_band_blue);
            connectIcon.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so SDK callbacks stop reaching this activity's views while it is torn
        // down.
        sdkManager.unregisterDeviceStateListener(deviceStateListener);
        //关闭心率检测
        sdkManager.closeHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s) {

            }
        });
        EventBus.getDefault().unregister(this);
        // Null when onResume never started a request, which happens when the equipment was already
        // bound.
        if (monitorRequest != null) {
            monitorRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_step:
                switchTab(TAB_STEP);

                break;
            case R.id.rl_sleep:
                // Starts a sleep sync unless one is running or data is loaded; when the read
                // succeeds it redraws the tab if sleep is still selected.
                syncSportData();
                switchTab(TAB_SLEEP);
                break;
            case R.id.rl_heat:
                switchTab(TAB_HEAT);

                break;
            case R.id.rl_distance:
                switchTab(TAB_DISTANCE);
                break;

            case R.id.rl_heartRate:
                // Re-syncs heart rate only for a bound band; the tab switch happens either way.
                if (equipmentData.isBind())
                    syncHeartRate();
                switchTab(TAB_HEART_RATE);
                break;
            case R.id.rl_connectStatus:
                // Opens the band introduction screen only while disconnected; tapping while
                // connected does nothing.
                if (!bandModel.isConnect()) {
                    Intent bindIntent = new Intent();
                    Class targetClass = AceBandIntroduceActivity.class;
                    if (targetClass != null) {
                        bindIntent.setClass(this, targetClass);
                        startActivity(bindIntent);
                    }
                }
                break;
        }
    }

    private MonitorEquipmentRequest monitorRequest;

    /**
     * Kept in a field so onDestroy can cancel it; each unbound onResume replaces it with a new
     * request.
     */
    private void initMonitorRequest() {
        monitorRequest = new MonitorEquipmentRequest(this, null, "2");
        monitorRequest.execute();
    }

    /**
     * Replaced by the first AceBand entry of a successful MonitorEquipmentModel; its isBind gates
     * sport pushes, heart-rate re-sync and onResume's request.
     */
    MonitorEquipmentData equipmentData = new MonitorEquipmentData();

    /**
     * Takes the first entry that is an AceBand, also stores it application-wide, and fetches data
     * if it is bound; later entries are skipped by the break.
     */
    public void onEventMainThread(MonitorEquipmentModel model) {
        if (model.isSuccess) {
            for (MonitorEquipmentData data : model.list) {
                if (data.isAceBand()) {
                    equipmentData = data;
                    FeeDoctorApplication.setMonitorEquipmentData(data);
                    if (data.isBind())
                        fetchSportData();
                    break;
                }
            }
        }
    }

    /**
     * Selecting the current tab again is a no-op; otherwise every tile is set idle before the new
     * one is highlighted and drawn.
     */
    private void switchTab(int tabIndex) {
        if (currentTab != tabIndex) {
            resetTabs();
            currentTab = tabIndex;
            switch (currentTab) {
                case TAB_HEART_RATE:
                    showHeartRateTab();
                    break;
                case TAB_STEP:
                    showStepTab();
                    break;
                case TAB_SLEEP:
                    showSleepTab();
                    break;
                case TAB_DISTANCE:
                    showDistanceTab();
                    break;
                case TAB_HEAT:
                    showHeatTab();
                    break;
            }
        }
    }

    private void showHeartRateTab() {
        setTabStyle(heartRateLayout, heartRateText, heartLabel, heartRateMinutesLabel, heartIcon, true);
        heartIcon.setImageResource(R.drawable.heartrate_white);
        circleProgressLayout.setVisibility(View.VISIBLE);
        sleepLayout.setVisibility(View.INVISIBLE);

        updateHeartLevel();
        topUnitText.setText(R.string.timesPerMin);
        topNameText.setText(R.string.heartRate);
    }

    /**
     * Picks a level name by bands: under 65 is index 0, 65 to 109 index 1, 110 to 144 index 2, 145
     * to 179 index 3. For example 72 gives index 1 and 150 gives index 3.
     */
    private void updateHeartLevel() {
        topValueText.setText(String.valueOf(bandModel.getHeartRate()));
        heartRateText.setText(String.valueOf(bandModel.getHeartRate()));
        String level = null;
        // A rate of 0 is treated as no reading, so the level stays hidden from the preceding
        // setTabStyle call.
        if (bandModel.getHeartRate() != 0) {
            heartLevelText.setVisibility(View.VISIBLE);
            int heartRate = bandModel.getHeartRate();
            if (heartRate < 65) {
                level = heartLevelNames[0];
            } else if (heartRate >= 65 && heartRate < 110) {
                level = heartLevelNames[1];
            } else if (heartRate >= 110 && heartRate < 145) {
                level = heartLevelNames[2];
            } else if (heartRate >= 145 && heartRate < 180) {
                level = heartLevelNames[3];
            }
            // At 180 or above no name is chosen and the level text keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(level)) {
                heartLevelText.setText(level);
            }
        }
    }

    private void showStepTab() {
        setTabStyle(stepLayout, stepCountText, stepLabel, stepRateLabel, stepIcon, true);
        stepIcon.setImageResource(R.drawable.step_white);
        circleProgressLayout.setVisibility(View.VISIBLE);
        sleepLayout.setVisibility(View.INVISIBLE);

        topNameText.setText(R.string.step_num);
        topUnitText.setText(R.string.step_unit);
        if (bandModel.getBleSportData() != null) {
            topValueText.setText(String.valueOf(bandModel.getBleSportData().getStep()));
        }
    }

    /**
     * Swaps the circular display for the sleep panel and fills it from sleepData, whether or not a
     * fetch has completed.
     */
    private void showSleepTab() {
        setTabStyle(sleepItemLayout, sleepHourText, sleepText, sleepLabel, sleepIcon, true);
        sleepIcon.setImageResource(R.drawable.sleep_white);
        sleepLayout.setVisibility(View.VISIBLE);
        circleProgressLayout.setVisibility(View.INVISIBLE);

        topNameText.setText(R.string.sleep);
        topUnitText.setText(R.string.hour);
        if (sleepData != null) {
            totalSleepHourText.setText(String.valueOf(sleepData.getHourPart()));
            totalSleepMinutesText.setText(String.valueOf(sleepData.getMinutePart()));
            deepSleepText.setText(DateUtils.formatMinutesZh(sleepData.getDeepDuration()));
            shallowSleepText.setText(DateUtils.formatMinutesZh(sleepData.getLightDuration()));
            // The equal case includes both durations being zero, which would otherwise divide by
            // zero.
            if (sleepData.getDeepDuration() == sleepData.getLightDuration())
                sleepProgress.setProgress(50);
            else
                sleepProgress.setProgress((int) (sleepData.getDeepDuration() * 100L / (sleepData.getDeepDuration() + sleepData.getLightDuration())));
            sleepHourText.setText(String.valueOf(sleepData.getTotalHours()));
        }
    }

    /**
     * Same pattern as the step tab, with distance shown in kilometres on the top display.
     */
    private void showDistanceTab() {
        setTabStyle(distanceLayout, distanceText, distanceLabel, distanceUnitLabel, distanceIcon, true);
        distanceIcon.setImageResource(R.drawable.distance_white);
        sleepLayout.setVisibility(View.INVISIBLE);
        circleProgressLayout.setVisibility(View.VISIBLE);

        topNameText.setText(R.string.movedistance);
        topUnitText.setText(R.string.kilometre);
        if (bandModel.getBleSportData() != null) {
            topValueText.setText(String.valueOf(bandModel.getBleSportData().getDistanceByKiloMetre()));
        }
    }

    /**
     * Same pattern with calories in kilocalories; the tile's consultText takes the name-text
     * colour slot.
     */
    private void showHeatTab() {
        setTabStyle(heatLayout, energyText, consultText, energyLabel, energyIcon, true);
        energyIcon.setImageResource(R.drawable.heat_white);
        sleepLayout.setVisibility(View.INVISIBLE);
        circleProgressLayout.setVisibility(View.VISIBLE);

        topNameText.setText(R.string.heatQuality);
        topUnitText.setText(R.string.kilocalorie);
        if (bandModel.getBleSportData() != null) {
            topValueText.setText(String.valueOf(bandModel.getBleSportData().getKiloCalorie()));
        }
    }

    /**
     * Sets all five tiles idle; each setTabStyle call also resets every icon, so the caller's
     * white icon must be set after this.
     */
    private void resetTabs() {
        //重置步数
        setTabStyle(stepLayout, stepCountText, stepLabel, stepRateLabel, stepIcon, false);
        //重置睡眠
        setTabStyle(sleepItemLayout, sleepHourText, sleepText, sleepLabel, sleepIcon, false);
        //热量
        setTabStyle(heatLayout, energyText, consultText, energyLabel, energyIcon, false);
        //距离
        setTabStyle(distanceLayout, distanceText, distanceLabel, distanceUnitLabel, distanceIcon, false);
        //心率
        setTabStyle(heartRateLayout, heartRateText, heartLabel, heartRateMinutesLabel, heartIcon, false);
    }

    /**
     * valueText, nameText and unitText get separate idle colors. Every call resets all five icons to their idle
     * images and hides the heart level. Callers then set the selected white icon after this
     * returns.
     */
    private void setTabStyle(View tabLayout, TextView valueText, TextView nameText, TextView unitText, ImageView icon, boolean on) {
        if (tabLayout != null) {
            if (on) {
                tabLayout.setBackgroundResource(R.color.color_ff981f);
            } else {
                tabLayout.setBackgroundResource(R.drawable.shape_white_bg_grey_rect);
            }
        }
        if (nameText != null) {
            if (on) {
                nameText.setTextColor(Color.WHITE);
            } else {
                nameText.setTextColor(getResources().getColor(R.color.text_sport_data));
            }
        }

        if (valueText != null) {
            if (on) {
                valueText.setTextColor(Color.WHITE);
            } else {
                valueText.setTextColor(getResources().getColor(R.color.color_ff981f));
            }
        }

        if (unitText != null) {
            if (on) {
                unitText.setTextColor(Color.WHITE);
            } else {
                unitText.setTextColor(getResources().getColor(R.color.color_grey_999999));
            }
        }

        //重置图标
        stepIcon.setImageResource(R.drawable.walk_step);
        sleepIcon.setImageResource(R.drawable.sleep);
        energyIcon.setImageResource(R.drawable.energy_consulation);
        distanceIcon.setImageResource(R.drawable.sport_distance);
        heartIcon.setImageResource(R.drawable.movement_heart_rate);

        heartLevelText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the equipment record on every resume until it reports bound; after that,
        // returning to the screen sends no request.
        if (!equipmentData.isBind())
            initMonitorRequest();
    }
}
