/*
 * Shows a wristband dashboard with five tappable tiles (heart rate, steps, sleep, calories,
 * distance) and a large top panel that mirrors whichever tile is selected. Data arrives by three
 * routes: an equipment-list request whose answer comes back as an EventBus event, one-shot SDK
 * queries started by refreshBandData, and pushed callbacks on deviceStateListener. Each route
 * writes into bandModel or sleepInfo and then calls refreshUi. selectedType is the shared
 * selection state: switchType changes it and restyles the tiles, while refreshUi and loadSleepInfo
 * read it to redraw only the active panel. A full band sync is gated by the syncing and
 * sleepDataLoaded flags, so it runs until sleep info is read and not again until a bind or unbind
 * event clears sleepDataLoaded.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.AceBandIntroduceActivity;
import com.solrora.auth.UserSession;
import com.solrora.mode.BindDeviceModel;
import com.solrora.mode.BleBandModel;
import com.solrora.mode.BleSportData;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.MonitorEquipmentModel;
import com.solrora.mode.UnbindDeviceModel;
import com.solrora.mode.DurationTimer;
import com.solrora.request.MonitorEquipmentRequest;
import com.solrora.util.ActivityHelper;
import com.solrora.util.DateUtils;
import com.solrora.widget.HeaderView;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BleSyncProgressListener;
import com.dramerel.aceband.sdk.BleTaskListener;
import com.dramerel.aceband.sdk.DeviceStateListener;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Iterator;

public class MainBandFramgment extends Fragment implements View.OnClickListener {

    /**
     * Tile identifiers held in selectedType and matched by the switches in switchType and
     * refreshUi.
     */
    private static final int TYPE_HEART_RATE = 0;
    private static final int TYPE_STEP = 1;
    private static final int TYPE_SLEEP = 2;
    private static final int TYPE_HEAT = 3;
    private static final int TYPE_OTHER = 4;
    private static final int TYPE_DISTANCE = 5;

    private static final String TAG = MainBandFramgment.class.getSimpleName();

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so onCreate can already
     * use it to load the animation.
     */
    private Context context;
    private HeaderView headerView;
    private ImageView bluetoothIcon;
    private TextView deepSleepTimeText;
    private ProgressBar sleepProgress;
    private TextView shallowSleepTimeText;
    private View sleepInfoLayout;
    private TextView totalSleepHourText;
    private TextView totalSleepMinutesText;
    private TextView sleepHourText;
    private ImageView sleepIcon;
    private TextView sleepLabelText;
    private TextView sleepText;
    private View sleepLayout;
    private TextView energyText;
    private TextView energyLabelText;
    private TextView consultText;
    private ImageView energyIcon;
    private View heatLayout;
    private TextView distanceNumText;
    private TextView distanceUnitLabelText;
    private TextView distanceLabelText;
    private ImageView distanceIcon;
    private View distanceLayout;
    private TextView stepRateMinutesText;
    private TextView stepLabelText;
    private TextView stepRateLabelText;
    private ImageView stepIcon;
    private View stepLayout;
    private TextView heartRateMinutesText;
    private TextView heartRateLabelText;
    private TextView heartText;
    private ImageView heartIcon;
    private View heartRateLayout;
    private TextView heartLevelText;
    private TextView tipsText;
    private TextView tips2Text;
    private View circleProgressLayout;
    private TextView topUnitLabelText;
    private TextView topNameText;
    private TextView topValueText;

    /**
     * Kept so onDestroy can cancel it; each initDataRequest call replaces it with a new request.
     */
    private MonitorEquipmentRequest dataRequest;

    /**
     * -1 matches no tile, so the first switchType call from onViewCreated never hits the same-type
     * early return.
     */
    private int selectedType = -1;
    /**
     * Labels picked by heart rate band in updateHeartRateText, indices 0 to 3; loaded from
     * resources in onCreate.
     */
    private String[] heartLevels;

    /**
     * Spun on the bluetooth icon while disconnected and cleared once connected.
     */
    private Animation rotateAnimation;

    private Calendar calendar;
    /**
     * True while syncAllBandData is running, so a second syncBandData call returns instead of
     * starting an overlapping sync.
     */
    private boolean syncing;
    /**
     * Set once the day's sleep info has been read; while true, syncBandData does nothing, until a
     * bind or unbind event resets it.
     */
    private boolean sleepDataLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs after onAttach, so context is set for loading the animation and getResources works
        // for the heart level labels.
        super.onCreate(savedInstanceState);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_circle);
        // A linear interpolator keeps the rotation at a constant speed instead of easing at the
        // start and end of each turn.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Registering here, before onCreateView starts the equipment request, means its answer can
        // reach the onEventMainThread handlers.
        EventBus.getDefault().register(this);
        heartLevels = getResources().getStringArray(R.array.heartLevel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context would throw
        // ClassCastException.
        this.context = context;
        ActivityHelper.addActivity((Activity) this.context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_ace_band, container, false);
        headerView = (HeaderView) view.findViewById(R.id.hv_wristBand);
        // The header title starts as today's date; refreshHeader resets it later.
        headerView.setTitle(DateUtils.formatDateOnly(DateUtils.getDateTimeChina()));
        bluetoothIcon = (ImageView) view.findViewById(R.id.iv_blueConnect);
        deepSleepTimeText = (TextView) view.findViewById(R.id.tv_deepSleepTime);
        sleepProgress = (ProgressBar) view.findViewById(R.id.pb_sleep);
        shallowSleepTimeText = (TextView) view.findViewById(R.id.tv_shallowSleepTime);
        sleepInfoLayout = view.findViewById(R.id.ll_sleep);
        totalSleepHourText = (TextView) view.findViewById(R.id.tv_totalSleepHour);
        totalSleepMinutesText = (TextView) view.findViewById(R.id.tv_totalSleepMinuts);
        sleepHourText = (TextView) view.findViewById(R.id.tv_sleepHour);
        sleepIcon = (ImageView) view.findViewById(R.id.iv_sleep);
        sleepLabelText = (TextView) view.findViewById(R.id.tv_sleepLable);
        sleepText = (TextView) view.findViewById(R.id.tv_sleep);
        sleepLayout = view.findViewById(R.id.rl_sleep);
        energyText = (TextView) view.findViewById(R.id.tv_energy);
        energyLabelText = (TextView) view.findViewById(R.id.tv_energyLable);
        consultText = (TextView) view.findViewById(R.id.tv_consult);
        energyIcon = (ImageView) view.findViewById(R.id.iv_energy);
        heatLayout = view.findViewById(R.id.rl_heat);
        distanceNumText = (TextView) view.findViewById(R.id.tv_distanceNum);
        distanceUnitLabelText = (TextView) view.findViewById(R.id.tv_distanceUnitLable);
        distanceLabelText = (TextView) view.findViewById(R.id.tv_distanceLable);
        distanceIcon = (ImageView) view.findViewById(R.id.iv_distance);
        distanceLayout = view.findViewById(R.id.rl_distance);
        stepRateMinutesText = (TextView) view.findViewById(R.id.tv_stepRateMinutes);
        stepLabelText = (TextView) view.findViewById(R.id.tv_stepLable);
        stepRateLabelText = (TextView) view.findViewById(R.id.tv_stepRateMinutesLable);
        stepIcon = (ImageView) view.findViewById(R.id.iv_step);
        stepLayout = view.findViewById(R.id.rl_step);
        heartRateMinutesText = (TextView) view.findViewById(R.id.tv_heartRateMinutes);
        heartRateLabelText = (TextView) view.findViewById(R.id.tv_heartRateMinutesLable);
        heartText = (TextView) view.findViewById(R.id.tv_heart);
        heartIcon = (ImageView) view.findViewById(R.id.iv_heart);
        heartRateLayout = view.findViewById(R.id.rl_heartRate);
        heartLevelText = (TextView) view.findViewById(R.id.tv_heartLevel);
        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        tips2Text = (TextView) view.findViewById(R.id.tv_tips2);
        circleProgressLayout = view.findViewById(R.id.rl_circleProgress);
        topUnitLabelText = (TextView) view.findViewById(R.id.tv_topUnitLable);
        topNameText = (TextView) view.findViewById(R.id.tv_topName);
        topValueText = (TextView) view.findViewById(R.id.tv_topValue);

        // 显示未连接状态
        updateConnectState(false);
        // 注册手环状态监听
        sdkManager.registerDeviceStateListener(deviceStateListener);

        // Starts the equipment-list request; its answer arrives in
        // onEventMainThread(MonitorEquipmentModel), which decides whether to query the band or
        // show it as disconnected.
        initDataRequest();

        headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // The left header button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightButtonClick(View view) {

            }

            @Override
            public void onRightNextButtonClick(View view) {

            }

            @Override
            public void onTabSelected(int index) {

            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_connectStatus).setOnClickListener(this);//连接状态
        //各项数据
        stepLayout.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
        heatLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        heartRateLayout.setOnClickListener(this);

        // Heart rate is the starting selection; it runs after the views are bound, so the tiles
        // start styled.
        switchType(TYPE_HEART_RATE);
    }

    /**
     * 刷新手环相关的数据
     */
    private void refreshBandData() {
        //获取最新运动数据
        sdkManager.getNewSportMsg(new BleTaskListener() {
            // A successful reply proves the band answers, so the connection is marked true before
            // the payload is parsed.
            @Override
            public void onSuccess(String s) {
                bandModel.setConnect(true);
                JSONObject jsonObject = JSON.parseObject(s);
                BleSportData sportData = new BleSportData();
                // Keys missing from the reply leave the BleSportData field at its default; a null
                // parse result skips the store, the refresh and the sync.
                if (jsonObject != null) {
                    if (jsonObject.containsKey("calorie"))
                        sportData.setCalorie(jsonObject.getIntValue("calorie"));
                    if (jsonObject.containsKey("distance"))
                        sportData.setDistance(jsonObject.getIntValue("distance"));
                    if (jsonObject.containsKey("sleep"))
                        sportData.setSleep(jsonObject.getIntValue("sleep"));
                    if (jsonObject.containsKey("steps"))
                        sportData.setStep(jsonObject.getIntValue("steps"));
                    if (jsonObject.containsKey("time"))
                        sportData.setTime(jsonObject.getString("time"));

                    bandModel.setBleSportData(sportData);
                    refreshUi();
                    // After the quick snapshot is shown, a full sync is attempted; syncBandData
                    // returns at once if one is running or sleep data is already loaded.
                    syncBandData();
                }
            }

            @Override
            public void onFailed(String s) {

            }
        });

        // Issued right after the sport query without waiting for its result, so every refresh
        // restarts the heart rate test.
        toggleHeartRateTest();
    }

    /**
     * 检测心率
     */
    private void toggleHeartRateTest() {
        // Closing and then opening restarts measurement; both requests go out back to back and
        // their results are only logged, so the UI keeps the last pushed heart rate either way.
        sdkManager.closeHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "关闭心率 success" + s);
            }

            @Override
            public void onFailed(String s) {
                Log.i(TAG, "关闭心率 fail" + s);
            }
        });
        sdkManager.openHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "打开心率 success" + s);
            }

            @Override
            public void onFailed(String s) {
                Log.i(TAG, "打开心率 fail" + s);
            }
        }, 3000);
    }

    /**
     * 同步手环数据
     */
    private void syncBandData() {
        // Both flags must be false to start; this is what keeps repeated refreshBandData calls
        // from stacking syncs.
        if (sleepDataLoaded || syncing)
            return;

        // Set before the SDK call so a call arriving from another callback meanwhile is turned
        // away by the guard above.
        syncing = true;
        //同步当前所有数据
        sdkManager.syncAllBandData(new BleSyncProgressListener() {
            @Override
            public void progress(int process) {
                Log.i(TAG, "同步进度" + process);
            }

            // Today's data is ready before the whole sync ends, so sleep info is fetched here
            // early and fetched again in onSuccess.
            @Override
            public void syctodayDataOver() {
                Log.i(TAG, "同步当天数据成功");
                loadSleepInfo();
            }

            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "同步睡眠成功" + s);
                // Cleared on success and on failure alike, so a finished sync never blocks later
                // calls.
                syncing = false;
                loadSleepInfo();
            }

            @Override
            public void onFailed(String s) {
                Log.i(TAG, "同步睡眠失败" + s);
                syncing = false;
                // On failure the sync retries at once by calling itself; syncing is already false,
                // so the guard lets it through unless sleepDataLoaded has become true meanwhile.
                syncBandData();
            }
        });
    }

    /**
     * 获取睡眠数据
     */
    private void loadSleepInfo() {
        calendar = Calendar.getInstance();
        // Asks for the sleep info of the day containing the current moment.
        sdkManager.getDaySleepInfo(Calendar.getInstance().getTimeInMillis(), new BleTaskListener() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "获取睡眠数据成功" + s);
                // Once true, syncBandData stops starting new syncs, including ones requested by
                // later refreshBandData calls.
                sleepDataLoaded = true;
                JSONObject jsonObject = JSON.parseObject(s);
                sleepInfo.setDeepDuration(jsonObject.getLongValue("deepDuration"));
                sleepInfo.setLightDuration(jsonObject.getLongValue("lightDuration"));

                // Only redraws the sleep panel when that tile is selected, since showSleepView
                // swaps the top panel's visibility.
                if (selectedType == TYPE_SLEEP) {
                    showSleepView();
                }

                // Also updates the sleep tile's hour text and the other tiles, whatever is
                // selected.
                refreshUi();
            }

            @Override
            public void onFailed(String s) {
                Log.i(TAG, "获取睡眠数据失败" + s);
            }
        });
    }

    /**
     * Pushes bandModel and sleepInfo onto the screen: connection state first, then tile values,
     * then the panel of the selected tile.
     */
    private void refreshUi() {
        updateConnectState(bandModel.isConnect());
        // Without sport data the step, calorie and distance tiles keep their text; only the sleep
        // tile and a selected heart rate panel are refreshed.
        if (bandModel.getBleSportData() != null) {
            distanceNumText.setText(String.valueOf(bandModel.getBleSportData().getDistanceByKiloMetre()));
            stepRateMinutesText.setText(String.valueOf(bandModel.getBleSportData().getStep()));
            energyText.setText(String.valueOf(bandModel.getBleSportData().getKiloCalorie()));

            // Heart rate is not handled in this switch because its value lives on bandModel
            // itself, so it is redrawn below regardless of sport data.
            switch (selectedType){
                case TYPE_STEP:
                    showStepView();
                    break;
                case TYPE_SLEEP:
                    showSleepView();
                    break;
                case TYPE_HEAT:
                    showHeatView();
                    break;
                case TYPE_DISTANCE:
                    showDistanceView();
                    break;
            }
        }
        // sleepInfo is created at field initialization, so this line needs no null check.
        sleepHourText.setText(String.valueOf(sleepInfo.getTotalHours()));
        if(selectedType == TYPE_HEART_RATE){
            showHeartRateView();
        }
    }

    /**
     * Disconnected shows both tips and spins the connect drawable; connected hides the tips, swaps
     * the icon and stops the spin. Any running animation is cleared before a new one starts.
     */
    private void updateConnectState(boolean connect) {
        if (!connect) {
            tipsText.setVisibility(View.VISIBLE);
            tips2Text.setVisibility(View.VISIBLE);
            bluetoothIcon.setImageResource(R.drawable.ble_connect);
            bluetoothIcon.clearAnimation();
            bluetoothIcon.startAnimation(rotateAnimation);
        } else {
            tipsText.setVisibility(View.GONE);
            tips2Text.setVisibility(View.GONE);
            bluetoothIcon.setImageResource(R.drawable.wrist_band_blue);
            bluetoothIcon.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        // Listener is removed first so no device callback touches the views during teardown.
        sdkManager.unregisterDeviceStateListener(deviceStateListener);
        // Stops the heart rate test as the screen goes away; the result is ignored.
        sdkManager.closeHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s) {

            }
        });
        EventBus.getDefault().unregister(this);
        if (dataRequest != null)
            dataRequest.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_heartRate: {
                // The heart rate test is restarted only for a bound band; the tile is selected
                // either way.
                if (monitorEquipment.isBind())
                    toggleHeartRateTest();
                switchType(TYPE_HEART_RATE);
            }
            break;
            case R.id.rl_connectStatus://连接设备
            {
                // The introduction screen opens only while disconnected; tapping while connected
                // does nothing.
                if(!bandModel.isConnect()){
                    Intent intent=new Intent();
                    Class activity=AceBandIntroduceActivity.class;
                    if(activity!=null) {
                        intent.setClass(context,activity);
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.rl_step://步行步数
            {
                switchType(TYPE_STEP);
            }
            break;
            case R.id.rl_sleep://睡眠
            {
                // Sleep info is requested before switching, so the panel first shows the cached
                // sleepInfo and loadSleepInfo redraws it when the reply arrives.
                loadSleepInfo();
                switchType(TYPE_SLEEP);
            }
            break;
            case R.id.rl_heat: {
                switchType(TYPE_HEAT);
            }
            break;
            case R.id.rl_distance: {
                switchType(TYPE_DISTANCE);
            }
            break;
            default: {
            }
            break;
        }
    }

    private void initDataRequest() {
        // Each call makes a fresh request and drops the old reference, so only the newest can be
        // cancelled in onDestroy.
        dataRequest = new MonitorEquipmentRequest(context, null, "2");
        dataRequest.execute();
    }

    /**
     * EventBus delivers this on the main thread. Only the first item whose isAceBand() is true is
     * used, because of the break; it is stored app-wide, then a bound band is queried while an
     * unbound one is shown as disconnected. A failed answer changes nothing.
     */
    public void onEventMainThread(MonitorEquipmentModel model) {
        if (model.isSuccess) {
            Iterator<MonitorEquipmentData> iterator = model.list.iterator();

            while (iterator.hasNext()) {
                MonitorEquipmentData item = iterator.next();
                if (item.isAceBand()) {
                    FeeDoctorApplication.setMonitorEquipmentData(item);
                    if (item.isBind()) {
                        refreshBandData();
                    } else {
                        bandModel.setConnect(false);
                        refreshUi();
                    }
                    initialLoad = false;
                    // From here on deviceStateListener's isBind checks use this item instead of
                    // the placeholder created at field initialization.
                    monitorEquipment = item;
                    break;
                }
            }
        }
    }

    /**
     * Selecting the already selected tile returns early, so repeat taps don't restyle or redraw.
     */
    private void switchType(int type){
        if(selectedType == type)
            return;

        // Every tile is reset to unselected first, so only the new one ends highlighted.
        resetSelection();
        selectedType = type;
        switch (selectedType){
            case TYPE_HEART_RATE:
                showHeartRateView();
                break;
            case TYPE_STEP:
                showStepView();
                break;
            case TYPE_SLEEP:
                showSleepView();
                break;
            case TYPE_HEAT:
                showHeatView();
                break;
            case TYPE_DISTANCE:
                showDistanceView();
                break;
        }
    }

    private void showHeartRateView(){
        applyItemStyle(heartRateLayout, heartRateMinutesText, heartText, heartRateLabelText, heartIcon, true);
        // Set after applyItemStyle, which resets every icon to its default drawable.
        heartIcon.setImageResource(R.drawable.heartrate_white);
        circleProgressLayout.setVisibility(View.VISIBLE);
        sleepInfoLayout.setVisibility(View.INVISIBLE);

        // Must come after applyItemStyle, because that hides heartLevelText and this is what shows
        // it again.
        updateHeartRateText();
        topUnitLabelText.setText(R.string.timesPerMin);
        topNameText.setText(R.string.heartRate);
    }

    private void updateHeartRateText(){
        topValueText.setText(String.valueOf(bandModel.getHeartRate()));
        heartRateMinutesText.setText(String.valueOf(bandModel.getHeartRate()));
        // A rate of zero counts as no reading: the level label stays hidden and both texts show 0.
        if (bandModel.getHeartRate() != 0) {
            heartLevelText.setVisibility(View.VISIBLE);
            String level = null;
            int heartRate = bandModel.getHeartRate();
            // Bands are half-open: below 65 gives index 0, 65–109 index 1, 110–144 index 2,
            // 145–179 index 3; for example 120 fails the first two tests and picks heartLevels[2].
            if (heartRate < 65) {
                level = heartLevels[0];
            } else if (heartRate >= 65 && heartRate < 110) {
                level = heartLevels[1];
            } else if (heartRate >= 110 && heartRate < 145) {
                level = heartLevels[2];
            } else if (heartRate >= 145 && heartRate < 180) {
                level = heartLevels[3];
            }
            if (!TextUtils.isEmpty(level))
                heartLevelText.setText(level);
        }
    }

    private void showStepView(){
        applyItemStyle(stepLayout, stepRateMinutesText, stepLabelText, stepRateLabelText, stepIcon, true);
        stepIcon.setImageResource(R.drawable.step_white);
        circleProgressLayout.setVisibility(View.VISIBLE);
        sleepInfoLayout.setVisibility(View.INVISIBLE);

        topNameText.setText(R.string.step_num);
        topUnitLabelText.setText(R.string.step_unit);
        // Without sport data the top value keeps whatever the previous panel left there.
        if(bandModel.getBleSportData() != null){
            topValueText.setText(String.valueOf(bandModel.getBleSportData().getStep()));
        }
    }

    private void showSleepView(){
        applyItemStyle(sleepLayout, sleepHourText, sleepText, sleepLabelText, sleepIcon, true);
        sleepIcon.setImageResource(R.drawable.sleep_white);
        // The sleep panel replaces the circular progress area, the reverse of every other tile.
        sleepInfoLayout.setVisibility(View.VISIBLE);
        circleProgressLayout.setVisibility(View.INVISIBLE);

        topNameText.setText(R.string.sleep);
        topUnitLabelText.setText(R.string.hour);

        if(sleepInfo != null){
            totalSleepHourText.setText(String.valueOf(sleepInfo.getHourPart()));
            totalSleepMinutesText.setText(String.valueOf(sleepInfo.getMinutePart()));
            deepSleepTimeText.setText(DateUtils.formatMinutesZh(sleepInfo.getDeepDuration()));
            shallowSleepTimeText.setText(DateUtils.formatMinutesZh(sleepInfo.getLightDuration()));
            // Equal durations, including both zero, give 50 and so never divide by zero. Otherwise
            // the bar shows the deep share in percent: deep 90 and light 270 give 9000 / 360 = 25.
            if(sleepInfo.getDeepDuration() == sleepInfo.getLightDuration())
                sleepProgress.setProgress(50);
            else{
                sleepProgress.setProgress((int) (sleepInfo.getDeepDuration() * 100L / (sleepInfo.getDeepDuration() + sleepInfo.getLightDuration())));
            }
            sleepHourText.setText(String.valueOf(sleepInfo.getTotalHours()));
        }
    }

    private void showDistanceView(){
        applyItemStyle(distanceLayout, distanceNumText, distanceLabelText, distanceUnitLabelText, distanceIcon, true);
        distanceIcon.setImageResource(R.drawable.distance_white);
        sleepInfoLayout.setVisibility(View.INVISIBLE);
        circleProgressLayout.setVisibility(View.VISIBLE);

        topNameText.setText(R.string.movedistance);
        topUnitLabelText.setText(R.string.kilometre);

        if(bandModel.getBleSportData() != null){
            // Uses the same getDistanceByKiloMetre value as the distance tile, so both always
            // agree.
            topValueText.setText(String.valueOf(bandModel.getBleSportData().getDistanceByKiloMetre()));
        }
    }

    private void showHeatView(){
        applyItemStyle(heatLayout, energyText, consultText, energyLabelText, energyIcon, true);
        energyIcon.setImageResource(R.drawable.heat_white);
        sleepInfoLayout.setVisibility(View.INVISIBLE);
        circleProgressLayout.setVisibility(View.VISIBLE);

        topNameText.setText(R.string.heatQuality);
        topUnitLabelText.setText(R.string.kilocalorie);

        if(bandModel.getBleSportData() != null){
            // Same kilocalorie value that refreshUi writes into the calorie tile.
            topValueText.setText(String.valueOf(bandModel.getBleSportData().getKiloCalorie()));
        }
    }

    /**
     * Unselects all five tiles; each call to applyItemStyle also restores every icon to its
     * default.
     */
    private void resetSelection(){
        applyItemStyle(stepLayout, stepRateMinutesText, stepLabelText, stepRateLabelText, stepIcon, false);
        applyItemStyle(sleepLayout, sleepHourText, sleepText, sleepLabelText, sleepIcon, false);
        applyItemStyle(heatLayout, energyText, consultText, energyLabelText, energyIcon, false);
        applyItemStyle(distanceLayout, distanceNumText, distanceLabelText, distanceUnitLabelText, distanceIcon, false);
        applyItemStyle(heartRateLayout, heartRateMinutesText, heartText, heartRateLabelText, heartIcon, false);
    }

    /**
     * Selected turns the tile background orange and all three texts white; unselected restores the
     * grey rectangle and gives row1 orange, row2 the sport-data color and row3 grey. Null views
     * are skipped.
     */
    private void applyItemStyle(View layout, TextView row1Text, TextView row2Text, TextView row3Text, ImageView icon, boolean selected){
        if(layout != null){
            if(selected)
                layout.setBackgroundResource(R.color.color_ff981f);
            else
                layout.setBackgroundResource(R.drawable.shape_white_bg_grey_rect);
        }
        if(row2Text != null){
            if(selected)
                row2Text.setTextColor(Color.WHITE);
            else
                row2Text.setTextColor(getResources().getColor(R.color.text_sport_data));
        }
        if(row1Text != null){
            if(selected)
                row1Text.setTextColor(Color.WHITE);
            else
                row1Text.setTextColor(getResources().getColor(R.color.color_ff981f));
        }
        if(row3Text != null){
            if(selected)
                row3Text.setTextColor(Color.WHITE);
            else
                row3Text.setTextColor(getResources().getColor(R.color.color_grey_999999));
        }

        // These run whatever the selected flag is: all five icons go back to their default
        // drawables and the heart level is hidden. Callers that select a tile therefore set its
        // white icon afterwards; doing it before this call would lose it.
        stepIcon.setImageResource(R.drawable.walk_step);
        sleepIcon.setImageResource(R.drawable.sleep);
        energyIcon.setImageResource(R.drawable.energy_consulation);
        distanceIcon.setImageResource(R.drawable.sport_distance);
        heartIcon.setImageResource(R.drawable.movement_heart_rate);
        heartLevelText.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public so the host can refresh it; headerView is null until onCreateView runs, in which case
     * nothing happens. The title goes back to today's date.
     */
    public void refreshHeader() {
        if (headerView != null) {
            headerView.setTitleDrawable(0);
            headerView.setTitle(DateUtils.formatDateOnly(DateUtils.getDateTimeChina()));
            updateConnectState(bandModel.isConnect());
        }
    }

    /**
     * After an unbind, sleepDataLoaded is cleared and the list is requested again; its answer
     * finds the band unbound and marks it disconnected.
     */
    public void onEventMainThread(UnbindDeviceModel model) {
        if (model.isSuccess) {
            sleepDataLoaded = false;
            initDataRequest();
        }
    }

    /**
     * After a bind, sleepDataLoaded is cleared so the next syncBandData can run; the user profile
     * is pushed only when the stored equipment passes isAceBand(), and the list reload happens
     * inside syncUserInfoToDevice's callbacks.
     */
    public void onEventMainThread(BindDeviceModel model) {
        if (model.isSuccess) {
            sleepDataLoaded = false;

            if(FeeDoctorApplication.getMonitorEquipmentData() != null){
                if(FeeDoctorApplication.getMonitorEquipmentData().isAceBand()){
                   syncUserInfoToDevice();
                }
            }
        }
    }

    /**
     * Pushes the session user's profile to the band, then reloads the equipment list whether or
     * not the push worked.
     */
    private void syncUserInfoToDevice(){
        int sex;
        // The literal goes first in equals, so a null sex gives 1, as does any value other than
        // "男".
        if ("男".equals(UserSession.getSex()))
            sex = 0;
        else
            sex = 1;
        // The later cast to int truncates, so an age of 34.9 reaches the SDK as 34.
        double age = UserSession.getAge();
        float weight = UserSession.getWeight();
        float height = UserSession.getHeight();

        // On success a sync is tried before the reload; on failure only the reload runs. Height is
        // passed before weight.
        sdkManager.syncUserMsgToDevice(new BleTaskListener() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "设置个人信息成功" + s);
                Log.i(TAG, "uid  ==  " + UserSession.getUserId());
                syncBandData();

                initDataRequest();
            }

            @Override
            public void onFailed(String s) {
                Log.i(TAG, "设置个人信息失败" + s);

                initDataRequest();
            }
        }, sex, (int)age, height, weight, 0, UserSession.getUserId());
    }

    /**
     * Fields declared here are initialized at construction, before any lifecycle method, so every
     * method can use them without null checks.
     */
    private BleBandModel bandModel = new BleBandModel();
    private AceBandSDKManager sdkManager = AceBandSDKManager.getInstance();
    private DurationTimer sleepInfo = new DurationTimer();
    /**
     * Placeholder until the equipment list arrives; package-private rather than private.
     */
    MonitorEquipmentData monitorEquipment = new MonitorEquipmentData();
    private boolean initialLoad = true;

    //手环状态监听
    private DeviceStateListener deviceStateListener = new DeviceStateListener() {
        @Override
        public void connect(String s) {//连接成功
            // A connect event counts only for a bound band; it marks the connection, updates the
            // icon and refreshes band data, which also restarts the heart rate test and may start
            // a sync.
            if (monitorEquipment.isBind()) {
                bandModel.setConnect(true);
                updateConnectState(true);
                refreshBandData();
            }
        }

        @Override
        public void disConnect(String s) {
            // Disconnect is applied whether or not the band is bound.
            bandModel.setConnect(false);
            updateConnectState(false);
        }

        @Override
        public void rssiChange(int rssi) {

        }

        @Override
        public void pushBatteryPower(int power) {
            // Only flags the connection; the screen shows it at the next refreshUi or
            // updateConnectState call.
            bandModel.setConnect(true);
        }

        @Override
        public void pushHeartRateData(String s) {
            if (monitorEquipment.isBind()) {
                JSONObject jsonObject = JSON.parseObject(s);
                // A missing or zero count is ignored, so the last non-zero reading stays on
                // screen.
                if (jsonObject.containsKey("heartRateCount") && jsonObject.getIntValue("heartRateCount") != 0)
                    bandModel.setHeartRate(jsonObject.getIntValue("heartRateCount"));

                bandModel.setConnect(true);
                refreshUi();
            }
        }

        @Override
        public void pushSportData(String s) {
            if (monitorEquipment.isBind()) {
                // Pushed sport data replaces the stored object wholesale; absent keys keep their
                // defaults, and unlike the getNewSportMsg path no time value is read.
                BleSportData sportData = new BleSportData();
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject.containsKey("steps"))
                    sportData.setStep(jsonObject.getIntValue("steps"));
                if (jsonObject.containsKey("calorie"))
                    sportData.setCalorie(jsonObject.getIntValue("calorie"));
                if (jsonObject.containsKey("distance"))
                    sportData.setDistance(jsonObject.getIntValue("distance"));
                if (jsonObject.containsKey("sleep"))
                    sportData.setSleep(jsonObject.getIntValue("sleep"));

                bandModel.setBleSportData(sportData);
                bandModel.setConnect(true);
                refreshUi();
            }
        }

        @Override
        public void takePhoto() {

        }

        @Override
        public void deviceFindPhone() {
            // Only logged; the phone takes no other action.
            Log.i(TAG, "找到手机");
        }
    };


}
