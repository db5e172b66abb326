/*
 * Plays a session of locally stored exercise videos in order, repeating each one a set number of
 * times before moving on. initData builds three parallel lists (names, URLs, repeat counts) from
 * the intent's SportDataModel, and initViews reads them, so initData must run first. Two timers
 * post to one main-thread handler: one refreshes progress and saves the playback position under
 * "time" and "alltime" in PreferenceStore, and the other counts elapsed seconds in resultTime.
 * When the last video ends, or the user confirms exit, a warm-up moves on to MovementActivity and
 * other sport types submit the elapsed minutes. Orientation changes switch between a fixed-ratio
 * portrait layout and a full-screen landscape layout with an auto-hiding overlay.
 */
package com.solrora.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.SensorManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.mode.CommitSportDataModel;
import com.solrora.mode.PlayModel;
import com.solrora.mode.ProgressModel;
import com.solrora.mode.ServiceTimeModel;
import com.solrora.mode.SportDataModel;
import com.solrora.request.CommitSportRequest;
import com.solrora.request.GetServiceTimeRequest;
import com.solrora.util.DateUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.util.ScreenListener;
import com.solrora.util.ScreenUtils;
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

public class VideoPlayActivity2 extends BaseActivity {

	public static final int SPORT_TYPE_RESIST_A = 3;//阻抗运动A
	public static final int SPORT_TYPE_RESIST_B = 4;//阻抗运动B
	private ImageView iv_pause_land;
	private RelativeLayout rl_land_bottom;
	private RoundProgressBar rpb_land;
	private RelativeLayout ll2_land;
	private RelativeLayout ll1_land;
	private ImageView rl1_land;
	private ImageView rl2_land;
	private boolean isLandscape;
	private boolean isFirstEnter;
	private GetServiceTimeRequest serviceTimeRequest;
	private CommitSportRequest commitSportRequest;
	private ImageView iv_left_close;
	private RelativeLayout rl_left_close;
	private ImageView small_screen;
	private NodeProgressBar npb;
	private MyProgressBar mypb;
	private Timer resultTimer;
	private TextView tv_alltime;
	private int continueTime;
	/**
	 * Seconds of active playback in this session. The handler adds 1 per result-timer tick, and
	 * the count stops while the timers are cancelled. It feeds the exit threshold and the
	 * submitted minutes.
	 */
	private int resultTime;
	private TextView tv_videoname;
	private TextView tv_videoname_land;
	private List<String> names;
	private TimerTask resultTimerTask;
	private ScreenListener mScreenListener;
	private PreferenceStore ps;
	private List<String> urls;
	private List<Integer> repetTime;
	private SportDataModel sportData;
	ServiceTimeModel serviceTime;
	private OrientationListener myOrientationListener;
	private MyVideoView videoview;
	private ImageView play_video;
	private ImageView all_screen;
	private HeaderView headerView;
	private RoundProgressBar roundProgressBar;
	private Timer timer;
	private RelativeLayout rl_video;
	/**
	 * Plays still owed for the current video, counting the one now playing. It is reset to the
	 * full count whenever a video is started at an index and is decremented on each completion.
	 */
	private int remainingRepeats;
	/**
	 * Shared position in names, urls and repetTime; every lookup uses this index into all three
	 * lists.
	 */
	private int index;
	private LinearLayout rl1;
	private LinearLayout rl2;
	private TextView tv_before;
	private TextView tv_next;
	private ImageView pauseButton;
	private final int SPORT_TYPE_WARM_UP = 1;//热身运动
	private final int SPORT_TYPE_EXERCISE = 2;
	/**
	 * Read by updateLayout, which changes the landscape arrows only while this is true.
	 */
	private boolean controlsShown = false;
	/**
	 * Used only as the handler message code for the one-second elapsed-time tick.
	 */
	private final int SPORT_TYPE_STOP = 3;

	private String[] labels = new String[] { "踢腿运动", "上吊运动", "嘿嘿嘿" };

	final File sdCard = Environment.getExternalStorageDirectory();
	/**
	 * Directory where each video is expected as a file named by MD5Tools.toMD5 of its URL.
	 * Playback builds the file URI from this, not from the URL.
	 */
	final File videoDir = new File(sdCard, "HeartRecovery/video");

	private class OrientationListener extends OrientationEventListener {
		public OrientationListener(Context context, int rate) {
			super(context, rate);
		}

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int rotation) {
			// ORIENTATION_UNKNOWN is reported when the device is lying flat; it is ignored so a
			// flat phone never triggers a change.
			if (rotation == ORIENTATION_UNKNOWN)
				return;
			// 四舍五入划分四个象限
			rotation = ((rotation + 45) / 90 * 90) % 360;
			if (lastOrientation == rotation)
				return;
			// lastOrientation starts at -1, so the first known reading always passes the check
			// above and sets the orientation mode once.
			lastOrientation = rotation;
			// FULL_SENSOR undoes a fixed portrait or landscape set by the full-screen buttons, so
			// physical rotation takes control again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		}
	}

	/**
	 * 上一次屏幕方向
	 */
	private int lastOrientation = -1;

	/**
	 * Created as a field on the main thread, so Timer threads can post here and the view updates
	 * run on the UI thread. Codes: 1 refreshes progress, 2 clears the saved position,
	 * SPORT_TYPE_STOP ticks elapsed time, and 103 hides the landscape overlay.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				updateProgress();
			} else if (msg.what == 2) {
				// Sent on completion so a later restore does not seek back into the video that
				// just finished.
				PreferenceStore.getInstance(VideoPlayActivity2.this).putInt("time", 0);
			} else if (msg.what == SPORT_TYPE_STOP) {
				// Pre-increment: the first tick after start already shows 1 second.
				int elapsedSeconds = ++resultTime;
				Log.e("resultTime", elapsedSeconds + "");
				tv_alltime.setText(DateUtils.formatElapsedClock(elapsedSeconds, false));
			} else if (msg.what == 103) {
				setControlsVisible(false);
			}
			return false;
		}
	});

	private String[] sampleUrls = new String[] {
			"http://203.0.113.11:8080/test/qqqq.wmv",
			"http://203.0.113.11:8080/test/sss.wmv",
			"http://203.0.113.11:8080/test/1.wmv" };

	private MediaPlayer.OnPreparedListener mediaPlayerPrepareListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The info listener reports only the rendering-start event as handled and returns
			// false for every other info code.
			mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer player, int what, int extra) {
					return what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
				}
			});
		}
	};

	private BroadcastReceiver downloadConmpleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Logs the finished download's id, or 0 when the intent carries no id.
			Log.v("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)+"");

		}
	};

	@Override
	protected void initData() {
		super.initData();
		myOrientationListener = new OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
		if (myOrientationListener.canDetectOrientation()) {
			myOrientationListener.enable();
		} else {
			Log.d("orient1", "Can't Detect Orientation");
		}
		EventBus.getDefault().register(this);
		names = new ArrayList<String>();
		urls = new ArrayList<String>();
		repetTime = new ArrayList<Integer>();
		// Precondition: the launching intent must carry a SportDataModel under "sportdata". Only
		// the warm-up reminder interval reads warmUp videos, and every other value reads exercise
		// videos.
		sportData = (SportDataModel) getIntent().getSerializableExtra("sportdata");
		if (FeeDoctorApplication.getReminderInterval() == SPORT_TYPE_WARM_UP) {
			if (sportData.warmUp != null) {
				if (sportData.warmUp.videos != null) {
					// Adds name, URL and repeat count together so the three lists stay
					// index-aligned. A null section or video list leaves all three empty, and
					// playCurrentVideo then does nothing.
					for (int i = 0; i < sportData.warmUp.videos.size(); i++) {
						names.add(sportData.warmUp.videos.get(i).getName());
						urls.add(sportData.warmUp.videos.get(i).getUrl());
						repetTime.add(sportData.warmUp.videos.get(i).getRepeattime());
					}
				}
			}
		} else {
			if (sportData.exercise != null) {
				if (sportData.exercise.videos != null) {
					for (int i = 0; i < sportData.exercise.videos.size(); i++) {
						names.add(sportData.exercise.videos.get(i).getName());
						urls.add(sportData.exercise.videos.get(i).getUrl());
						repetTime.add(sportData.exercise.videos.get(i).getRepeattime());
					}
				}
			}
		}

		// Used by every method that saves or restores the position; the "time" and "alltime" keys
		// are shared across the whole activity.
		ps = PreferenceStore.getInstance(VideoPlayActivity2.this);
		mScreenListener = new ScreenListener(this);
	}

	private void updateProgress() {
		int total = videoview.getDuration();
		int current = videoview.getCurrentPosition();
		// Guards against a zero or unknown duration. Example: current 30000 ms of total 120000 ms
		// gives 25.
		int percent = total > 0 ? current * 100 / total : 0;
		roundProgressBar.setProgress(percent);
		if (isLandscape) {
			rpb_land.setProgress(percent);
		}
		// Passes the 1-based video number, the percent, the total repeats and the repeats already
		// finished. Example: 3 repeats with 2 remaining means 1 finished.
		mypb.setVideoProgress(index + 1, percent, repetTime.get(index),
				repetTime.get(index) - remainingRepeats);
		// Saved on every tick, so the position survives pause and resume even when onPause finds
		// the video already stopped.
		ps.putInt("time", videoview.getCurrentPosition());
		if (total > 0) {
			ps.putInt("alltime", total);
		}
	}

	private int startPostion;

	/**
	 * Called from onResume. It shows the saved progress before playback starts so the bar does not
	 * flash 0. Example: time 45000 and alltime 90000 give 50.
	 */
	private void restoreProgress() {
		int total = ps.getInt("alltime", 0);
		startPostion = ps.getInt("time", 0);
		if (total > 0) {
			int progress = startPostion * 100 / total;
			roundProgressBar.setProgress(progress);
			mypb.setItemProgress(index + 1, progress);
		}
		// Starts playback at the saved "time"; playCurrentVideo reads that key again and seeks
		// there.
		playCurrentVideo();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			// Nulled so a repeat call is a no-op, and because a cancelled Timer cannot be
			// scheduled again.
			timer = null;
		}
	}

	/**
	 * isVisible true shows the landscape overlay and schedules it to hide after 3 seconds; false
	 * hides it and cancels that pending hide. controlsShown is true while the overlay is shown.
	 */
	private void setControlsVisible(boolean isVisible) {
		if (isVisible) {
			controlsShown = true;
			// Message 103 hides the overlay after 3 seconds unless resetControlsHideTimer or a
			// hide removes it first.
			handler.sendEmptyMessageDelayed(103, 3000);
			// ll1_land moves to the next video and ll2_land to the previous one. The first index
			// shows only next, the last only previous, middle indexes both, and a single video
			// neither.
			if (urls.size() > 1) {

				if (index > 0) {
					if (urls.size() - index - 1 > 0) {
						if (isLandscape) {
							ll1_land.setVisibility(View.VISIBLE);
							ll2_land.setVisibility(View.VISIBLE);
						}
					} else {
						if (isLandscape) {
							ll1_land.setVisibility(View.GONE);
							ll2_land.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (isLandscape) {
						ll1_land.setVisibility(View.VISIBLE);
						ll2_land.setVisibility(View.GONE);
					}
				}
			} else {
				if (isLandscape) {
					ll1_land.setVisibility(View.GONE);
					ll2_land.setVisibility(View.GONE);
				}
			}
			iv_pause_land.setVisibility(View.VISIBLE);
			iv_left_close.setVisibility(View.VISIBLE);
			rl_land_bottom.setVisibility(View.VISIBLE);
			tv_videoname_land.setVisibility(View.VISIBLE);
			small_screen.setVisibility(View.VISIBLE);
			rl_left_close.setVisibility(View.VISIBLE);
		} else {
			controlsShown = false;
			if (handler.hasMessages(103)) {
				handler.removeMessages(103);
			}
			ll1_land.setVisibility(View.GONE);
			ll2_land.setVisibility(View.GONE);
			rl_land_bottom.setVisibility(View.GONE);
			iv_pause_land.setVisibility(View.GONE);
			iv_left_close.setVisibility(View.GONE);
			tv_videoname_land.setVisibility(View.GONE);
			small_screen.setVisibility(View.GONE);
			rl_left_close.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_play;
	}

	@Override
	protected void initViews() {
		videoview = (MyVideoView) findViewById(R.id.videoview);
		play_video = (ImageView) findViewById(R.id.play_video);
		all_screen = (ImageView) findViewById(R.id.all_screen);
		headerView = (HeaderView) findViewById(R.id.headerView);
		rl1 = (LinearLayout) findViewById(R.id.rl1);
		rl1_land = (ImageView) findViewById(R.id.rl1_land);
		rl2 = (LinearLayout) findViewById(R.id.rl2);
		rl2_land = (ImageView) findViewById(R.id.rl2_land);
		ll2_land = (RelativeLayout) findViewById(R.id.ll2_land);
		ll1_land = (RelativeLayout) findViewById(R.id.ll1_land);
		rl_land_bottom = (RelativeLayout) findViewById(R.id.rl_land_bottom);
		rpb_land = (RoundProgressBar) findViewById(R.id.rpb_land);
		iv_left_close = (ImageView) findViewById(R.id.iv_left_close);
		tv_before = (TextView) findViewById(R.id.tv_before);
		tv_next = (TextView) findViewById(R.id.tv_next);
		play_video = (ImageView) findViewById(R.id.play_video);
		float screenWidth = ScreenUtils.getScreenWidth(VideoPlayActivity2.this);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		rl_left_close = (RelativeLayout) findViewById(R.id.rl_left_close);
		small_screen = (ImageView) findViewById(R.id.small_screen);
		// Portrait height is width / 1.9633508. Example: a 1080-pixel-wide screen gives (int)
		// 550.08 = 550.
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) screenWidth, (int) (screenWidth / 1.9633508f));
		rl_video.setLayoutParams(lp);
		mypb = (MyProgressBar) findViewById(R.id.mypb);
		videoview.getLayoutParams().width = (int) screenWidth;
		videoview.getLayoutParams().height = (int) (screenWidth / 1.9633508f);
		videoview.setOnPreparedListener(mediaPlayerPrepareListener);
		pauseButton = (ImageView) findViewById(R.id.iv_pause);
		iv_pause_land = (ImageView) findViewById(R.id.iv_pause_land);
		tv_alltime = (TextView) findViewById(R.id.tv_alltime);
		final Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/DINCond-Bold.otf");
		tv_alltime.setTypeface(typeface);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.rpb);
		tv_videoname = (TextView) findViewById(R.id.tv_videoname);
		tv_videoname_land = (TextView) findViewById(R.id.tv_videoname_land);
		// Depends on urls already being filled by initData.
		mypb.setCount(urls.size());
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Clears any full-screen flag the window carries so portrait keeps the status bar.
		params.flags = (params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		updateLayout();
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		tv_before.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		iv_pause_land.setOnClickListener(this);
		videoview.setOnClickListener(this);
		rl_video.setOnClickListener(this);
		ll1_land.setOnClickListener(this);
		ll2_land.setOnClickListener(this);
		rl_land_bottom.setOnClickListener(this);
		// Covers an activity that starts in landscape, where onConfigurationChanged is not called
		// for the initial state.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreenLayout();
			all_screen.setVisibility(View.GONE);
			isLandscape = true;
			headerView.setVisibility(View.GONE);
		}
		// A warm-up keeps the header's own title, resist A and B share one fixed title, and every
		// other type takes the sport name from the application's sport model.
		if (FeeDoctorApplication.getReminderInterval() != SPORT_TYPE_WARM_UP) {
			if (FeeDoctorApplication.getReminderInterval() == SPORT_TYPE_RESIST_A
					|| FeeDoctorApplication.getReminderInterval() == SPORT_TYPE_RESIST_B) {
				headerView.setTitle("阻抗运动");
			} else {
				headerView.setTitle(((FeeDoctorApplication) getApplication()).getSportModel()
						.getSportname());
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		myOrientationListener.disable();
		// Clearing both keys means the next launch starts at 0 rather than at the position from
		// this session.
		ps.putInt("time", 0);
		ps.putInt("alltime", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback starts on every resume, including the first. onPause cancels the timers that
		// this restarts.
		restoreProgress();

	}

	private void startTimer() {
		timer = new Timer();
		// The first progress tick comes after 500 ms, then one every second. Each tick only posts
		// message 1, so the view work happens on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 500, 1000);
	}

	private void startResultTimer() {
		resultTimer = new Timer();
		resultTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SPORT_TYPE_STOP);
			}
		};
		// Delay 0: the first tick fires at once, so each start or resume adds a second straight
		// away.
		resultTimer.schedule(resultTimerTask, 0, 1000);
	}

	private void cancelResultTimer() {
		if (resultTimer != null) {
			// Both are cancelled, and startResultTimer always builds a fresh Timer and task, since
			// a cancelled Timer cannot be reused.
			resultTimer.cancel();
		}
		if (resultTimerTask != null) {
			resultTimerTask.cancel();
		}
	}

	/**
	 * Portrait arrows use INVISIBLE so they keep their space in the layout. The landscape ones
	 * change only while the overlay is shown (controlsShown).
	 */
	public void updateLayout() {
		// Portrait arrows: rl1 and tv_next move forward, rl2 and tv_before move back. Example with
		// 3 videos at index 2: 3 - 2 - 1 = 0, so only the previous controls show.
		if (urls.size() > 1) {
			if (index > 0) {
				if (urls.size() - index - 1 > 0) {
					if (isLandscape && controlsShown) {
						ll1_land.setVisibility(View.VISIBLE);
						ll2_land.setVisibility(View.VISIBLE);
					}
					rl2.setVisibility(View.VISIBLE);
					rl1.setVisibility(View.VISIBLE);
					tv_before.setVisibility(View.VISIBLE);
					tv_next.setVisibility(View.VISIBLE);
				} else {
					if (isLandscape && controlsShown) {
						ll1_land.setVisibility(View.GONE);
						ll2_land.setVisibility(View.VISIBLE);
					}
					rl2.setVisibility(View.VISIBLE);
					rl1.setVisibility(View.INVISIBLE);
					tv_before.setVisibility(View.VISIBLE);
					tv_next.setVisibility(View.INVISIBLE);
				}
			} else {
				if (isLandscape && controlsShown) {
					ll1_land.setVisibility(View.VISIBLE);
					ll2_land.setVisibility(View.GONE);
				}
				rl1.setVisibility(View.VISIBLE);
				rl2.setVisibility(View.INVISIBLE);
				tv_next.setVisibility(View.VISIBLE);
				tv_before.setVisibility(View.INVISIBLE);
			}
		} else {
			if (isLandscape) {
				ll1_land.setVisibility(View.GONE);
				ll2_land.setVisibility(View.GONE);
			}
			rl2.setVisibility(View.INVISIBLE);
			rl1.setVisibility(View.INVISIBLE);
			tv_next.setVisibility(View.INVISIBLE);
			tv_before.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved only while playing; when paused, pausePlayback or the pause branch of onClick has
		// already stored the position.
		if (videoview.isPlaying()) {
			ps.putInt("time", videoview.getCurrentPosition());
		}
		// Drops a progress tick that is already queued, so it cannot overwrite the saved position
		// after the pause.
		handler.removeMessages(1);
		cancelResultTimer();
		videoview.pause();
		cancelTimer();
	}

	private void playCurrentVideo() {

		if (urls != null && urls.size() > 0) {
			// Plays the local file named from the URL, so the video must already be present in
			// videoDir.
			File videoFile = new File(videoDir, MD5Tools.toMD5(urls.get(index)));
			Uri videoUri = Uri.fromFile(videoFile);
			// Resets the repeat count to full even when the saved position resumes partway through
			// this video.
			remainingRepeats = repetTime.get(index);
			pauseButton.setBackgroundResource(R.drawable.pause);
			// Label format is "position/total name". Example: index 1 of 5 gives "2/5 " and then
			// the name.
			tv_videoname.setText(index + 1 + "/" + urls.size() + " "
					+ names.get(index));
			tv_videoname_land.setText(index + 1 + "/" + urls.size() + " "
					+ names.get(index));
			startPostion = ps.getInt("time", 0);
			videoview.setVideoURI(videoUri);
			videoview.start();
			// Seeks after start to the position saved under "time", which is 0 after a completion
			// or a reset.
			videoview.seekTo(startPostion);
			// 根据视频进度和总时间显示时间
			startTimer();
			play_video.setVisibility(View.GONE);
			startResultTimer();
		}

	}

	public void pausePlayback() {
		videoview.pause();
		cancelTimer();
		pauseButton.setBackgroundResource(R.drawable.play_grey);
		iv_pause_land.setBackgroundResource(R.drawable.play_grey);
		play_video.setVisibility(View.VISIBLE);
		// Stored so resumePlayback, the pause button or a later restore can seek back here.
		ps.putInt("time", videoview.getCurrentPosition());
		cancelResultTimer();
	}

	public void resumePlayback() {
		File videoFile = new File(videoDir, MD5Tools.toMD5(urls.get(index)));
		Uri videoUri = Uri.fromFile(videoFile);
		pauseButton.setBackgroundResource(R.drawable.pause);
		iv_pause_land.setBackgroundResource(R.drawable.pause);
		startPostion = ps.getInt("time", 0);
		// Sets the URI again and seeks to the saved milliseconds instead of calling start alone.
		videoview.setVideoURI(videoUri);
		videoview.start();
		videoview.seekTo(startPostion);
		// 根据视频进度和总时间显示时间
		startTimer();
		play_video.setVisibility(View.GONE);
		startResultTimer();
	}

	/**
	 * Plays the video at index from its start, for the next and previous buttons.
	 */
	private void playFromStart() {
		remainingRepeats = repetTime.get(index);
		File videoFile = new File(videoDir, MD5Tools.toMD5(urls.get(index)));
		Uri videoUri = Uri.fromFile(videoFile);
		tv_videoname.setText(index + 1 + "/" + urls.size() + " "
				+ names.get(index));
		tv_videoname_land.setText(index + 1 + "/" + urls.size() + " "
				+ names.get(index));
		// Writing 0 and reading it back sets startPostion to 0, and it also clears the key for any
		// later restore.
		ps.putInt("time", 0);
		startPostion = ps.getInt("time", 0);
		// play_video shows only while paused, when the elapsed-time timer is cancelled.
		if (play_video.getVisibility() == View.VISIBLE) {
			startResultTimer();
		}
		// Cancels the running ticker first, since startTimer overwrites the timer field.
		cancelTimer();
		startTimer();
		pauseButton.setBackgroundResource(R.drawable.pause);
		iv_pause_land.setBackgroundResource(R.drawable.pause);
		play_video.setVisibility(View.GONE);
		videoview.setVideoURI(videoUri);
		videoview.start();
		videoview.seekTo(startPostion);
	}

	public void showExitDialog() {
		// Pauses before the dialog so elapsed time stops counting while the user decides. Both
		// cancel buttons call resumePlayback.
		pausePlayback();
		DialogUtil.showCustomDialog(VideoPlayActivity2.this, "提醒",
				"运动还在进行中,确定结束当前运动吗", false, new DialogUtil.Callback<Void>() {
					@Override
					public void onCancel(Void data) {
						resumePlayback();
					}

					@Override
					public void onConfirm(Void data) {
						if (FeeDoctorApplication.getReminderInterval() == SPORT_TYPE_WARM_UP) {
							// finish does not return at once, so the cleanup below still runs.
							// Warm-up exits without submitting anything.
							finish();
							videoview.pause();
							cancelTimer();
							cancelResultTimer();
							ps.putInt("time", 0);
							ps.putInt("alltime", 0);
						} else {
							// The threshold is in seconds, compared with resultTime. Example:
							// pending state 0 gives 60 seconds, and 1 gives 60 * 60 = 3600.
							int pendingTime = FeeDoctorApplication.getPendingState() * 60;
							if (pendingTime == 0) {
								pendingTime = 60;
							} else {
								pendingTime = pendingTime * 60;
							}
							if (resultTime > pendingTime) {
								videoview.pause();
								cancelTimer();
								cancelResultTimer();
								ps.putInt("time", 0);
								ps.putInt("alltime", 0);
								// The result arrives through
								// onEventMainThread(CommitSportDataModel), which opens the
								// completion screen.
								submitSportData();
							} else {
								DialogUtil
										.showCustomDialog(
												VideoPlayActivity2.this,
												"提醒",
												"您本次的运动时间太短了,没有起到康复效果,您真的尽力了吗?",
												false, new DialogUtil.Callback<Void>() {
													@Override
													public void onCancel(
															Void data) {
														resumePlayback();
													}

													@Override
													public void onConfirm(Void data) {
														// Closes without submitting; the saved position is
														// left as pausePlayback stored it.
														VideoPlayActivity2.this
																.finish();
													}
												},
												R.string.continueSportConfirm,
												R.string.endMotion);
							}
						}
					}
				}, R.string.continueSportConfirm, R.string.endMotion);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		rl_left_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {

			@Override
			public void onTitleClick(View titleButton) {

			}

			@Override
			public void onTabSelected(int flag) {

			}

			@Override
			public void onRightNextButtonClick(View rightButton2) {

			}

			@Override
			public void onRightButtonClick(View rightButton) {

			}

			@Override
			public void onLeftButtonClick(View backButton) {
				showExitDialog();
			}
		});
		small_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fixes portrait until the orientation listener sees a new quadrant and restores
				// FULL_SENSOR.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				headerView.setVisibility(View.VISIBLE);
			}
		});

		all_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the requested mode, not the current display, so after the
				// sensor mode takes over a tap always asks for landscape first.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					headerView.setVisibility(View.VISIBLE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					headerView.setVisibility(View.GONE);
				}
			}
		});
		// Each completion uses up one repeat. When remainingRepeats reaches 0 the next video starts;
		// otherwise the same file plays again from 0.
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				cancelTimer();
				handler.removeMessages(1);
				// Message 2 clears the saved position on the main thread.
				handler.sendEmptyMessage(2);
				roundProgressBar.setProgress(100);
				// Marks the video 100 percent and counts repeats done before the decrement.
				// Example with 3 repeats: the first two completions replay and the third moves on.
				mypb.setVideoProgress(index + 1, 100, repetTime.get(index), repetTime
						.get(index) - remainingRepeats);
				remainingRepeats--;
				if (remainingRepeats <= 0) {
					playNextVideo();
				} else {
					File videoFile = new File(videoDir, MD5Tools.toMD5(urls
							.get(index)));
					Uri videoUri = Uri.fromFile(videoFile);
					tv_videoname.setText(index + 1 + "/" + urls.size() + " "
							+ names.get(index));
					tv_videoname_land
							.setText(index + 1 + "/" + urls.size() + " "
									+ names.get(index));
					ps.putInt("time", 0);
					startPostion = ps.getInt("time", 0);
					startTimer();
					// The repeat starts at 0 without seekTo, because the position was just
					// cleared.
					videoview.setVideoURI(videoUri);
					videoview.start();
					play_video.setVisibility(View.GONE);
				}
				// Refreshes the arrows, since playNextVideo may have changed index.
				updateLayout();
			}
		});
		// Every interval from 2 to 9 fetches server time for the later submission; warm-up (1)
		// never submits, so it skips the request.
		if (FeeDoctorApplication.getReminderInterval() == SPORT_TYPE_EXERCISE
				|| FeeDoctorApplication.getReminderInterval() == SPORT_TYPE_RESIST_A
				|| FeeDoctorApplication.getReminderInterval() == SPORT_TYPE_RESIST_B
				|| FeeDoctorApplication.getReminderInterval() == 5
				|| FeeDoctorApplication.getReminderInterval() == 6
				|| FeeDoctorApplication.getReminderInterval() == 7
				|| FeeDoctorApplication.getReminderInterval() == 8
				|| FeeDoctorApplication.getReminderInterval() == 9) {
			requestServiceTime();
		}
	}

	/**
	 * greenrobot EventBus calls methods with this name on the main thread. Only success opens the
	 * completion screen; a failed reply leaves the activity as it is.
	 */
	public void onEventMainThread(CommitSportDataModel data) {
		if (data.isSuccess) {
			Intent intent = new Intent(VideoPlayActivity2.this,
					SportCompleteActivity.class);
			intent.putExtra("sporttype", FeeDoctorApplication.getReminderInterval());
			intent.putExtra("sportsubcode", data.getSportsubcode());
			// Rounds seconds to the nearest minute. Example: 89 seconds gives 119 / 60 = 1, and 90
			// seconds gives 2.
			intent.putExtra("useTime", (resultTime + 30) / 60);
			startActivity(intent);
			finish();
		}
	}

	public void onEventMainThread(ServiceTimeModel model) {
		if (model.isSuccess) {
			// Only a successful reply replaces serviceTime; until then, submission uses the device
			// clock.
			serviceTime = model;
		}
	}

	/**
	 * Restarts the 3-second hide countdown. Any earlier pending hide is removed first, so only one
	 * is queued.
	 */
	public void resetControlsHideTimer() {
		if (handler.hasMessages(103)) {
			handler.removeMessages(103);
		}
		handler.sendEmptyMessageDelayed(103, 3000);
	}

	@Override
	public void onClick(View v) {
		// The next button, rl1 and ll1_land all move forward. At the last index nothing plays, but
		// the arrows are still refreshed.
		if (v.getId() == R.id.tv_next || R.id.rl1 == v.getId()
				|| R.id.ll1_land == v.getId()) {
			if (R.id.ll1_land == v.getId()) {
				// Only overlay buttons restart the hide countdown; portrait buttons have no
				// overlay to keep visible.
				resetControlsHideTimer();
			}
			if (index < urls.size() - 1) {
				index = index + 1;
				playFromStart();
			}
			updateLayout();
		} else if (v.getId() == R.id.tv_before || R.id.rl2 == v.getId()
				|| R.id.ll2_land == v.getId()) {
			if (R.id.ll2_land == v.getId()) {
				resetControlsHideTimer();
			}
			if (index >= 1) {
				index = index - 1;
				playFromStart();
			}
			updateLayout();
		} else if (R.id.iv_pause_land == v.getId() || R.id.iv_pause == v.getId()) {
			if (R.id.iv_pause_land == v.getId()) {
				resetControlsHideTimer();
			}
			// The current playing state decides the action, so one button toggles both ways. This
			// branch repeats the steps of pausePlayback and resumePlayback.
			if (videoview.isPlaying()) {
				videoview.pause();
				cancelTimer();
				pauseButton.setBackgroundResource(R.drawable.play_grey);
				iv_pause_land.setBackgroundResource(R.drawable.play_grey);
				play_video.setVisibility(View.VISIBLE);
				ps.putInt("time", videoview.getCurrentPosition());
				cancelResultTimer();
			} else {
				File videoFile = new File(videoDir, MD5Tools.toMD5(urls.get(index)));
				Uri videoUri = Uri.fromFile(videoFile);
				pauseButton.setBackgroundResource(R.drawable.pause);
				iv_pause_land.setBackgroundResource(R.drawable.pause);
				startPostion = ps.getInt("time", 0);
				videoview.setVideoURI(videoUri);
				videoview.start();
				videoview.seekTo(startPostion);
				// 根据视频进度和总时间显示时间
				startTimer();
				play_video.setVisibility(View.GONE);
				startResultTimer();
			}
		} else if (v.getId() == R.id.rl_video && isLandscape) {
			// Taps on the video area count only in landscape, and they toggle the overlay based on
			// whether its bottom bar is visible.
			if (rl_land_bottom.getVisibility() != View.VISIBLE) {
				setControlsVisible(true);
			} else {
				setControlsVisible(false);
			}
		} else if (v.getId() == R.id.rl_land_bottom) {
			// Taps on the bottom bar keep the overlay open by pushing back its hide.
			resetControlsHideTimer();
		}
	}

	/**
	 * Restarts the current video at the saved position with a full repeat count.
	 */
	public void onEventMainThread(PlayModel data) {
		playCurrentVideo();
	}

	public void onEventMainThread(ProgressModel data) {

	}

	public void playNextVideo() {
		// After the last video, nothing more plays. The elapsed timer stops here, which fixes
		// resultTime for the submission.
		if (index < urls.size() - 1) {
			index = index + 1;
			remainingRepeats = repetTime.get(index);
			File videoFile = new File(videoDir, MD5Tools.toMD5(urls.get(index)));
			Uri videoUri = Uri.fromFile(videoFile);
			tv_videoname.setText(index + 1 + "/" + urls.size() + " "
					+ names.get(index));
			tv_videoname_land.setText(index + 1 + "/" + urls.size() + " "
					+ names.get(index));
			ps.putInt("time", 0);
			startPostion = ps.getInt("time", 0);
			startTimer();
			videoview.setVideoURI(videoUri);
			videoview.start();
			play_video.setVisibility(View.GONE);
		} else {
			resultTimer.cancel();
			resultTimerTask.cancel();
			if (FeeDoctorApplication.getReminderInterval() == SPORT_TYPE_WARM_UP) {
				Intent intent = new Intent(VideoPlayActivity2.this,
						MovementActivity.class);
				// Passes the same session data on, so the next screen works from the same
				// SportDataModel.
				intent.putExtra("sportdata", sportData);
				startActivity(intent);
				finish();
			} else {
				submitSportData();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key clears the saved position before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ps.putInt("time", 0);
			ps.putInt("alltime", 0);
		}
		// Returns the default result, so back still closes the activity, without the exit dialog.
		return super.onKeyDown(keyCode, event);
	}

	private void setFullScreenLayout() {
		// The window, the container and the video surface are all set to the full screen size.
		// setFixedSize also sizes the SurfaceHolder buffer.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().invalidate();
		float screenWidth = ScreenUtils
				.getScreenWidth(VideoPlayActivity2.this);
		float screenHeight = ScreenUtils
				.getScreenHeight(VideoPlayActivity2.this);
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) screenWidth, (int) screenHeight);
		rl_video.setLayoutParams(lp);
		videoview.setFocusable(true);
		videoview.getLayoutParams().height = (int) screenHeight;
		videoview.getLayoutParams().width = (int) screenWidth;
		videoview.getHolder().setFixedSize((int) screenWidth,
				(int) screenHeight);
	}

	private void requestServiceTime() {
		serviceTimeRequest = new GetServiceTimeRequest(VideoPlayActivity2.this);
		serviceTimeRequest.execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Guards against a configuration change before initViews has bound the views.
		if (videoview != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setFullScreenLayout();
				headerView.setVisibility(View.GONE);
				isLandscape = true;
				all_screen.setVisibility(View.GONE);
				// Showing the overlay also schedules its hide after 3 seconds.
				setControlsVisible(true);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.flags = (params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(params);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				float screenWidth = ScreenUtils
						.getScreenWidth(VideoPlayActivity2.this);
				android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) screenWidth,
						(int) (screenWidth / 1.9633508f));
				rl_video.setLayoutParams(lp);
				all_screen.setVisibility(View.VISIBLE);
				headerView.setVisibility(View.VISIBLE);
				isLandscape = false;
				// Hides the landscape overlay and removes its pending hide message.
				setControlsVisible(false);
			}
		}

	}

	private void submitSportData() {
		System.out.println("adsfdf");
		commitSportRequest = new CommitSportRequest(
				VideoPlayActivity2.this,
				FeeDoctorApplication.getReminderInterval(),
				(serviceTime == null ? System.currentTimeMillis() : serviceTime
						.getTimeStamps()), (resultTime + 30) / 60);
		commitSportRequest.execute();
	}

	private void forcePortrait() {
		// Changes nothing unless landscape was fixed by a request; the sensor and portrait modes
		// are left as they are.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	
}
