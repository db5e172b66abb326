/*
 * Runs the rehabilitation exercise entry screen. A pull-down refresh requests the exercise
 * summary, the exercise detail with its media, and a short list of other users' activity, and each
 * result comes back through an EventBus onEventMainThread callback that fills the views. The start
 * button waits until both the summary and the detail requests have succeeded. It then checks
 * whether the media files are cached, downloads them if needed (asking first when not on Wi-Fi),
 * checks the wristband, and opens the video player. The band connection state is shared by the SDK
 * device listener, the Bluetooth state receiver and a Handler, which all write bandConnected and
 * call updateConnectState.
 */
package com.solrora.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.adapter.OtherDynamicAdapter;
import com.solrora.dao.Audio;
import com.solrora.dao.SportResource;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.MonitorEquipmentModel;
import com.solrora.mode.SportDataModel;
import com.solrora.mode.SportDynamicModel;
import com.solrora.mode.SportModel;
import com.solrora.mode.UserHeadModel;
import com.solrora.request.CircleFoundRequest;
import com.solrora.request.MonitorEquipmentRequest;
import com.solrora.request.SportContentRequest;
import com.solrora.request.SportDetailsRequest;
import com.solrora.request.UserHeadRequest;
import com.solrora.request.VideoAudioDownloader;
import com.solrora.util.CommonUtils;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.util.CacheCleaner;
import com.solrora.util.ActivityHelper;
import com.solrora.util.PreferenceStore;
import com.solrora.util.ScreenUtils;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LinearLayoutForListView;
import com.solrora.widget.SpacingTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BleTaskListener;
import com.dramerel.aceband.sdk.DeviceStateListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 运动康复入口界面
 */
public class SportActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a result code of 1 returned for it closes this
     * screen too.
     */
    public static int requestCode = 17;
    // 手机号
    private String phone;
    // 患者id
    private String perId;
    // 运动类型
    private int sportType;

    // 运动信息请求
    private SportContentRequest sportRequest;
    // 运动详情信息请求
    private SportDetailsRequest sportDetailsRequest;
	// 头部视图
	private HeaderView headerView;

    // 顶部提示文字
    private TextView topNotifyText;

    // 主页面模型
    private SportModel sportModel;
    // 运动详情数据
    private SportDataModel sportDataModel;

    // 动作演示提示文字
    private SpacingTextView tipsText;
    // 血氧演示tips
    private SpacingTextView spo2TipsText;

    // 热身分钟数
    private TextView warmUpMinutes;
    // 中间分钟数
    private TextView midMinutes;
    // 减速分钟数
    private TextView slowdownMinutes;

    // 其他人完成次数
    private TextView otherCompleteText;
    // 开始运动
    private TextView startSportText;

    // 运动强度内容显示
    private TextView exerciseIntensityText;

    /**
     * Shows the connected or unconnected text; it is only changed through updateConnectState.
     */
    private TextView connectStateText;

    // 下图蓝牙图标
    private ImageView bleConnectImage;
    // 动画
    private Animation rotateAnimation;

    // 其他人图片容器
    private LinearLayout otherPersonContainer;
    // 正在下载
    private RelativeLayout progressLayout;
    // 正在下载的文本
    private TextView progressText;
    /**
     * Percent bar that the download listener updates from cached plus downloaded bytes.
     */
    private ProgressBar progressBar;
    /**
     * Avatar options: memory and disk caching, and the default user picture when the URL is empty
     * or loading fails.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Pull-to-refresh container. Its pull-down listener is the only place in this class that
     * issues the summary, detail and activity requests, and the summary, avatar and activity
     * callbacks each end the refresh.
     */
    private PullToRefreshScrollView refreshScrollView;

    // 心率目标值
    private TextView heartTargetText;

    // banner图片
    private ImageView bannerImage;

    /**
     * Secondary text under the band state, switched together with connectStateText.
     */
    private TextView connectDescText;

    private final int exerciseType = 1;
    private final int warmupType = 2;
    private final int slowdownType = 1;

    private int pendingSize;

    // 顶部布局
    private LinearLayout topType1Layout;
    private RelativeLayout topType2Layout;
    private LinearLayout tipsLayout;
    private View tipTopDivider;
    // 待下载资源地址
    private List<String> selectedUrls = new ArrayList<String>();

    // 视频和音频下载器
    private VideoAudioDownloader resourceDownloader;
    // 总文件大小
    private long totalBytes = 0;
    // 已经缓存的文件大小
    private long cachedBytes;
    // 当前下载的大小
    private long currentDownloaded;
    /**
     * True from startDownload until the last queued URL is reported downloaded, skipped or failed;
     * onBackPressed ignores back while it is set.
     */
    private boolean downloading = false;
    // 是否需要下载
    private boolean needsDownload = false;

    /**
     * Slot 0 is set by the summary (SportModel) callback and slot 1 by the detail (SportDataModel)
     * callback; a pull-down resets both slots to false.
     */
    private boolean[] responseReceived = new boolean[2];
    /**
     * Success flags in the same slots; the start button does nothing unless all four flags are
     * true.
     */
    private boolean[] responseSucceeded = new boolean[2];

    /**
     * Kept so onDestroy can cancel the avatar request.
     */
    private UserHeadRequest otherUsersRequest;

    // 动态
    private CircleFoundRequest sportDynamicRequest;
    /**
     * Activity list drawn from otherDynamicAdapter; the adapter is set again whenever new items
     * arrive.
     */
    private LinearLayoutForListView otherListView;
    private OtherDynamicAdapter otherDynamicAdapter;
    // 运动动态是否已加载
    private boolean dynamicLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport;
    }

    /**
     * Bound-device query started once from initData; its result is handled in
     * onEventMainThread(MonitorEquipmentModel).
     */
    private MonitorEquipmentRequest monitorEquipmentRequest;

    @Override
    protected void initData() {
        ActivityHelper.addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            perId = intent.getStringExtra("perId");
            sportType = intent.getIntExtra("type", 0);
        }
        sportType = FeeDoctorApplication.getReminderInterval();

        // Default adapter that the click handler, openBluetoothOrConnect and the Handler query to
        // tell whether Bluetooth is on.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_circle);
        // The linear interpolator keeps the rotation at a steady speed; the animation runs on the
        // band icon while no band is connected.
        rotateAnimation.setInterpolator(new LinearInterpolator());

        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Bluetooth on/off changes are forwarded to the Handler; the receiver is unregistered in
        // onDestroy.
        registerReceiver(bluetoothStateReceiver, bluetoothFilter);

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.sport_user_default)
                .showImageOnFail(R.drawable.sport_user_default)
                .considerExifParams(true).build();

        sportModel = new SportModel();
        // Initial id list. sportModel is replaced as a whole when the summary arrives, and
        // requestOtherUsers then reads the list from that new object.
        sportModel.setOtherusers("1,2,3,4");

        otherDynamicAdapter = new OtherDynamicAdapter(this);

        // Subscribes the onEventMainThread methods to request results; both this and the SDK
        // listener are released in onDestroy.
        EventBus.getDefault().register(this);
        AceBandSDKManager.getInstance().registerDeviceStateListener(
                deviceStateListener);
        // Only this request is issued at start-up; the content requests come from the pull-down
        // refresh.
        requestMonitorEquipment();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.hv_sport);

        // 运动强度内容
        exerciseIntensityText = (TextView) findViewById(R.id.tv_exercise_intensity_content);
        startSportText = (TextView) findViewById(R.id.tv_startSport);
        bleConnectImage = (ImageView) findViewById(R.id.iv_blueConnect);
        connectStateText = (TextView) findViewById(R.id.tv_connectstate);
        connectDescText = (TextView) findViewById(R.id.tv_connectDesc);
        // Starts in the unconnected look (spinning icon) until a band event or the bind query
        // reports a connection.
        updateConnectState(false);

        otherPersonContainer = (LinearLayout) findViewById(R.id.lllistView_otherPersonContainer);
        otherListView = (LinearLayoutForListView) findViewById(R.id.otherDynamicListView);
        otherListView.setAdapter(otherDynamicAdapter);

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sportPullToScrollView);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressText = (TextView) findViewById(R.id.tv_progress);

        warmUpMinutes = (TextView) findViewById(R.id.tv_warmupMinutes);
        slowdownMinutes = (TextView) findViewById(R.id.tv_slowdownMinutes);
        tipsText = (SpacingTextView) findViewById(R.id.tv_tips);
        spo2TipsText = (SpacingTextView) findViewById(R.id.tv_spo2Tips);

        midMinutes = (TextView) findViewById(R.id.tv_midMinutes);
        otherCompleteText = (TextView) findViewById(R.id.tv_otherComplet);

        topNotifyText = (TextView) findViewById(R.id.top_notify);

        heartTargetText = (TextView) findViewById(R.id.tv_exercise_heart_target);
        bannerImage = (ImageView) findViewById(R.id.iv_bannder);
        // The banner is half as tall as the screen is wide, for example 540 px on a 1080 px wide
        // screen.
        bannerImage.getLayoutParams().height = (int) (ScreenUtils
                .getScreenWidth(FeeDoctorApplication.getAppContext()) / 2f);
        topType1Layout = (LinearLayout) findViewById(R.id.top_type1);
        topType2Layout = (RelativeLayout) findViewById(R.id.top_type2);
        // Type 1 uses the interval layout with warm-up, main and slow-down minutes; every other
        // type uses the banner layout.
        topType1Layout.setVisibility(sportType == 1 ? View.VISIBLE : View.GONE);
        topType2Layout
                .setVisibility(sportType != 1 ? View.VISIBLE : View.GONE);
        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        tipTopDivider = (View) findViewById(R.id.tip_top_divider);
    }


    @Override
    protected void bindListeners() {
        // Shows the refresh indicator at start; the content loads come only through
        // onPullDownToRefresh below.
        refreshScrollView.setRefreshing();
        refreshScrollView.setRefreshing(true);

        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }

        });

        // 开始运动
        findViewById(R.id.rl_bottom).setOnClickListener(this);
        findViewById(R.id.ll_bleControl).setOnClickListener(this);
        findViewById(R.id.rl_other).setOnClickListener(this);

        refreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Clearing all four flags disables the start button until both new
                        // responses succeed, and clearing dynamicLoaded lets the next activity
                        // result be shown.
                        if (ConnectionDetector.isConnected(SportActivity.this)) {
                            responseReceived[0] = false;
                            responseSucceeded[0] = false;
                            responseReceived[1] = false;
                            responseSucceeded[1] = false;
                            dynamicLoaded = false;
                            requestSportDynamic();
                            requestSportData();
                            requestSport();
                        } else {
                            // Offline: the indicator is stopped and the top notice is shown for
                            // three seconds.
                            refreshScrollView.onRefreshComplete(false);
                            topNotifyText.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    topNotifyText.setVisibility(View.GONE);
                                }
                            }, 3 * 1000L);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    }
                });

        findViewById(R.id.rl_details).setOnClickListener(this);
    }

    /**
     * 刷新运动界面
     */
    private void refreshSportView() {
        if (sportModel != null) {
            // Types 3 and 4 always get the fixed resistance-exercise title. Other types use the
            // server name only when it is non-empty; otherwise the previous title stays.
            if (sportType == 3 || sportType == 4) {
                headerView.setTitle("阻抗运动");
            } else {
                if (!TextUtils.isEmpty(sportModel.getSportname())) {
                    headerView.setTitle(sportModel.getSportname());
                }
            }
            if (sportType == 1) {
                if (!TextUtils.isEmpty(sportModel.getExintensity())) {
                    // 运动强度内容
                    exerciseIntensityText.setText(sportModel.getExintensity());
                }
                // Checked after the intensity text, so when both fields are non-empty the
                // anaerobic threshold text is the one left showing.
                if (!TextUtils.isEmpty(sportModel.getAnhelation())) {
                    // 无氧阈
                    exerciseIntensityText.setText(sportModel.getAnhelation());
                }
                // 减速运动
                slowdownMinutes.setText(sportModel.getSlowdown() + "");
                warmUpMinutes.setText(sportModel.getWarmup() + "");
                midMinutes.setText(sportModel.getDuration() + "");
                // 心率目标值
                heartTargetText.setText(sportModel.getBxlf() + "");
            } else {
                // Non-interval types show a banner image instead of the minute breakdown.
                ImageLoader.getInstance().displayImage(
                        sportModel.getBannerimageurl(), bannerImage);
            }
            // Types 2 to 12 hide the band control and show the blood-pressure tip only when one is
            // supplied; type 1 keeps the band control visible.
            if (sportType == 2 || sportType == 3 || sportType == 4
                    || sportType == 5 || sportType == 6 || sportType == 7
                    || sportType == 8 || sportType == 9 || sportType == 10
                    || sportType == 11 || sportType == 12) {
                findViewById(R.id.ll_bleControl).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(sportModel.getBptip())) {
                    findViewById(R.id.ll_bpTips).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_bpTips)).setText(sportModel
                            .getBptip());
                } else {
                    findViewById(R.id.ll_bpTips).setVisibility(View.GONE);
                }
            }
            // The oxygen tip applies to types 1, 10, 11 and 12, and is hidden when its text is
            // empty.
            if (sportType == 1 || sportType == 10 || sportType == 11
                    || sportType == 12) {
                if (!TextUtils.isEmpty(sportModel.getSpo2())) {
                    findViewById(R.id.ll_sp02Tips).setVisibility(View.VISIBLE);
                    spo2TipsText.setText(sportModel.getSpo2());
                } else {
                    findViewById(R.id.ll_sp02Tips).setVisibility(View.GONE);
                }
            }
            // 运动提示文字
            if (!TextUtils.isEmpty(sportModel.getTips())) {
                tipsText.setText(sportModel.getTips());
                tipsLayout.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsText.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            }
            // The divider above the tips shows when at least one of the three tip blocks is
            // visible, and is hidden when all three are hidden.
            if (tipsLayout.getVisibility() != View.VISIBLE
                    && findViewById(R.id.ll_sp02Tips).getVisibility() != View.VISIBLE
                    && findViewById(R.id.ll_bpTips).getVisibility() != View.VISIBLE) {
                tipTopDivider.setVisibility(View.GONE);
            } else {
                tipTopDivider.setVisibility(View.VISIBLE);
            }

            otherCompleteText.setText(getString(
                    R.string.other_complet_time_label,
                    sportModel.getOthercomplate()));
            // Shows the next session number, which is completed times plus one: 3 completed
            // sessions display 4.
            startSportText.setText(getString(R.string.start_head,
                    (sportModel.getComplatetimes() + 1)));

            // 其他人正在运动的数量
            if (!TextUtils.isEmpty(sportModel.getOtherusersImages())) {
                // The container is cleared first so repeated refreshes don't stack avatars.
                otherPersonContainer.removeAllViews();
                String[] otherPersons = sportModel.getOtherusersImages().split(",");
                int size = 0;
                // Fewer than four entries give one avatar each. Four or more draw five slots, and
                // slots past the end of the list get the more icon. So exactly four entries give
                // four avatars plus one more icon, while six entries give five avatars.
                if (otherPersons.length < 4) {
                    size = otherPersons.length;
                } else {
                    size = 5;
                }
                for (int i = 0; i < (size); i++) {
                    CircleImageView avatarView = new CircleImageView(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.width = (int) getResources().getDimension(
                            R.dimen.base30dp);
                    ;
                    params.height = (int) getResources().getDimension(
                            R.dimen.base30dp);
                    // Only avatars after the first get a left gap, so the row starts flush.
                    if (i != 0) {
                        params.leftMargin = (int) getResources().getDimension(
                                R.dimen.base10dp);
                    }
                    avatarView.setLayoutParams(params);

                    if (i >= otherPersons.length) {
                        avatarView.setImageResource(R.drawable.person_more);
                    } else {
                        // Each entry is turned into an absolute URL before loading, with the
                        // default picture used on an empty URL or a failure.
                        ImageLoader.getInstance().displayImage(
                                CommonUtils.toAbsoluteUrl(otherPersons[i]), avatarView,
                                imageOptions);
                    }
                    otherPersonContainer.addView(avatarView);
                }
            }
        }
    }

    private void checkBandAndStart() {
        // Only type 1 needs the band. If it is not connected, a dialog offers playing without it
        // (cancel) or opening Bluetooth or connecting (confirm). In every other case playback
        // starts at once.
        if (!bandConnected && sportType == 1) {
            DialogUtil.showCustomDialog2(this, getString(R.string.title_remind),
                    getString(R.string.connect_band_confirm_title), false,
                    new DialogUtil.EmptyCallback<Void>() {

                        @Override
                        public void onCancel(Void param) {
                            startVideoAction(param);
                        }

                        @Override
                        public void onConfirm(Void param) {
                            openBluetoothAction(param);
                        }

                        public void openBluetoothAction(Void param) {
                            openBluetoothOrConnect();
                        };

                        public void startVideoAction(Void param) {
                            startVideoPlay();
                        };
                    }, R.string.noneband, R.string.menu_connect);
        } else {
            startVideoPlay();
        }
    }

    private void startVideoPlay() {
        if (sportType == 1) {
            Intent intent = new Intent();
            // The detail model collected by the SportDataModel callback is passed to the player.
            intent.putExtra("sportdata", sportDataModel);
            intent.setClass(this, VideoPlayActivity2.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("sportdata", sportDataModel);
            intent.setClass(this, VideoPlayActivity2.class);
            startActivity(intent);
        }
        // Because this screen is closed, coming back from the player does not return here.
        finish();// 开始运动后结束本页面
    }

    /**
     * 跳转至打开蓝牙或则连接设备
     */
    private void openBluetoothOrConnect() {
        Intent intent = new Intent();
        Class<?> clazz = null;
        // When Bluetooth is off, this goes to the screen that turns it on; when it is on, it goes
        // to the band connection screen. The caller has already checked bandConnected.
        if (!bluetoothAdapter.isEnabled()) {// 打开蓝牙连接
            clazz = OpenBluetoothActivity.class;
        } else {// 连接设备
            clazz = ConnectAceBandEquipmentActivity.class;
        }
        if (clazz != null) {
            intent.setClass(this, clazz);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Class<?> clazz = null;
        switch (v.getId()) {
            case R.id.rl_bottom:// 开始康复
                // Both the summary and the detail must have arrived and succeeded, since the
                // detail model feeds the download list and the player.
                if (!responseReceived[0] || !responseReceived[1]
                        || !responseSucceeded[0] || !responseSucceeded[1]) {
                    return;
                }
                checkDownloadAndStart();
                break;
            case R.id.rl_details:
                clazz = RecoverySchemeActivity.class;
                break;
            case R.id.ll_bleControl:
                // When the band is already connected, a tap here does nothing.
                if (!bandConnected) {
                    if (!bluetoothAdapter.isEnabled()) {
                        clazz = OpenBluetoothActivity.class;
                    } else {
                        clazz = ConnectAceBandEquipmentActivity.class;
                    }
                }
                break;
            case R.id.rl_other:
                clazz = SportDynamicActivity.class;
                break;
            default:
                break;
        }
        if (clazz != null) {
            intent.setClass(this, clazz);
            startActivity(intent);
        }
    }

    /**
     * 设置连接状态
     */
    private void updateConnectState(boolean connect) {
        // Unconnected shows the band icon spinning with the unconnected texts; connected swaps the
        // icon, stops the spin and shows the connected texts.
        if (!connect) {
            bleConnectImage.setImageResource(R.drawable.ble_connect);
            connectStateText.setText(R.string.unConnect);
            bleConnectImage.startAnimation(rotateAnimation);
            connectDescText.setText(R.string.unable_monitor_heart);
        } else {
            bleConnectImage.setImageResource(R.drawable.wrist_band_blue);
            bleConnectImage.clearAnimation();
            connectStateText.setText(R.string.hasConnect);
            connectDescText.setText(R.string.connectBandDesc);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the static field, so the field is named through the class.
        if (requestCode == SportActivity.requestCode && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks Bluetooth on every return, for example after the Bluetooth or band connection
        // screens.
        handler.sendEmptyMessage(1);

    }

    private boolean bandConnected; // 是否已连接手环
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Main-thread Handler; message 1 re-checks the adapter state.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 蓝牙关闭时显示未连接
                    if (!bluetoothAdapter.isEnabled()) {
                        bandConnected = bluetoothAdapter.isEnabled();
                        updateConnectState(bluetoothAdapter != null
                                && bluetoothAdapter.isEnabled());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 手环状态回调
    private DeviceStateListener deviceStateListener = new DeviceStateListener() {

        @Override
        public void connect(String mac) {
            bandConnected = true;
            updateConnectState(true);
        }

        @Override
        public void disConnect(String mac) {
            bandConnected = false;
            updateConnectState(bandConnected);
        }

        @Override
        public void rssiChange(int rssi) {

        }

        // Any pushed battery, heart-rate or sport data implies a live link, so each of these also
        // marks the band connected.
        @Override
        public void pushBatteryPower(int batteryPower) {
            bandConnected = true;
            updateConnectState(bandConnected);
        }

        @Override
        public void pushHeartRateData(String state) {
            bandConnected = true;
            updateConnectState(bandConnected);
        }

        @Override
        public void pushSportData(String state) {
            bandConnected = true;
            updateConnectState(bandConnected);
        }

        @Override
        public void takePhoto() {

        }

        @Override
        public void deviceFindPhone() {

        }

    };

    /**
     * Forwards Bluetooth on/off changes to the Handler's message 1, so the same check runs as in
     * onResume.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                handler.sendEmptyMessage(1);
            }
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void requestOtherUsers() {
        // Uses the id list of the current sportModel; it is called after the summary callback has
        // replaced that model.
        otherUsersRequest = new UserHeadRequest(this, sportModel.getOtherusers());
        otherUsersRequest.execute();
    }

    // 请求康复内容
    public void requestSport() {
        // Summary request for this phone, process name and sportType; the result comes back as a
        // SportModel event.
        sportRequest = new SportContentRequest(this, phone,
                FeeDoctorApplication.getProcessName(), sportType);
        sportRequest.execute();
    }

    // 请求运动内容
    public void requestSportData() {
        // Detail request for this phone, patient id and sportType; the result comes back as a
        // SportDataModel event.
        sportDetailsRequest = new SportDetailsRequest(this, phone, perId,
                sportType);
        sportDetailsRequest.execute();
    }

    public void onEventMainThread(UserHeadModel model) {
        // A failed avatar result only ends the refresh. A success stores the URL list on the
        // current model and redraws.
        refreshScrollView.onRefreshComplete(model.isSuccess);
        if (model.isSuccess) {
            sportModel.setOtherusersImages(model.getPatientImages());
            refreshSportView();
        }
    }

    /**
     * 运动信息请求回调
     *
     */
    public void onEventMainThread(SportModel content) {
        // Any summary result ends the refresh and marks slot 0 as received. Only a success
        // replaces sportModel, publishes it to the application, redraws, and then chains the
        // avatar request.
        refreshScrollView.onRefreshComplete(content.isSuccess);
        responseReceived[0] = true;
        // 请求成功
        if (content.isSuccess) {
            responseSucceeded[0] = true;
            if (responseReceived[1] && responseSucceeded[1]) {
            }
            sportModel = content;
            ((FeeDoctorApplication) getApplication()).setSportModel(sportModel);
            refreshSportView();
            // 请求其他用户头像
            requestOtherUsers();
        }
    }

    /**
     * 运动详情信息请求回调
     */
    public void onEventMainThread(SportDataModel sportDetails) {
        // Unlike the other callbacks, the detail callback does not end the refresh.
        responseReceived[1] = true;
        if (sportDetails.isSuccess) {
            responseSucceeded[1] = true;
            sportDataModel = sportDetails;

            // Each media list of the exercise, warm-up and end parts is passed to
            // collectResources; null or empty lists are skipped.
            if (sportDetails.exercise != null
                    && sportDetails.exercise.videos != null
                    && sportDetails.exercise.videos.size() > 0) {
                collectResources(sportDetails.exercise.videos);
            }
            if (sportDetails.exercise != null
                    && sportDetails.exercise.audios != null
                    && sportDetails.exercise.audios.size() > 0) {
                collectResources(sportDetails.exercise.audios);
            }
            if (sportDetails.warmUp != null
                    && sportDetails.warmUp.videos != null
                    && sportDetails.warmUp.videos.size() > 0) {
                collectResources(sportDetails.warmUp.videos);
            }
            if (sportDetails.warmUp != null
                    && sportDetails.warmUp.audios != null
                    && sportDetails.warmUp.audios.size() > 0) {
                collectResources(sportDetails.warmUp.audios);
            }
            if (sportDetails.end != null && sportDetails.end.videos != null
                    && sportDetails.end.videos.size() > 0) {
                collectResources(sportDetails.end.videos);
            }
            if (sportDetails.end != null && sportDetails.end.audios != null
                    && sportDetails.end.audios.size() > 0) {
                collectResources(sportDetails.end.audios);
            }
            // The three heart-rate prompt resources are gathered into one list, skipping nulls; an
            // empty list adds nothing.
            List<SportResource> sources = new ArrayList<SportResource>();
            if (sportDataModel.heartNotReach != null) {
                sources.add(sportDataModel.heartNotReach);
            }
            if (sportDataModel.heartOver != null) {
                sources.add(sportDataModel.heartOver);
            }
            if (sportDataModel.heartReach != null) {
                sources.add(sportDataModel.heartReach);
            }
            collectResources(sources);
        }
    }

    /**
     * Adds each non-empty URL once to selectedUrls and adds its size to totalBytes. A URL counts
     * as cached only when its file exists with content and a positive length is stored for it in
     * preferences; that stored length goes into cachedBytes. Otherwise needsDownload is set.
     * Because selectedUrls keeps its entries across refreshes, the contains check stops a URL from
     * being counted twice.
     */
    private <T extends SportResource> void collectResources(List<T> resources) {
        File cacheFile = null;
        for (int i = 0; i < resources.size(); i++) {
            String selectedUrl = resources.get(i).getUrl();

            if (!TextUtils.isEmpty(selectedUrl)) {
                // 每个地址对应各自的缓存文件
                if (resources.get(i) instanceof Audio) {
                    // The cache file name is the MD5 of the URL, in the audio folder for Audio
                    // items and the video folder for the rest, matching the name onDownloaded
                    // uses.
                    cacheFile = new File(audioDir, MD5Tools.toMD5(selectedUrl));
                } else {
                    cacheFile = new File(videoDir, MD5Tools.toMD5(selectedUrl));
                }

                if (!selectedUrls.contains(selectedUrl)) {
                    if (!cacheFile.exists() || cacheFile.length() <= 0
                            || PreferenceStore.getInstance(this).getLong(selectedUrl, 0) <= 0) {
                        needsDownload = true;
                        // Zeroing the stored length means a partial file is not counted as cached
                        // until a download writes its real length.
                        PreferenceStore.getInstance(this).putLong(selectedUrl, 0L);
                    } else {
                        cachedBytes += PreferenceStore.getInstance(this).getLong(selectedUrl, 0);
                    }
                    selectedUrls.add(selectedUrl);
                    // getSize is multiplied by 1024, so a size of 2048 adds 2,097,152 bytes; the
                    // sum is computed as float and narrowed back to long by the compound
                    // assignment.
                    totalBytes += (resources.get(i).getSize() * 1024f);
                }
            }
        }
    }

    /**
     * Cache root on external storage; these paths are set when the activity object is created.
     */
    File externalDir = Environment.getExternalStorageDirectory();
    File videoDir = new File(externalDir, "HeartRecovery/video");
    File audioDir = new File(externalDir, "HeartRecovery/audio");

    private void checkDownloadAndStart() {
        PackageManager pm = getPackageManager();
        int permission = pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "packageName");

        if (permission == PackageManager.PERMISSION_GRANTED) {
        }
        // With downloads pending, Wi-Fi starts at once, while any other network asks first. The
        // dialog quotes totalBytes minus cachedBytes, for example 31,457,280 - 10,485,760 =
        // 20,971,520 bytes. With no active network nothing happens. With nothing pending, it goes
        // straight to the band check.
        if (needsDownload) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (selectedUrls.size() > 0 && networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    startDownload();
                } else {// 非wifi状态下提醒
                    DialogUtil.showCancelableDialog(
                            SportActivity.this,
                            "提示",
                            "下载运动内容将会消耗（"
                                    + CacheCleaner.formatSize(totalBytes
                                    - cachedBytes) + "),确定下载?",
                            new DialogUtil.Callback<Void>() {

                                @Override
                                public void onCancel(Void param) {
                                    emptyAction(param);
                                }

                                @Override
                                public void onConfirm(Void param) {
                                    startDownloadAction(param);
                                }

                                public void startDownloadAction(Void param) {
                                    startDownload();
                                };

                                // Declining leaves the screen as it is, and the start button can
                                // be tapped again.
                                public void emptyAction(Void param) {

                                };
                            });
                }
            }
        } else {
            checkBandAndStart();
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The whole selectedUrls list, cached entries included, is handed to the downloader.
        if (selectedUrls.size() > 0) {
            downloading = true;
            progressLayout.setVisibility(View.VISIBLE);

            // Giving the overlay a click listener makes it take the taps, and onClick has no case
            // for it, so views beneath can't be pressed during the download.
            progressLayout.setOnClickListener(this);
            resourceDownloader = new VideoAudioDownloader();
            resourceDownloader.download(selectedUrls, new Handler(),
                    selectedUrls.size());

            resourceDownloader
                    .setListener(new VideoAudioDownloader.DownloadListener() {

                        @Override
                        public void onTotalProgress(long downloaded) {
                            currentDownloaded = downloaded;
                            // Cached bytes count as already done: 10,485,760 cached plus 5,242,880
                            // downloaded out of 31,457,280 total gives 50.
                            int progress = (int) ((cachedBytes + downloaded)
                                    * 100 / totalBytes);
                            progressBar.setProgress(progress);
                            progressText.setText("正在下载"
                                    + CacheCleaner.formatSize(cachedBytes
                                    + downloaded)
                                    + "/"
                                    + CacheCleaner.formatSize(totalBytes));
                        }

                        @Override
                        public void onDownloaded(File destDir, String url,
                                                 int finishedCount, int completedCount, int totalCount) {
                            // Storing the file's length under its URL is what lets
                            // collectResources count it as cached on a later pass.
                            File downloadTo = new File(destDir,
                                    MD5Tools.toMD5(url));
                            Log.e("save", downloadTo.length() + " " + url);
                            PreferenceStore.getInstance(
                                    SportActivity.this)
                                    .putLong(url, downloadTo.length());
                            // Once finishedCount reaches the number of queued URLs, every file is
                            // handled: hide the progress view, allow back again and continue to
                            // the band check and playback.
                            if (finishedCount == selectedUrls.size()) {
                                progressLayout.setVisibility(View.GONE);
                                downloading = false;
                                checkBandAndStart();
                            }
                        }

                        @Override
                        public void onSkipped(File destDir, String url,
                                              int finishedCount, int completedCount, int totalCount) {
                            File downloadTo = new File(destDir,
                                    MD5Tools.toMD5(url));
                            Log.e("save", downloadTo.length() + " " + url);
                            PreferenceStore.getInstance(
                                    SportActivity.this)
                                    .putLong(url, downloadTo.length());
                            // A skipped file adds no bytes; the bar is redrawn from the last
                            // reported download total plus the cached bytes.
                            int progress = (int) ((currentDownloaded + cachedBytes)
                                    * 100 / totalBytes);
                            progressBar.setProgress(progress);
                            progressText.setText("正在下载"
                                    + CacheCleaner
                                    .formatSize(currentDownloaded
                                            + cachedBytes)
                                    + "/"
                                    + CacheCleaner.formatSize(totalBytes));
                            if (finishedCount == selectedUrls.size()) {
                                progressLayout.setVisibility(View.GONE);
                                downloading = false;
                                checkBandAndStart();
                            }

                        }

                        @Override
                        public void onFailed(String url, int finishedCount, int completedCount,
                                             int totalCount) {
                            // When the last URL fails, the overlay is hidden and back works again,
                            // but playback is not started.
                            if (finishedCount == selectedUrls.size()) {
                                progressLayout.setVisibility(View.GONE);
                                downloading = false;
                            }
                        }
                    });
        }
    }

    // 请求运动动态
    private void requestSportDynamic() {
        // The result comes back as a SportDynamicModel event.
        sportDynamicRequest = new CircleFoundRequest(this, 0, 5);
        sportDynamicRequest.execute();
    }

    // ------动态回调
    public void onEventMainThread(SportDynamicModel model) {
        // Only the first successful result after a pull-down is applied; later results are ignored
        // until the next pull-down clears dynamicLoaded.
        if (!dynamicLoaded) {
            refreshScrollView.onRefreshComplete(model.isSuccess);
            if (model.isSuccess) {
                dynamicLoaded = true;
                // Old rows are removed before the adapter is set again with the new items.
                otherListView.removeAllViews();
                // 设置动态内容
                otherDynamicAdapter.setItems(model.founds);
                otherListView.setAdapter(otherDynamicAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with initData: EventBus, the Bluetooth receiver and the SDK listener are released.
        // The held downloader and the avatar, activity and detail requests are cancelled.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (resourceDownloader != null) {
            resourceDownloader.cancelAll();
        }
        if (otherUsersRequest != null) {
            otherUsersRequest.cancel();
        }
        if (sportDynamicRequest != null) {
            sportDynamicRequest.cancel();
        }
        if (sportDetailsRequest != null) {
            sportDetailsRequest.cancel();
        }
        unregisterReceiver(bluetoothStateReceiver);
        AceBandSDKManager.getInstance().unregisterDeviceStateListener(
                deviceStateListener);
    }

    /*
     * 查询绑定设备
     */
    private void requestMonitorEquipment() {
        monitorEquipmentRequest = new MonitorEquipmentRequest(
                SportActivity.this, null, "2");
        monitorEquipmentRequest.execute();
    }

    public void onEventMainThread(MonitorEquipmentModel content) {
        if (content.isSuccess) {
            // Only the first AceBand entry is used, and it is stored on the application. If it is
            // bound, the SDK is asked for new sport messages: a success marks the band connected,
            // and a failure leaves the state unchanged.
            for (MonitorEquipmentData item : content.list) {
                if (item.isAceBand()) {
                    FeeDoctorApplication.setMonitorEquipmentData(item);
                    if (item.isBind()) {
                        AceBandSDKManager.getInstance().getNewSportMsg(
                                new BleTaskListener() {

                                    @Override
                                    public void onSuccess(String message) {
                                        bandConnected = true;
                                        updateConnectState(bandConnected);
                                    }

                                    @Override
                                    public void onFailed(String errorMsg) {

                                    }
                                });
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while downloading is true; that flag turns false once the last queued
        // URL finishes, is skipped or fails.
        if (!downloading) {
            super.onBackPressed();
        }
    }
}
