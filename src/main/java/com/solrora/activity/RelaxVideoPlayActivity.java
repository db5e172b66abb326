/*
 * Plays, one after another, the relaxation clips listed in the intent's sportData, from locally
 * stored files, with a portrait layout and a full-screen landscape layout. Two timers on
 * background threads post messages to messageHandler. The handler updates the ring and segment
 * progress, the saved position and duration in PreferenceStore ("relaxtime" and "relaxalltime"),
 * and an elapsed-seconds clock. Playback starts in onResume through restoreProgress and stops in
 * onPause, which also saves the position. A finished clip advances to the next one, and the last
 * clip, the skip button and a confirmed close dialog all lead to completeSport, which clears the
 * saved keys and opens SportCompleteActivity. An orientation listener and the full-screen buttons
 * change the orientation, and onConfigurationChanged resizes the video area and shows or hides the
 * landscape controls.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.mode.BleBandModel;
import com.solrora.mode.PlayModel;
import com.solrora.mode.ProgressModel;
import com.solrora.mode.SportDataModel;
import com.solrora.request.VideoAudioDownloader;
import com.solrora.util.ScreenListener;
import com.solrora.util.ScreenUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.util.DateUtils;
import com.solrora.view.HorProgressDialog;
import com.solrora.view.MyProgressBar;
import com.solrora.view.MyVideoView;
import com.solrora.view.NodeProgressBar;
import com.solrora.view.RoundProgressBar;
import com.solrora.widget.HeaderView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RelaxVideoPlayActivity extends BaseActivity {
	/* 是否是全屏 */
	private boolean isLandscape;
	// 获取Sensor速率
	public static final int SENSOR_RATE = 3;
	/**
	 * Message code that appends the string in msg.obj to receivedItems; codes 1 to 3 are plain
	 * literals used by the handler and the timers.
	 */
	public static final int MSG_ADD_ITEM = 4;
	private MyVideoView videoView;
	private ImageView playVideoIcon;
	private ImageView pauseIcon;
	private NodeProgressBar nodeProgress;
	private MyProgressBar segmentProgress;
	private HeaderView headerView;
	private ImageView allScreenIcon;
	private RoundProgressBar roundProgress;
	private TextView timeText;
	private Button skipButton;
	private RelativeLayout videoLayout;
	private ImageView landPauseIcon;
	private HorProgressDialog horProgressDialog;
	/**
	 * Created and enabled in initData and disabled in onDestroy; while enabled it reacts to device
	 * rotation by handing orientation back to the sensor.
	 */
	private RelaxVideoPlayActivity.OrientationDetector orientationDetector;
	private String sportSubCode;
	/**
	 * Shared store that holds the position of the single current clip in "relaxtime" and its
	 * duration in "relaxalltime", both in milliseconds as read from the video view.
	 */
	private PreferenceStore preferences;
	/* 左右按钮 */
	private LinearLayout prevLayout, nextLayout;
	/* 左右按钮上面的文字 */
	private TextView prevText, nextText;
	/* 全屏时左右按钮 */
	private RelativeLayout landLeftLayout, landRightLayout;
	/* 全屏时底部部分 */
	private RelativeLayout landBottomLayout;
	/* 全屏时左部关闭按钮 */
	private ImageView leftCloseIcon;
	/* 全屏时视频名字 */
	private TextView landVideoNameText;
	private ImageView smallScreenIcon;
	/* 全屏左上方乘号 */
	private RelativeLayout landCloseLayout;
	/* 全屏下进度 */
	private RoundProgressBar landProgress;
	/* 链接视频url */
	private List<String> videoUrls;
	/* 视频名字 */
	private List<String> videoNames;
	/* 当前播放视频 */
	private int currentIndex;

	private final int LEFT_ID = 1;
	private final int CENTER_ID = 2;
	private final int RIGHT_ID = 3;

	private String[] sportTypeNames = new String[] { "踢腿运动", "上吊运动",
			"嘿嘿嘿" };
	final File externalDir = Environment.getExternalStorageDirectory();
	/**
	 * Clips are not streamed from their URLs: each URL is hashed with MD5Tools.toMD5 and the file
	 * of that name under this folder on external storage is played, so a clip must already be
	 * saved there.
	 */
	final File videoDir = new File(externalDir, "HeartRecovery/video");

	/**
	 * Set on the video view in initViews; on each prepare it attaches an info listener that
	 * reports only the render-start event as handled and lets every other info code pass.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer player, int what, int extra) {
					// 3 为开始渲染视频
					return what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
				}
			});
		}
	};

	/**
	 * Portrait title in the form "number/count name", for example "2/3 name" when currentIndex is
	 * 1 of three clips; landVideoNameText holds the same text in landscape.
	 */
	private TextView videoNameText;

	// 当前运动秒数
	private int elapsedSeconds;

	// 定时器
	private Timer progressTimer;
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so startElapsedTimer builds a new
	 * Timer and TimerTask each time.
	 */
	private Timer elapsedTimer;
	private TimerTask elapsedTask;
	/**
	 * Replaced in initData by the "bleModel" intent extra and passed on unchanged to
	 * SportCompleteActivity.
	 */
	private BleBandModel bleBandModel = new BleBandModel();
	private SportDataModel sportData;
	/**
	 * The "useTime" intent extra, 0 when absent; it is only forwarded in completeSport.
	 */
	private long allowedSeconds;
	private ScreenListener screenListener;
	/**
	 * Last rounded rotation in degrees seen by OrientationDetector; -1 means none yet, so the
	 * first known reading always counts as a change.
	 */
	private int lastOrientation = -1;

	// 请求服务实例
	private VideoAudioDownloader requestClient;
	private String[] sampleUrls = new String[] {
			"http://192.168.0.11:8080/test/qqqq.wmv",
			"http://192.168.0.11:8080/test/sss.wmv",
			"http://192.168.0.11:8080/test/1.wmv" };

	// 存储通过消息收到的字符串
	private List<String> receivedItems = new ArrayList<String>();

	/**
	 * 消息处理者
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Message codes: 1 is a progress tick from progressTimer, 2 resets the saved position
			// after a clip completes, 3 is a one-second tick from elapsedTimer, and MSG_ADD_ITEM (4) appends
			// msg.obj to receivedItems. The callback runs on the main thread, so the views can be
			// touched here.
			if (msg.what == 1) {
				updateProgress();
			} else if (msg.what == 2) {
				// Sent by the completion listener. By the time it is handled, playNext may already
				// have zeroed the key too, so both writes agree on 0.
				PreferenceStore.getInstance(RelaxVideoPlayActivity.this)
						.putInt("relaxtime", 0);
			} else if (msg.what == 3) {
				// Incremented once per elapsedTimer tick and never reset here, so a pause stops
				// the count and a resume continues it.
				++elapsedSeconds;
				Log.e("resultTime", String.valueOf(elapsedSeconds));
				timeText.setText(DateUtils.formatElapsedClock(elapsedSeconds, false));
			} else if (msg.what == MSG_ADD_ITEM) {
				receivedItems.add((String) msg.obj);
			}
			return false;
		}
	});

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int startPosition;
		Uri playingURI;

		// The ids rl1, tv_next and ll1_land all move to the next clip, and rl2, tv_before and
		// ll2_land move to the previous one; the landscape ones also restart the 3 second delay of
		// message 103.
		if (R.id.tv_next == v.getId() || R.id.rl1 == v.getId()
				|| R.id.ll1_land == v.getId()) {
			if (R.id.ll1_land == v.getId()) {
				delayHideControls();
			}
			// At the last clip nothing changes: with 3 clips only indexes 0 and 1 advance, so at
			// index 2 only the buttons are refreshed.
			if (currentIndex < videoUrls.size() - 1) {
				currentIndex++;
				videoNameText.setText(currentIndex + 1 + "/"
						+ videoUrls.size() + " "
						+ videoNames.get(currentIndex));
				// The landscape title is kept in step even in portrait, so it already shows the
				// right clip after a rotation.
				landVideoNameText.setText(currentIndex + 1 + "/"
						+ videoUrls.size() + " "
						+ videoNames.get(currentIndex));
				// The position is reset before resumePlaying reads it back, so the next clip always
				// starts at 0. The shared "relaxtime" key holds only one clip's position at a time.
				preferences.putInt("relaxtime", 0);
				resumePlaying();
			}
			updateNavButtons();
		} else if (R.id.tv_before == v.getId() || R.id.rl2 == v.getId()
				|| R.id.ll2_land == v.getId()) {
			if (R.id.ll2_land == v.getId()) {
				delayHideControls();
			}
			// At index 0 the tap only refreshes the buttons.
			if (currentIndex >= 1) {// 如果大于等于1
				currentIndex--;// 自减1
				videoNameText.setText(currentIndex + 1 + "/"
						+ videoUrls.size() + " "
						+ videoNames.get(currentIndex));
				landVideoNameText.setText(currentIndex + 1 + "/"
						+ videoUrls.size() + " "
						+ videoNames.get(currentIndex));
				preferences.putInt("relaxtime", 0);
				resumePlaying();
			}
			updateNavButtons();
		} else if (R.id.iv_pause_land == v.getId()
				|| R.id.iv_pause == v.getId()) {
			if (R.id.iv_pause_land == v.getId()) {
				delayHideControls();
			}
			// A playing clip is paused. Otherwise the current clip is reloaded and resumed from
			// the position last stored in "relaxtime", using the same steps as resumePlaying but
			// skipped when there are no clips.
			if (videoView.isPlaying()) {
				pauseVideo();
			} else if (!videoUrls.isEmpty()) {
				playingURI = Uri.fromFile(new File(videoDir, MD5Tools
						.toMD5(videoUrls.get(currentIndex))));
				pauseIcon.setBackgroundResource(R.drawable.pause);
				landPauseIcon.setBackgroundResource(R.drawable.pause);
				startPosition = preferences.getInt("relaxtime", 0);
				videoView.setVideoURI(playingURI);
				videoView.start();
				videoView.seekTo(startPosition);
				startProgressTimer();
				playVideoIcon.setVisibility(View.GONE);
				startElapsedTimer();
			}
		} else if (v.getId() == R.id.rl_video) {
			// Taps on the video area matter only in landscape. They either show the controls and
			// schedule message 103 after 3000 ms, or hide the controls and drop any pending 103.
			if (isLandscape) {
				if (landBottomLayout.getVisibility() != View.VISIBLE) {
					setControlsVisible(true);
					messageHandler.sendEmptyMessageDelayed(103, 3000);
				} else {
					setControlsVisible(false);
					if (messageHandler.hasMessages(103)) {
						messageHandler.removeMessages(103);
					}
				}
			}
		} else if (v.getId() == R.id.rl_land_bottom) {
			delayHideControls();
		} else if (v.getId() == R.id.rl_left_close) {
			// Playback and both timers stop while the dialog is open. Confirm ends the sport
			// through completeSport. Cancel reloads the clip from the position saved by the last
			// progress tick, which can be up to a second behind where it was paused.
			pauseVideo();
			DialogUtil.showCustomDialog(this, "提醒", "运动还在进行中,确定结束当前运动吗", false, new DialogUtil.Callback() {
				
				@Override
				public void onConfirm(Object param) {
				    endSport((Void)param);
				
				}
				@Override
				public void onCancel(Object param) {
					resumeSport((Void)param);	
				
				}
				
				
				public void endSport(Void param){
					completeSport();
				}
				public void resumeSport(Void param) {
					resumePlaying();
				}
			}, R.string.continueSportConfirm, R.string.endMotion);
		}

	}

	/**
	 * 暂停
	 */
	public void pauseVideo() {
		// Stops the clip and both timers but does not store the position, so the last progress
		// tick's value in "relaxtime" stays as the resume point.
		videoView.pause();
		cancelProgressTimer();
		pauseIcon.setBackgroundResource(R.drawable.play_grey);
		landPauseIcon.setBackgroundResource(R.drawable.play_grey);
		playVideoIcon.setVisibility(View.VISIBLE);
		cancelElapsedTimer();
	}

	/**
	 * 播放
	 */
	public void resumePlaying() {
		// currentIndex must index videoUrls, so the list must not be empty when this runs.
		Uri playingURI = Uri.fromFile(new File(videoDir, MD5Tools
				.toMD5(videoUrls.get(currentIndex))));
		pauseIcon.setBackgroundResource(R.drawable.pause);
		landPauseIcon.setBackgroundResource(R.drawable.pause);
		// Navigation resets the key before calling this, so a new clip starts at 0, while the
		// dialog's cancel path continues the same clip from where the last tick left it.
		int startPosition = preferences.getInt("relaxtime", 0);
		videoView.setVideoURI(playingURI);
		videoView.start();
		videoView.seekTo(startPosition);
		startProgressTimer();
		playVideoIcon.setVisibility(View.GONE);
		startElapsedTimer();
	}

	/**
	 * 启动计时的定时器
	 */
	private void startElapsedTimer() {
		// Each call makes a new Timer. A running one must be cancelled first or two tasks would
		// each add a second per tick, so it is cancelled here before the new one starts.
		cancelElapsedTimer();
		elapsedTimer = new Timer();
		elapsedTask = new TimerTask() {
			@Override
			public void run() {
				messageHandler.sendEmptyMessage(3);
			}
		};
		// The first tick fires at once, so each start adds a second immediately: pausing at 10 and
		// resuming shows 11 right away.
		elapsedTimer.schedule(elapsedTask, 0, 1000); // 延时0，每隔1s执行1次run方法
	}


	/**
	 * 更新进度
	 */
	private void updateProgress() {
		// The int product position*100 stays in range only for positions under 21474836 ms, about
		// six hours.
		int length = videoView.getDuration();
		// Percent of the current clip played, from getDuration and getCurrentPosition in
		// milliseconds. For example 30000 ms into a 120000 ms clip gives 30000*100/120000 = 25.
		// A duration of 0 counts as 0 %.
		int currentProgress = length > 0 ? videoView.getCurrentPosition() * 100 / length : 0;
		roundProgress.setProgress(currentProgress);
		if (isLandscape) {
			landProgress.setProgress(currentProgress);
		}
		segmentProgress.setItemProgress(currentIndex + 1, currentProgress);
		// Stored on every tick, so after a restart the clip resumes within about a second of where
		// it was. The duration is stored only once it is known (above 0), which keeps
		// restoreProgress away from a zero divisor.
		preferences.putInt("relaxtime", videoView.getCurrentPosition());
		if (length > 0) {
			preferences.putInt("relaxalltime", length);
		}
	}

	/**
	 * 恢复进度
	 */
	private void restoreProgress() {
		// Runs from onResume, so it also runs on the first start, when the stored keys are
		// normally 0 and the clip starts from the beginning.
		int totalTime = preferences.getInt("relaxalltime", 0);
		int currentTime = preferences.getInt("relaxtime", 0);
		// "relaxalltime" is 0 until a first progress tick has run, and it is reset to 0 on the back
		// key, completion and destroy. In those cases the restored ring is skipped, which avoids
		// a division by zero.
		if (totalTime > 0) {
			// For example, 45000 of 90000 ms restores 50 on the ring and on segment
			// currentIndex+1.
			int restoredProgress = currentTime * 100 / totalTime;
			roundProgress.setProgress(restoredProgress);
			segmentProgress.setItemProgress(currentIndex + 1, restoredProgress);
		}
		// Playback restarts at every resume, whatever state the clip was in when the activity
		// paused.
		playCurrentVideo();
	}

	/**
	 * 停止播放的定时器
	 */
	private void cancelProgressTimer() {
		// Setting the field to null lets later calls test for a running timer, so calling this
		// twice does nothing the second time.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * 停止计时的定时器
	 */
	private void cancelElapsedTimer() {
		// Unlike cancelProgressTimer, the fields stay set here; Timer.cancel and TimerTask.cancel
		// have no effect when called again on an object that is already cancelled.
		if (elapsedTimer != null) {
			elapsedTimer.cancel();
		}
		if (elapsedTask != null) {
			elapsedTask.cancel();
		}
	}
	
	/**
	 * 开始播放的定时器
	 */
	private void startProgressTimer() {
		// The next and previous buttons call this while a timer may already be running, so the
		// old one is cancelled before progressTimer is replaced.
		cancelProgressTimer();
		// The first tick comes after 500 ms and then every 1000 ms. Each run only posts message 1,
		// so updateProgress reads the view on the main thread.
		progressTimer = new Timer();
		progressTimer.schedule(new TimerTask() {
	
			@Override
			public void run() {
				messageHandler.sendEmptyMessage(1);
			}
		}, 500, 1000);
	}


	/**
	 * 播放视频
	 */
	private void playCurrentVideo() {
		// With an empty clip list, for example when sportData has no videos, the view stays idle
		// instead of indexing into the list.
		if (videoUrls.isEmpty()) {
			return;
		}
		Uri playingURI = Uri.fromFile(new File(videoDir, MD5Tools
				.toMD5(videoUrls.get(currentIndex))));
		// Only the portrait icon and title are set here; the landscape copies keep whatever the
		// last navigation or toggle set.
		pauseIcon.setBackgroundResource(R.drawable.pause);
		videoNameText.setText(currentIndex + 1 + "/" + videoUrls.size() + " "
				+ videoNames.get(currentIndex));
		int startPosition = preferences.getInt("relaxtime", 0);
		videoView.setVideoURI(playingURI);
		videoView.start();
		// Resumes at the stored position, for example 30000 after an onPause at 30 s.
		videoView.seekTo(startPosition);
		startProgressTimer();
		playVideoIcon.setVisibility(View.GONE);
		startElapsedTimer();
	}

	
	/**
	 * 播放下一个视频
	 */
	public void playNext() {
		// Called from the completion listener for a clip that is not the last. The next clip
		// starts at 0 without seekTo, and the elapsed timer keeps running because completion does
		// not cancel it.
		if (currentIndex < videoUrls.size() - 1) {
			currentIndex++;
			Uri playingURI = Uri.fromFile(new File(videoDir, MD5Tools
					.toMD5(videoUrls.get(currentIndex))));
			videoNameText.setText(currentIndex + 1 + "/" + videoUrls.size()
					+ " " + videoNames.get(currentIndex));
			preferences.putInt("relaxtime", 0);
			// The timer is restarted before the new URI is set, and its first tick comes 500 ms
			// later.
			startProgressTimer();
			videoView.setVideoURI(playingURI);
			videoView.start();
			playVideoIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key clears the saved position and duration.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			preferences.putInt("relaxtime", 0);
			preferences.putInt("relaxalltime", 0);
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void initData() {
      super.initData();
    
		// Rotation is sampled at SENSOR_RATE, the value of SensorManager.SENSOR_DELAY_NORMAL.
		orientationDetector = new OrientationDetector(this, SENSOR_RATE);
		if (orientationDetector.canDetectOrientation()) {
			orientationDetector.enable();
		} else {
			Log.d("chengcj1", "Can't Detect Orientation");
		}
		// Paired with unregister in onDestroy; it lets a posted PlayModel restart the current
		// clip.
		EventBus.getDefault().register(this);
		videoNames = new ArrayList<String>();
		videoUrls = new ArrayList<String>();
		Intent intent = getIntent();
		// The intent must carry a SportDataModel under "sportdata", because its end field is read
		// below.
		sportData = (SportDataModel) intent.getSerializableExtra("sportdata");
		sportSubCode = intent.getStringExtra("sportsubcode");
		allowedSeconds = intent.getLongExtra("useTime", 0);
		bleBandModel = (BleBandModel) intent.getSerializableExtra("bleModel");
		// Clips come only from sportData.end.videos. If that is absent both lists stay empty, nothing
		// plays and the skip button ends the sport.
		if (sportData.end != null && sportData.end.videos != null) {
			for (int i = 0; i < sportData.end.videos.size(); i++) {
				videoNames.add(sportData.end.videos.get(i).getName());
				videoUrls.add(sportData.end.videos.get(i).getUrl());
			}
		}
		preferences = PreferenceStore.getInstance(this);
		screenListener = new ScreenListener(this);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_relaxvideo_play;
	}

	@Override
	protected void initViews() {
		videoView = (MyVideoView) findViewById(R.id.videoview);

		playVideoIcon = (ImageView) findViewById(R.id.play_video);
		allScreenIcon = (ImageView) findViewById(R.id.all_screen);
		headerView = (HeaderView) findViewById(R.id.headerView);

		prevLayout = (LinearLayout) findViewById(R.id.rl1);
		nextLayout = (LinearLayout) findViewById(R.id.rl2);
		playVideoIcon = (ImageView) findViewById(R.id.play_video);
		prevText = (TextView) findViewById(R.id.tv_before);
		nextText = (TextView) findViewById(R.id.tv_next);
		float screenWidth = ScreenUtils.getScreenWidth(this);

		videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
		landRightLayout = (RelativeLayout) findViewById(R.id.ll2_land);
		landLeftLayout = (RelativeLayout) findViewById(R.id.ll1_land);
		landBottomLayout = (RelativeLayout) findViewById(R.id.rl_land_bottom);
		landProgress = (RoundProgressBar) findViewById(R.id.rpb_land);
		leftCloseIcon = (ImageView) findViewById(R.id.iv_left_close);
		smallScreenIcon = (ImageView) findViewById(R.id.small_screen);
		landPauseIcon = (ImageView) findViewById(R.id.iv_pause_land);
		landVideoNameText = (TextView) findViewById(R.id.tv_videoname_land);
		landCloseLayout = (RelativeLayout) findViewById(R.id.rl_left_close);
		// Portrait video area: full screen width, and height equal to the width divided by the
		// fixed ratio, so a 1080 px wide screen gives 550 px. onConfigurationChanged applies the
		// same sizing when returning to portrait.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				(int) screenWidth, (int) (screenWidth / 1.9633508037225042f));
		videoLayout.setLayoutParams(layoutParam);
		nodeProgress = (NodeProgressBar) findViewById(R.id.npb);
		segmentProgress = (MyProgressBar) findViewById(R.id.mypb);
		videoView.getLayoutParams().width = (int) screenWidth;
		videoView.getLayoutParams().height = (int) (screenWidth / 1.9633508037225042f);
		videoView.setOnPreparedListener(preparedListener);
		pauseIcon = (ImageView) findViewById(R.id.iv_pause);
		timeText = (TextView) findViewById(R.id.tv_alltime);
		skipButton = (Button) findViewById(R.id.bt_skip);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/DINCond-Bold.otf");
		timeText.setTypeface(typeFace);
		roundProgress = (RoundProgressBar) findViewById(R.id.rpb);
		videoNameText = (TextView) findViewById(R.id.tv_videoname);
		// Needs videoUrls from initData to be built first; there is one segment per clip,
		// addressed as 1 to count by setItemProgress.
		segmentProgress.setCount(videoUrls.size());

		// Portrait starts with the status bar shown: FLAG_FULLSCREEN is masked out of the
		// attributes and FLAG_LAYOUT_NO_LIMITS is cleared.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		updateNavButtons();

		// 如果手机是横屏
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// A launch already in landscape brings no configuration change, so full screen is set
			// up here and isLandscape is turned on.
			setFullScreenLayout();

			allScreenIcon.setVisibility(View.GONE);

			isLandscape = true;
			headerView.setVisibility(View.GONE);

		}
	}

	@Override
	protected void bindListeners() {
      super.bindListeners();
		// All these views share the activity's onClick, which tells them apart by id.
		pauseIcon.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		landLeftLayout.setOnClickListener(this);
		landRightLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
		prevLayout.setOnClickListener(this);
		landBottomLayout.setOnClickListener(this);
		landPauseIcon.setOnClickListener(this);
		landCloseLayout.setOnClickListener(this);
		// Forces portrait; the orientation detector turns control back to the sensor at the next
		// change of rotation quadrant.
		smallScreenIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelaxVideoPlayActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				headerView.setVisibility(View.VISIBLE);

			}
		});
		
		//headerView的初始化
		headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
			public void onTitleClick(View view) {

			}

			public void onTabSelected(int position) {

			}

			public void onRightNextButtonClick(View view) {

			}

			public void onRightButtonClick(View view) {

			}

			public void onLeftButtonClick(View view) {

			}
		});
		
		//全屏切换按钮
		allScreenIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Decides by the requested orientation, not the current one, so the first tap
				// after sensor rotation requests landscape.
				if (RelaxVideoPlayActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					RelaxVideoPlayActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					headerView.setVisibility(View.VISIBLE);
					allScreenIcon.setBackgroundResource(R.drawable.all_screen);
				} else {
					RelaxVideoPlayActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					allScreenIcon.setBackgroundResource(R.drawable.shrink);
					headerView.setVisibility(View.GONE);
				}
			}
		});
		
		//当对应文件播放完毕后
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Stops the ticks and drops any queued message 1, so a late tick cannot store the
				// finished clip's end position after message 2 clears it.
				cancelProgressTimer();
				messageHandler.removeMessages(1);
				messageHandler.sendEmptyMessage(2);
				// The finished clip's ring and segment are set to 100, since the last tick may
				// have stored less.
				roundProgress.setProgress(100);
				segmentProgress.setItemProgress(currentIndex + 1, 100);
				// The last clip ends the sport; any earlier clip moves on to the next.
				if (currentIndex == videoUrls.size() - 1) {
	
					completeSport();
				} else {
					playNext();
				}
				updateNavButtons();
			}
		});
		//结束对应的活动
		skipButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Skip ends the sport at once, from any clip or with no clips at all.
				completeSport();

			}
		});
	}

	/**
	 * 设置全屏布局
	 */
	private void setFullScreenLayout() {
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().invalidate();

		// The video area and the surface take the whole screen size; setFixedSize fixes the
		// surface buffer to those pixels.
		float width = ScreenUtils.getScreenWidth(this);
		float height = ScreenUtils.getScreenHeight(this);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				(int) width, (int) height);
		videoLayout.setLayoutParams(layoutParam);

		videoView.setFocusable(true);

		videoView.getLayoutParams().height = (int) height;
		videoView.getLayoutParams().width = (int) width;
		videoView.getHolder().setFixedSize((int) width, (int) height);
	}

	/**
	 * 完成本次运动 每次跳转都携带运动类型、code、时间、BleBandModel
	 */
	public void completeSport() {
		// Timers and playback stop first, so no tick rewrites "relaxtime" after it is cleared
		// below.
		cancelProgressTimer();
		cancelElapsedTimer();
		videoView.stopPlayback();
		videoView.pause();
		preferences.putInt("relaxtime", 0);
		preferences.putInt("relaxalltime", 0);
		Intent intent = new Intent(RelaxVideoPlayActivity.this,
				SportCompleteActivity.class);
		// "sporttype" carries the application's reminder interval value, and useTime is narrowed
		// from the long extra to an int.
		intent.putExtra("sporttype", FeeDoctorApplication.getReminderInterval());
		intent.putExtra("sportsubcode", sportSubCode);
		intent.putExtra("useTime", (int) allowedSeconds);
		intent.putExtra("bleModel", bleBandModel);
		startActivity(intent); // 跳转
		finish();
	}

	/**
	 * EventBus delivers this on the main thread because of its onEventMainThread name; it reloads
	 * the current clip from the stored position.
	 */
	public void onEventMainThread(PlayModel model) {
		playCurrentVideo();
	}

	/**
	 * ProgressModel events are received but ignored.
	 */
	public void onEventMainThread(ProgressModel model) {
	}

	/**
	 * 更新导航按钮
	 */
	public void updateNavButtons() {

		// One clip or none hides all arrows. At index 0 only the advancing controls (rl1, tv_next,
		// ll1_land) show, at the last index only the ones that go back (rl2, tv_before, ll2_land),
		// and otherwise all of them; for example, 3 clips at index 1 shows both. Landscape arrows
		// are touched only while isLandscape is set.
		if (videoUrls.size() <= 1) { // 如果文件路径小于等于1
			if (isLandscape) {
				landLeftLayout.setVisibility(View.GONE);
				landRightLayout.setVisibility(View.GONE);
			}

			nextLayout.setVisibility(View.INVISIBLE);
			prevLayout.setVisibility(View.INVISIBLE);
			prevText.setVisibility(View.INVISIBLE);
			nextText.setVisibility(View.INVISIBLE);
		} else {
			if (currentIndex <= 0) { // 如果当前路径小于等于0
				if (isLandscape) {
					landLeftLayout.setVisibility(View.VISIBLE);
					landRightLayout.setVisibility(View.GONE);
				}

				nextLayout.setVisibility(View.INVISIBLE);
				prevLayout.setVisibility(View.VISIBLE);
				prevText.setVisibility(View.INVISIBLE);
				nextText.setVisibility(View.VISIBLE);
			} else {
				// With 3 clips at index 2, 3-2-1 = 0, so this is the last-clip case.
				if ((videoUrls.size() - currentIndex - 1) <= 0) { // 如果剩余路径小于等于0
					if (isLandscape) {
						landLeftLayout.setVisibility(View.GONE);
						landRightLayout.setVisibility(View.VISIBLE);
					}

					nextLayout.setVisibility(View.VISIBLE);
					prevLayout.setVisibility(View.INVISIBLE);
					prevText.setVisibility(View.VISIBLE);
					nextText.setVisibility(View.INVISIBLE);
				} else {
					if (isLandscape) {
						landLeftLayout.setVisibility(View.VISIBLE);
						landRightLayout.setVisibility(View.VISIBLE);
					}

					nextLayout.setVisibility(View.VISIBLE);
					prevLayout.setVisibility(View.VISIBLE);
					prevText.setVisibility(View.VISIBLE);
					nextText.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The null check skips configuration changes that arrive before initViews has found the
		// views.
		if (videoView != null) {
			// Landscape repeats the sizing of setFullScreenLayout and then shows the landscape
			// controls.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 设置全屏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().getDecorView().invalidate();

				float width = ScreenUtils.getScreenWidth(this);
				float height = ScreenUtils.getScreenHeight(this);

				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						(int) width, (int) height);
				videoLayout.setLayoutParams(layoutParam);
				videoView.setFocusable(true);
				videoView.getLayoutParams().height = (int) height;
				videoView.getLayoutParams().width = (int) width;
				videoView.getHolder().setFixedSize((int) width, (int) height);
				headerView.setVisibility(View.GONE);
				isLandscape = true;
				setControlsVisible(true);
				allScreenIcon.setVisibility(View.GONE);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(lp);
				getWindow()
						.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				// Back in portrait, videoLayout gets the same width-over-ratio size as in
				// initViews, the landscape controls are hidden and the full-screen icon is shown.
				float width = ScreenUtils.getScreenWidth(this);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						(int) width, (int) (width / 1.9633508037225042f));
				videoLayout.setLayoutParams(layoutParam);

				headerView.setVisibility(View.VISIBLE);
				isLandscape = false;
				setControlsVisible(false);
				allScreenIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	private class OrientationDetector extends OrientationEventListener {

		public OrientationDetector(Context context) {
			super(context);
		}

		public OrientationDetector(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int rotation) {
			// -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported for example when the
			// device lies flat.
			if (rotation == -1) {
				return;
			}
			// Rounds to the nearest quarter turn: 50 becomes (95/90)*90 = 90, and 350 becomes 360,
			// which the modulo maps to 0.
			int degree = (rotation + 45) / 90 * 90;

			degree = degree % 360;
			if (degree == lastOrientation)
				return;
			// Each new quadrant hands orientation back to the full sensor, which undoes a fixed
			// orientation set by the full-screen buttons.
			lastOrientation = degree;
			RelaxVideoPlayActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		}
	}

	private void restoreOrientation() {
		// Only a fixed landscape request is turned back to portrait; sensor or portrait requests
		// are left alone.
		if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void delayHideControls() {
		// Keeps at most one message 103 pending and restarts its 3000 ms delay from now.
		if (messageHandler.hasMessages(103)) {
			messageHandler.removeMessages(103);
		}
		messageHandler.sendEmptyMessageDelayed(103, 3000);
	}

	/**
	 * 设置控制栏视图的可见性
	 * 
	 * @param visible
	 *            是否可见
	 */
	private void setControlsVisible(boolean visible) {
		if (visible) {
			// Uses the same arrow cases as updateNavButtons, limited to the landscape arrows; the
			// other landscape controls are shown in every case.
			if (videoUrls.size() <= 1) {
				if (isLandscape) {
					landLeftLayout.setVisibility(View.GONE);
					landRightLayout.setVisibility(View.GONE);
				}
			} else {
				if (currentIndex <= 0) {
					if (isLandscape) {
						landLeftLayout.setVisibility(View.VISIBLE);
						landRightLayout.setVisibility(View.GONE);
					}

				} else {
					if ((videoUrls.size() - currentIndex - 1) <= 0) {
						if (isLandscape) {
							landLeftLayout.setVisibility(View.GONE);
							landRightLayout.setVisibility(View.VISIBLE);
						}

					} else {
						if (isLandscape) {
							landLeftLayout.setVisibility(View.VISIBLE);
							landRightLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			landPauseIcon.setVisibility(View.VISIBLE);
			leftCloseIcon.setVisibility(View.VISIBLE);
			landBottomLayout.setVisibility(View.VISIBLE);
			landVideoNameText.setVisibility(View.VISIBLE);
			smallScreenIcon.setVisibility(View.VISIBLE);
			landCloseLayout.setVisibility(View.VISIBLE);
		} else {
			// Hiding ignores isLandscape and the clip position, so every landscape control is
			// hidden.
			landLeftLayout.setVisibility(View.GONE);
			landRightLayout.setVisibility(View.GONE);
			landBottomLayout.setVisibility(View.GONE);
			landPauseIcon.setVisibility(View.GONE);
			leftCloseIcon.setVisibility(View.GONE);
			landVideoNameText.setVisibility(View.GONE);
			smallScreenIcon.setVisibility(View.GONE);
			landCloseLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPause() {
	
		super.onPause();
		
		// The position is stored only while playing; if the clip was already paused, the last
		// tick's value stays.
		if (videoView.isPlaying()) {
			preferences.putInt("relaxtime", videoView.getCurrentPosition());
		}
		// Queued ticks are dropped and both timers cancelled, so nothing updates the views or the
		// store while the activity is paused.
		messageHandler.removeMessages(1);
		cancelElapsedTimer();
		videoView.pause();
		cancelProgressTimer();
	}
	@Override
	protected void onResume() {
		super.onResume();
		restoreProgress();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both keys means a new visit starts the first clip from 0 with no restored ring.
		preferences.putInt("relaxtime", 0);
		preferences.putInt("relaxalltime", 0);
		orientationDetector.disable();	
		EventBus.getDefault().unregister(this);
	}


	
}
