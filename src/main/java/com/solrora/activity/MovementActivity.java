/*
 * Runs a timed exercise session paired with a wrist band over Bluetooth. A start click begins a
 * short countdown; after that, per-second timer tasks post messages to uiHandler, which advances
 * elapsed time, samples the minute's peak heart rate, plays scheduled voice prompts and heart-rate
 * feedback, and counts the remaining time down. Clicks and handler messages move a small state
 * machine (ready, sporting, pause, end) through setState, which swaps the timers. Band callbacks
 * fill bandModel with values relative to the first sport reading. A session ending after limitTime
 * may play an end prompt and then submits its data; a successful commit event opens the relax
 * video screen.
 */
package com.solrora.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.config.AppConstants;
import com.solrora.dao.Audio;
import com.solrora.mode.BleBandModel;
import com.solrora.mode.BleSportData;
import com.solrora.mode.CommitSportDataModel;
import com.solrora.mode.ServiceTimeModel;
import com.solrora.mode.SportDataModel;
import com.solrora.mode.SportModel;
import com.solrora.request.CommitSportRequest;
import com.solrora.request.GetServiceTimeRequest;
import com.solrora.util.ActivityHelper;
import com.solrora.util.CommonUtils;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DateUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BleTaskListener;
import com.dramerel.aceband.sdk.DeviceStateListener;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Overrides BaseActivity's layout, view, data and listener hooks, and serves as the click listener
 * for the three buttons and the countdown text.
 */
public class MovementActivity extends BaseActivity {

    private static final String logTag = MovementActivity.class.getSimpleName();

    private HeaderView headerView;
    /**
     * Taken from the application object in initData; some uses guard against null and others read
     * it directly.
     */
    private SportModel sportModel = null;
    private TextView runTimesText;
    private Button startButton, continueButton, endButton;
    private TextView readyCountdownText;
    private TextView endCountdownText;
    private ImageView bleConnectIcon;
    private Animation rotateAnimation;

    /**
     * 热身按钮、继续按钮、结束按钮共用的标记
     */
    private final int STATE_PAUSE = 0;
    /**
     * 热身按钮、继续按钮、结束按钮共用的标记
     */
    private final int STATE_SPORTING = 1;
    /**
     * 热身按钮、继续按钮、结束按钮共用的标记
     */
    private final int STATE_READY = 2;
    /**
     * 热身按钮、继续按钮、结束按钮共用的标记
     */
    private final int STATE_END = 3;

    private TextView heartRateText, stepRateText, energyText, distanceText;

    /**
     * 刷新底部结束倒计时的消息
     */
    private final int MSG_END_COUNTDOWN = 4;

    private BluetoothAdapter bluetoothAdapter;
    private AceBandSDKManager bandManager;
    /**
     * Milliseconds of active exercise, advanced by TIMER_INTERVAL on each MSG_TICK after that
     * tick's checks. Those checks therefore see the value from before the increment.
     */
    private long elapsedTime;
    /**
     * Step used by every counter in this class: elapsed time, pause time and remaining time.
     */
    private final int TIMER_INTERVAL = 1 * 1000;
    /**
     * Message codes for uiHandler. They are compared only with each other, so their overlap with
     * the STATE_ values does not matter.
     */
    private final int MSG_PAUSE = 2;
    private final int MSG_TICK = 0;
    private final int MSG_PAUSE_TICK = 1;

    private final int MSG_BLUETOOTH_STATE = 3;
    /**
     * 当前运动状态
     */
    private int sportState = STATE_READY;
    private int finishRequestCode = 257;

    /**
     * 暂停超过15分钟就算运动结束了
     */
    private final int MAX_PAUSE_TIME = 15 * 60 * 1000;
    /**
     * Lower bound for limitTime. A sportModel enable value only replaces limitTime when it exceeds
     * 10 minutes, for example 15 minutes becomes 900000 ms.
     */
    private final int MIN_EFFECT_TIME = 10 * 60 * 1000;
    private final int TEN_SECONDS = 10 * 1000;
    private final int SIX_SECONDS = 6 * 1000;
    private final int FIVE_SECONDS = 5 * 1000;


    /**
     * Remaining session time in ms, counted down by MSG_END_COUNTDOWN. initData replaces the
     * initial value whenever sportModel exists.
     */
    private long surplusTime = 5L;

    /**
     * 开始运动时记录运动时间和心率的索引，从1开始
     */
    private SparseArray<Integer> heartRateRecords = new SparseArray<Integer>();
    /**
     * 运动中保存新的关于心率值的索引
     */
    private SparseArray<Integer> heartRateSamples = new SparseArray<Integer>();

    private GetServiceTimeRequest serviceTimeRequest;
    private CommitSportRequest commitRequest;


    /**
     * Set when a feedback check falls due while another prompt is playing. The mediaPlayer
     * completion listener consumes it.
     */
    private boolean pendingFeedback = false;

    private TextView startSportTips;

    private View bottomCountDown;
    /**
     * Milliseconds spent in the current pause. pauseSport resets it, and it grows only on
     * MSG_PAUSE_TICK.
     */
    private long pauseElapsed;
    /**
     * Latched true by the first nonzero heart reading and never reset. Averages, effective time
     * and feedback all skip work while it is false.
     */
    private boolean hasHeartRate = false;

    private View powerLayout;
    private ImageView powerIcon;
    /**
     * 电池图片的原始宽度
     */
    private int powerIconWidth;

    private MediaPlayer mediaPlayer;
    private MediaPlayer effectPlayer;

    /**
     * Shown one entry per countdown tick. countdownIndex is capped at the last entry.
     */
    private String[] countdownTexts = {"3", "2", "1", "GO!"};
    private int countdownIndex = 0;

    /**
     * Drives the remaining-time display. startSportTimer replaces it with a new Timer each time,
     * because a cancelled java.util.Timer cannot accept new tasks.
     */
    private Timer sportTimer = new Timer();

    /**
     * Replaced by a new task in startSport before scheduling, because a TimerTask can only be
     * scheduled once.
     */
    private TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = MSG_PAUSE_TICK;
            uiHandler.sendMessage(message);
        }
    };
    /**
     * Replaced by a new task in pauseSport before scheduling, for the same one-shot reason as
     * tickTask.
     */
    private TimerTask pauseTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = MSG_TICK;
            uiHandler.sendMessage(message);
        }
    };
    /**
     * Holds whichever per-second task is active: the exercise tick while sporting, or the pause
     * tick while paused. Each switch cancels it and creates a new Timer.
     */
    private Timer pauseTimer = new Timer();
    /**
     * True while a prompt plays. It delays the automatic end at zero remaining time and defers
     * heart-rate feedback.
     */
    private boolean audioPlaying;
    private SportDataModel sportDataModel;
    ServiceTimeModel serviceTime;
    /**
     * 上一次手环返回的运动数据，作为计算本次运动数据差值的基准
     */
    BleBandModel previousBandModel;
    /**
     * ACEBand固件返回
     */
    BleBandModel bandModel = new BleBandModel();
    /**
     * 开始运动前的5s倒计时
     */
    private CountDownHelper countdownTimer = new CountDownHelper(5000, 1000);
    /**
     * 有效运动的最短时长
     */
    private long limitTime = 10 * 60 * 1000;
    /**
     * Set once the end prompt has started. The completion listener then submits the data, so it is
     * not submitted twice here.
     */
    private boolean finishAudioPlayed;
    private int averageHeart;
    /**
     * Highest heart reading since the last minute sample. MSG_TICK stores it and resets it to 0.
     */
    private int peakHeartRate = 0;
    /**
     * 每隔多少毫秒保存一个心率值
     */
    private int sampleIntervalMs = 60 * 1000;
    private long start;
    /**
     * 心率反馈的检查间隔，5分钟
     */
    private long audioCheckIntervalMs = (5 * 60 * 1000);
    /**
     * Set after the end prompt finishes. A later finishSport then submits directly instead of
     * trying the end prompt again.
     */
    private boolean finishPending;

    /**
     * Averages the per-minute peaks by position, with integer division: peaks 120 and 131 give
     * 125. With no samples, averageHeart keeps its previous value. Clearing afterwards starts a
     * new feedback window.
     */
    private void computeAverageHeart() {
        if (hasHeartRate) {
            int count = 0;
            int sum = 0;
            // samples are keyed by the minute they were taken in, so they are read by position
            for (int i = 0; i < heartRateSamples.size(); i++) {
                sum += heartRateSamples.valueAt(i);
                count++;
            }
            if (count != 0) {
                averageHeart = sum / count;
            }
            Log.i(logTag, "平均心率" + averageHeart);
            heartRateSamples.clear();
        }
    }

    /**
     * Counts sampled minutes whose peak reached at least the target bxlf minus 10, and averages
     * all sampled minutes. With bxlf 130 and peaks 118, 125 and 140, the threshold is 120, so this
     * gives 2 effective minutes and an average of 127. Both results are stored on sportModel for
     * submitSportData. This overwrites the windowed average left by feedback.
     */
    private void computeEffectSportTime() {
        if (hasHeartRate) {
            int count = 0;
            int sum = 0;
            int effectCount = 0;
            for (int i = 0; i < heartRateRecords.size(); i++) {
                if (heartRateRecords.valueAt(i) >= sportModel.getBxlf() - 10) {
                    effectCount++;
                }
                sum += heartRateRecords.valueAt(i);
                count++;
            }
            sportModel.setEffectSportTime(effectCount);
            Log.i(logTag, "有效时长" + effectCount);
            if (count != 0) {
                averageHeart = sum / count;
            }
            sportModel.setAverageHeart(averageHeart);
        }
    }

    /**
     * Plays the first exercise audio whose playtime in minutes equals elapsedTime exactly. Because
     * elapsedTime moves in whole seconds, a playtime of 3 matches only at 180000. It is also
     * called during the countdown at elapsedTime 0, which matches a playtime of 0.
     */
    private void playTimedAudio() {
        if (sportDataModel.exercise == null || sportDataModel.exercise.audios == null) {
            return;
        }
        for (int i = 0; i < sportDataModel.exercise.audios.size(); i++) {
            Audio audio = sportDataModel.exercise.audios.get(i);
            if (audio != null && audio.getPlaytime() * 60 * 1000 == elapsedTime) {
                audioPlaying = true;
                // Prompt files are looked up under audioDirPath by the MD5 of their URL.
                CommonUtils.playAudio(mediaPlayer, AppConstants.audioDirPath + MD5Tools.toMD5(sportDataModel.exercise.audios.get(i).getUrl()), false);
                break;
            }
        }
        // Every 5 minutes of elapsed exercise with heart data, feedback plays now or is deferred
        // until the current prompt completes.
        if (elapsedTime > 0 && hasHeartRate && elapsedTime % (audioCheckIntervalMs) == 0) {
            if (!audioPlaying)
                playHeartRateFeedback();
            else
                pendingFeedback = true;
        }
    }

    /**
     * Compares the windowed average against target bxlf with a band of 10. With bxlf 120, an
     * average of 131 is over, 109 is under, and 110 to 130 counts as reached. Over and reached
     * fall back to bundled sounds when no URL is set. Under plays only a downloaded file and
     * otherwise leaves audioPlaying unchanged.
     */
    private void playHeartRateFeedback() {
        if (!hasHeartRate) return;
        computeAverageHeart();
        if (averageHeart > sportModel.getBxlf() + 10) {
            Log.i(logTag, "超过要求");
            audioPlaying = true;
            if (!TextUtils.isEmpty(sportDataModel.heartOver.getUrl()))
                CommonUtils.playAudio(mediaPlayer, AppConstants.audioDirPath + MD5Tools.toMD5(sportDataModel.heartOver.getUrl()), false);
            else
                playResource(R.raw.over);
        } else if (sportModel.getBxlf() > averageHeart + 10) {
            Log.i(logTag, "未达到要求");
            if (!TextUtils.isEmpty(sportDataModel.heartNotReach.getUrl())) {
                audioPlaying = true;
                CommonUtils.playAudio(mediaPlayer, AppConstants.audioDirPath + MD5Tools.toMD5(sportDataModel.heartNotReach.getUrl()), false);
            }
        } else {
            Log.i(logTag, "达到要求");
            audioPlaying = true;
            if (!TextUtils.isEmpty(sportDataModel.heartReach.getUrl()))
                CommonUtils.playAudio(mediaPlayer, AppConstants.audioDirPath + MD5Tools.toMD5(sportDataModel.heartReach.getUrl()), false);
            else
                playResource(R.raw.reach);
        }
        pendingFeedback = false;
    }

    /**
     * Builds a new player for each bundled sound after resetting the old one. Its completion only
     * clears audioPlaying and does not run deferred feedback.
     */
    private void playResource(int res) {
        if (effectPlayer != null) effectPlayer.reset();
        effectPlayer = MediaPlayer.create(this, res);
        effectPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                audioPlaying = false;
            }
        });
        effectPlayer.start();
    }


    /**
     * Looks for a playType 3 audio whose playtime equals the planned duration. If it starts here,
     * submission waits for the mediaPlayer completion listener. If no such audio exists, data is
     * submitted at once. If a match was already started earlier, neither happens here.
     */
    private void playEndAudio() {
        if (sportDataModel.exercise == null || sportDataModel.exercise.audios == null) {
            submitSportData();
            return;
        }
        for (int i = 0; i < sportDataModel.exercise.audios.size(); i++) {
            Audio audio = sportDataModel.exercise.audios.get(i);
            if (audio != null && audio.getPlayType() == 3) {
                if (audio.getPlaytime() == sportModel.getDuration()) {
                    audioPlaying = true;
                    if (!finishAudioPlayed) {
                        finishAudioPlayed = true;
                        CommonUtils.playAudio(mediaPlayer, AppConstants.audioDirPath + MD5Tools.toMD5(sportDataModel.exercise.audios.get(i).getUrl()), false);
                    }
                    break;
                }
            }
        }
        if (!finishAudioPlayed) submitSportData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_movement;
    }

    /**
     * Reads the views, applies the bundled font, and shows the band as disconnected until a device
     * callback reports otherwise.
     */
    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.hv_readySport);
        runTimesText = (TextView) findViewById(R.id.tv_runTimes);
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/DINCond-Bold.otf");
        runTimesText.setTypeface(fontFace);
        startButton = (Button) findViewById(R.id.btn_start);
        continueButton = (Button) findViewById(R.id.btn_continue);
        endButton = (Button) findViewById(R.id.btn_end);
        continueButton.setVisibility(View.GONE);
        endButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        bleConnectIcon = (ImageView) findViewById(R.id.iv_blueConnect);
        readyCountdownText = (TextView) findViewById(R.id.tv_readyCountdown);
        readyCountdownText.setTypeface(fontFace);
        endCountdownText = (TextView) findViewById(R.id.tv_endCoutDownText);
        endCountdownText.setTypeface(fontFace);
        /**id 声明*/
        heartRateText = (TextView) findViewById(R.id.tv_heartRateMinutes);
        energyText = (TextView) findViewById(R.id.tv_energy);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        stepRateText = (TextView) findViewById(R.id.tv_stepRateMinutes);
        // heartRateText shows the target rate. Live readings go to stepRateText in
        // refreshBandInfo.
        if (sportModel != null)
            heartRateText.setText(String.valueOf(sportModel.getBxlf()));
        powerLayout = findViewById(R.id.rl_power);
        powerIcon = (ImageView) findViewById(R.id.iv_power);
        // The icon's width from its layout params, recorded before anything changes it.
        powerIconWidth = powerIcon.getLayoutParams().width;

        startSportTips = (TextView) findViewById(R.id.tv_startSportTips);
        bottomCountDown = findViewById(R.id.ll_bottomCountDown);

        setBleConnected(false);
        // Band events from here on reach deviceListener. onDestroy unregisters it.
        AceBandSDKManager.getInstance().registerDeviceStateListener(deviceListener);

        requestBandData();
    }

    /**
     * Does nothing until initData has set bandManager. The first sport reading becomes the
     * baseline only. Later readings are stored in bandModel as differences, for example 1350 steps
     * against a baseline of 1000 gives 350. It then closes and reopens the band's heart-rate test.
     */
    private void requestBandData() {
        if (bandManager == null) return;
        bandManager.getNewSportMsg(new BleTaskListener() {
            @Override
            public void onSuccess(String result) {
                bandModel.setConnect(true);
                JSONObject jsonObject = JSON.parseObject(result);
                BleSportData bleSportData = new BleSportData();
                if (jsonObject != null) {
                    if (jsonObject.containsKey("calorie"))
                        bleSportData.setCalorie(jsonObject.getIntValue("calorie"));
                    if (jsonObject.containsKey("distance"))
                        bleSportData.setDistance(jsonObject.getIntValue("distance"));
                    if (jsonObject.containsKey("sleep"))
                        bleSportData.setSleep(jsonObject.getIntValue("sleep"));
                    if (jsonObject.containsKey("steps"))
                        bleSportData.setStep(jsonObject.getIntValue("steps"));
                    if (jsonObject.containsKey("time"))
                        bleSportData.setTime(jsonObject.getString("time"));
                    // On the first reading bandModel gets no sport data, so distance and energy
                    // stay unchanged in refreshBandInfo.
                    if (previousBandModel == null) {
                        previousBandModel = new BleBandModel();
                        previousBandModel.setBleSportData(bleSportData);
                    } else {
                        if (jsonObject.containsKey("steps"))
                            bleSportData.setStep((previousBandModel != null && previousBandModel.getBleSportData() != null) ? (jsonObject.getIntValue("steps") - previousBandModel.getBleSportData().getStep()) : jsonObject.getIntValue("steps"));
                        if (jsonObject.containsKey("calorie"))
                            bleSportData.setCalorie((previousBandModel != null && previousBandModel.getBleSportData() != null) ? jsonObject.getIntValue("calorie") - previousBandModel.getBleSportData().getCalorie() : jsonObject.getIntValue("calorie"));
                        if (jsonObject.containsKey("distance"))
                            bleSportData.setDistance((previousBandModel != null && previousBandModel.getBleSportData() != null) ? (jsonObject.getIntValue("distance") - previousBandModel.getBleSportData().getDistance()) : jsonObject.getIntValue("distance"));
                        bandModel.setBleSportData(bleSportData);
                    }
                    refreshBandInfo();
                }
            }

            @Override
            public void onFailed(String result) {
            }
        });

        bandManager.closeHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(logTag, "心率关闭 success" + result);
            }

            @Override
            public void onFailed(String result) {
                Log.i(logTag, "心率关闭 fail" + result);
            }
        });
        bandManager.openHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(logTag, "心率打开 success" + result);
            }

            @Override
            public void onFailed(String result) {
                Log.i(logTag, "心率打开 fail" + result);
            }
        }, 600);
    }

    @Override
    protected void initData() {

        ActivityHelper.addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must be set before requestBandData, startSport or onDestroy use bandManager.
        bandManager = AceBandSDKManager.getInstance();

        sportDataModel = (SportDataModel) getIntent().getSerializableExtra("sportdata");

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_circle);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, intentFilter);

        EventBus.getDefault().register(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        sportModel = ((FeeDoctorApplication) getApplication()).getSportModel();
        // The enable value is in minutes. Both sides are compared in milliseconds.
        if (sportModel != null && sportModel.getEnable() * 60 * 1000 > MIN_EFFECT_TIME) {
            limitTime = sportModel.getEnable() * 60 * 1000;
        }
        if (sportModel != null) {
            // Uses the larger of surplustime and enable, in milliseconds. Surplustime 20 with
            // enable 10 gives 1200000; surplustime 5 with enable 10 gives 600000.
            surplusTime = sportModel.getSurplustime() >= sportModel.getEnable() ? (long) (sportModel.getSurplustime() * 60 * 1000) : sportModel.getEnable() * 60 * 1000;
        }

        // Shared player for downloaded prompts. Its completion listener runs deferred feedback
        // and, once the end prompt has played, the submission.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                audioPlaying = false;
                if (pendingFeedback) {//播放完成后，检查是否有心率反馈
                    playHeartRateFeedback();
                    pendingFeedback = false;
                }
                if (finishAudioPlayed) {
                    finishPending = true;
                    submitSportData();
                }
            }
        });
    }

    @Override
    protected void bindListeners() {

        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        /**开始、继续、结束按钮单击事件监听*/
        startButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }

    /**
     * Entered from READY after the countdown, or from PAUSE by continue or start. It opens the
     * heart-rate test for the remaining seconds (1200000 ms gives 1200). It then replaces the
     * pause tick with a new exercise tick, updates the buttons and restarts the remaining-time
     * timer.
     */
    private void startSport() {
        bandManager.openHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(logTag, "打开心率success");
            }

            @Override
            public void onFailed(String result) {
                Log.i(logTag, "fail");
            }
        }, (int) surplusTime / 1000);


        // Stops the pause tick so pauseElapsed no longer grows while exercising.
        pauseTask.cancel();
        pauseTimer.cancel();
        pauseTimer.purge();

        tickTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_TICK;
                uiHandler.sendMessage(message);
            }
        };
        pauseTimer = new Timer();
        pauseTimer.schedule(tickTask, TIMER_INTERVAL, TIMER_INTERVAL);

        // Posts one tick right away so the clock redraws at once. This tick also adds one second
        // to elapsedTime, on top of the scheduled ticks.
        uiHandler.sendEmptyMessage(MSG_TICK);
        /**开始运动时的运动状态*/
        startButton.setVisibility(View.VISIBLE);
        startButton.setText(R.string.pause);
        continueButton.setVisibility(View.GONE);
        endButton.setVisibility(View.GONE);
        headerView.setTitle(R.string.moving);
        runTimesText.setText(DateUtils.formatDurationClock(elapsedTime));

        startSportTips.setVisibility(View.VISIBLE);
        if (sportModel != null)
            startSportTips.setText(getString(R.string.movementTips, sportModel.getAnhelation()));

        startSportTimer();
    }

    /**
     * Reached through MSG_PAUSE after onClick has already cancelled the exercise and
     * remaining-time timers. It restarts pause counting from zero on a new Timer, shows continue
     * and end, and closes the heart-rate test.
     */
    private void pauseSport() {
        /**操作暂停定时器*/
        pauseElapsed = 0L;
        pauseTimer.cancel();
        pauseTimer.purge();
        pauseTimer = null;
        tickTask.cancel();
        pauseTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_PAUSE_TICK;
                uiHandler.sendMessage(message);
            }
        };
        pauseTimer = new Timer();
        pauseTimer.schedule(pauseTask, TIMER_INTERVAL, TIMER_INTERVAL);
        startButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
        endButton.setVisibility(View.VISIBLE);
        headerView.setTitle(R.string.pause);
        findViewById(R.id.tv_startSportTips).setVisibility(View.GONE);
        bandManager.closeHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(String result) {
            }
        });
    }

    /**
     * Stops the ticks. Sessions shorter than limitTime close without submitting. Longer ones
     * either submit now, if the end prompt has finished, or try the end prompt first.
     */
    private void finishSport() {
        pauseTimer.cancel();
        tickTask.cancel();
        if (elapsedTime < limitTime) {
            finish();
        } else {
            if (finishPending) {
                submitSportData();
            } else {
                playEndAudio();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == finishRequestCode && requestCode == 1)
            finish();
    }

    /**
     * The start button's effect depends on sportState. Clicks on the countdown text also arrive
     * here but match no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start: {
                // While exercising, both timers stop at once and the pause state follows through
                // MSG_PAUSE 1500 ms later, while the 2000 ms message is still showing.
                if (sportState == STATE_SPORTING) {
                    if (sportTimer != null)
                        sportTimer.cancel();
                    pauseTimer.cancel();
                    DialogUtil.showMessage(MovementActivity.this, R.string.puaseTips, 2000);
                    uiHandler.sendEmptyMessageDelayed(MSG_PAUSE, 1500);
                } else if (sportState == STATE_READY) {
                    startCountdown();
                } else if (sportState == STATE_END) {
                    finishSport();
                } else {
                    setState(STATE_SPORTING);
                }
            }
            break;
            case R.id.btn_continue: {
                setState(STATE_SPORTING);
            }
            break;
            case R.id.btn_end: {
                // Ending before limitTime asks first: continue resumes exercise, and confirm
                // leaves without submitting.
                if (elapsedTime < limitTime) {
                    DialogUtil.showCustomDialog2(MovementActivity.this, getString(R.string.title_remind), getString(R.string.noEffectTips), false,
                            new DialogUtil.EmptyCallback() {
                                @Override
                                public void onCancel(Object data) {
                                    setState(STATE_SPORTING);
                                }

                                @Override
                                public void onConfirm(Object data) {
                                    finish();
                                }
                            }, R.string.continueSportConfirm, R.string.endMotion);
                } else {
                    setState(STATE_END);
                }

            }
            break;
        }
    }

    /**
     * Ignores a repeat of the current state. READY has no case, so setting it only records the
     * value.
     */
    private void setState(int state) {
        if (state == sportState) return;
        sportState = state;
        switch (sportState) {
            case STATE_SPORTING:
                startSport();
                break;
            case STATE_PAUSE:
                pauseSport();
                break;
            case STATE_END:
                finishSport();
                break;
        }
    }

    /**
     * Disconnected shows the spinning link icon, and connected shows the band icon and stops the
     * animation.
     */
    private void setBleConnected(boolean connected) {
        if (connected == false) {
            bleConnectIcon.setImageResource(R.drawable.ble_connect);
            bleConnectIcon.startAnimation(rotateAnimation);
        } else {
            bleConnectIcon.setImageResource(R.drawable.wrist_band_blue);
            bleConnectIcon.clearAnimation();
        }
    }


    /**
     * Shows the first entry ("3") at once. Each tick shows the entry at countdownIndex and
     * advances it, holding at the last entry. When the countdown finishes, the session starts and
     * the server time is requested for the commit timestamp.
     */
    private void startCountdown() {
        readyCountdownText.setVisibility(View.VISIBLE);
        readyCountdownText.setOnClickListener(this);
        readyCountdownText.setText(countdownTexts[countdownIndex]);
        // elapsedTime is still 0 here, so only an audio with playtime 0 can match, and feedback is
        // skipped.
        playTimedAudio();

        countdownTimer.setCountDownListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onFinish() {
                readyCountdownText.setVisibility(View.GONE);
                setState(STATE_SPORTING);
                requestServiceTime();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                readyCountdownText.setVisibility(View.VISIBLE);
                if (countdownIndex >= countdownTexts.length) {
                    countdownIndex = countdownTexts.length - 1;
                } else {
                    readyCountdownText.setText(countdownTexts[countdownIndex]);
                    countdownIndex++;
                }
            }
        });
        countdownTimer.start();
    }

    /**
     * Posts one update at once so the remaining time shows immediately, then one per second on a
     * new Timer.
     */
    private void startSportTimer() {
        sportTimer.cancel();
        sportTimer.purge();
        sportTimer = new Timer();
        uiHandler.sendEmptyMessage(MSG_END_COUNTDOWN);
        sportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(MSG_END_COUNTDOWN);
            }
        }, 1000, 1000);
    }

    /**
     * Empty, so Back does nothing. The header's left button and the end flows are the ways out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops the timers and the countdown, detaches the band listener, receiver and EventBus,
     * closes the heart-rate test and releases the prompt player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pauseTimer.cancel();
        bandManager.unregisterDeviceStateListener(deviceListener);
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        bandManager.closeHeartrateTest(new BleTaskListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(String result) {
            }
        });
        sportTimer.cancel();
        countdownTimer.cancel();

        mediaPlayer.stop();
        mediaPlayer.release();
    }


    /**
     * Band callbacks update bandModel and redraw through refreshBandInfo. A data callback that
     * arrives while bandModel is marked disconnected also re-requests the full band data.
     */
    private DeviceStateListener deviceListener = new DeviceStateListener() {

        @Override
        public void connect(String deviceId) {
            //设备连接

            if (!bandModel.isConnect()) {
                requestBandData();
            }
            bandModel.setConnect(true);
            refreshBandInfo();
        }

        @Override
        public void disConnect(String deviceId) {
            //连接断开
            bandModel.setConnect(false);
            refreshBandInfo();
        }

        @Override
        public void rssiChange(int rssi) {
            //连接信号强度变化
        }

        @Override
        public void pushBatteryPower(int power) {
            //电池电量变化
            bandModel.setPowerpersent(power);
        }

        // Keeps the highest reading of the current minute: readings 98, 131 and 120 leave
        // peakHeartRate at 131 until MSG_TICK samples it.
        @Override
        public void pushHeartRateData(String jsonMsg) {
            //心率数据变化
            JSONObject jsonObject = JSON.parseObject(jsonMsg);
            if (jsonObject.containsKey("heartRateCount"))
                bandModel.setHeartRate(jsonObject.getIntValue("heartRateCount"));
            peakHeartRate = bandModel.getHeartRate() > peakHeartRate ? bandModel.getHeartRate() : peakHeartRate;
            // The first nonzero reading switches on all heart-rate based features for the rest of
            // the session.
            if (!hasHeartRate) hasHeartRate = peakHeartRate != 0;
            Log.i(logTag, jsonMsg);
            if (!bandModel.isConnect()) {
                requestBandData();
            }
            bandModel.setConnect(true);
            refreshBandInfo();

        }

        // Uses the same difference scheme as requestBandData. Without a baseline, this reading
        // becomes the baseline, and bandModel is left unchanged.
        @Override
        public void pushSportData(String jsonMsg) {
            //运动变化推送
            BleSportData bleSportData = new BleSportData();
            JSONObject jsonObject = JSON.parseObject(jsonMsg);
            if (jsonObject.containsKey("steps"))
                bleSportData.setStep((previousBandModel != null && previousBandModel.getBleSportData() != null) ? (jsonObject.getIntValue("steps") - previousBandModel.getBleSportData().getStep()) : jsonObject.getIntValue("steps"));
            if (jsonObject.containsKey("calorie"))
                bleSportData.setCalorie((previousBandModel != null && previousBandModel.getBleSportData() != null) ? jsonObject.getIntValue("calorie") - previousBandModel.getBleSportData().getCalorie() : jsonObject.getIntValue("calorie"));
            if (jsonObject.containsKey("distance"))
                bleSportData.setDistance((previousBandModel != null && previousBandModel.getBleSportData() != null) ? (jsonObject.getIntValue("distance") - previousBandModel.getBleSportData().getDistance()) : jsonObject.getIntValue("distance"));
            if (previousBandModel == null) {
                previousBandModel = new BleBandModel();
                previousBandModel.setBleSportData(bleSportData);
            } else {
                //记录和硬件数据交互的点
                bandModel.setBleSportData(bleSportData);
            }
            if (!bandModel.isConnect()) {
                requestBandData();
            }
            bandModel.setConnect(true);
            refreshBandInfo();
        }

        @Override
        public void takePhoto() {
            //拍照
        }

        @Override
        public void deviceFindPhone() {
            //寻找手机
        }

    };


    /**
     * Forwards Bluetooth adapter changes to uiHandler. Only the adapter turning off changes the
     * display there.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                uiHandler.sendEmptyMessage(MSG_BLUETOOTH_STATE);
            }
        }
    };


    /**
     * A zero heart rate leaves the previous value on screen. Distance and energy appear only after
     * bandModel has received sport data.
     */
    public void refreshBandInfo() {
        setBleConnected(bandModel.isConnect());
        if (bandModel.getHeartRate() != 0) {
            stepRateText.setText(String.valueOf(bandModel.getHeartRate()));
        }
        if (bandModel.getBleSportData() != null) {
            distanceText.setText(String.valueOf(bandModel.getBleSportData().getDistanceByKiloMetre()));
            energyText.setText(String.valueOf(bandModel.getBleSportData().getKiloCalorie()));
        }
    }

    /**
     * All counters change here on the main thread. The timer tasks only post messages.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    runTimesText.setText(DateUtils.formatDurationClock(elapsedTime));
                    // Samples once per whole minute when a peak exists, keyed by the minute
                    // number: 120000 ms gives key 2. A minute with no readings is skipped rather
                    // than stored as 0.
                    if (elapsedTime > 0 && ((elapsedTime) % sampleIntervalMs) == 0 && peakHeartRate != 0) {
                        heartRateRecords.append((int) (elapsedTime / sampleIntervalMs), peakHeartRate);
                        heartRateSamples.append((int) (elapsedTime / sampleIntervalMs), peakHeartRate);
                        peakHeartRate = 0;
                    }
                    // Prompts and feedback are checked only while remaining time is positive.
                    if (elapsedTime != 0 && surplusTime > 0) {
                        playTimedAudio();
                    }
                    elapsedTime = elapsedTime + TIMER_INTERVAL;
                    break;
                case MSG_PAUSE_TICK:
                    // Ending here goes through setState, so finishSport decides between closing
                    // and submitting.
                    if (pauseElapsed >= MAX_PAUSE_TIME) {
                        pauseTimer.cancel();
                        setState(STATE_END);
                        pauseElapsed = 0l;
                    } else {
                        pauseElapsed = pauseElapsed + TIMER_INTERVAL;
                    }
                    break;
                case MSG_PAUSE:
                    setState(STATE_PAUSE);
                    break;
                case MSG_BLUETOOTH_STATE:
                    if (!bluetoothAdapter.isEnabled()) {
                        setBleConnected(false);
                    }
                    break;
                // Shows the remaining seconds and then subtracts one second. At zero or below it
                // clamps to 0 and ends the session, unless a prompt is playing; in that case each
                // later tick retries until the prompt has finished.
                case MSG_END_COUNTDOWN:
                    bottomCountDown.setVisibility(View.VISIBLE);
                    if (surplusTime <= 0) {
                        surplusTime = 0;
                        if (!audioPlaying) {
                            setState(STATE_END);
                        }
                    }
                    endCountdownText.setText(DateUtils.formatElapsedClock(surplusTime / 1000, true));
                    surplusTime -= TIMER_INTERVAL;
                    break;
            }
        }
    };

    /**
     * Stores the server time only on success. Without it, submitSportData uses the local clock.
     */
    public void onEventMainThread(ServiceTimeModel model) {
        if (model.isSuccess) {
            serviceTime = model;
        }
    }

    /**
     * On success, opens the relax video screen with the sub code, whole minutes used, band data
     * and session data, then closes this screen. On failure, only sportState is set; no timer is
     * restarted.
     */
    public void onEventMainThread(CommitSportDataModel commitSportDataModel) {
        if (commitSportDataModel.isSuccess) {
            Intent intent = new Intent(MovementActivity.this, RelaxVideoPlayActivity.class);
            intent.putExtra("sportsubcode", commitSportDataModel.getSportsubcode());
            // Whole minutes by integer division: 754000 ms gives 12.
            intent.putExtra("useTime", elapsedTime / 60 / 1000);

            intent.putExtra("bleModel", bandModel);

            intent.putExtra("sportdata", sportDataModel);
            startActivity(intent);
            MovementActivity.this.finish();
        } else {
            this.sportState = STATE_SPORTING;
        }
    }

    private void requestServiceTime() {
        serviceTimeRequest = new GetServiceTimeRequest(this);
        serviceTimeRequest.execute();
    }

    /**
     * Computes the effective minutes and whole-session average first, then commits them. With
     * 754000 ms elapsed and 8 effective minutes, it sends 12 minutes and the string "8".
     */
    private void submitSportData() {
        computeEffectSportTime();
        commitRequest = new CommitSportRequest(
                this,
                1,
                serviceTime == null ? System.currentTimeMillis() : serviceTime.getTimeStamps(),
                elapsedTime / 60 / 1000,
                String.valueOf(sportModel.getEffectSportTime()),
                sportModel.getAverageHeart());
        commitRequest.execute();
    }
}
