/*
 * Plays the warm-up videos of the SportDataModel passed in the intent one after another, reading
 * each from a local file under HeartRecovery/video whose name is MD5Tools.toMD5 of the video URL.
 * Two java.util.Timer objects post messages to mHandler, which runs them on the main thread: one
 * refreshes the round and segmented progress bars every second and saves the position under the
 * preference keys "time" and "alltime", and the other counts elapsed seconds into the total-time
 * label. onResume reads those keys back and restarts playback at the saved position, while
 * onDestroy, the back key and the header close button set them to 0. The next, previous and pause
 * buttons, the completion listener and PlayModel events all move currentIndex or restart playback,
 * and when the last video completes the activity opens MovementActivity with the same sport data
 * and finishes. Orientation changes resize the video area and show or hide the landscape controls.
 */
package com.solrora.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.PlayModel;
import com.solrora.mode.ProgressModel;
import com.solrora.mode.SportDataModel;
import com.solrora.request.VideoAudioDownloader;
import com.solrora.util.DateUtils;
import com.solrora.util.PreferenceStore;
import com.solrora.util.ScreenListener;
import com.solrora.util.ScreenUtils;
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

public class VideoPlayActivity extends BaseActivity {

	private ScreenListener mScreenListener; //监听锁屏

	private MyVideoView videoView;
	private MyProgressBar progressBar;
	private ImageView playVideoButton, fullScreenButton, closeButton;

	private NodeProgressBar nodeProgressBar;
	private RoundProgressBar roundProgressBar; //竖屏
	private RelativeLayout videoLayout;

	private ImageView previousLandView, nextLandView, pauseLandButton; //横屏播放上一个按钮 下一个按钮 暂停/开始按钮
	private LinearLayout nextLayout, previousLayout; //竖屏下的上一个和下一个播放
	private TextView previousText, nextText, totalTimeText; //竖屏

	private PreferenceStore mPreferenceStore;   //SharePreference
    private HeaderView headerView;

	/**
	 * Message codes for mHandler; together with the private codes declared further down they
	 * choose a branch in handleMessage, and MSG_ADD_VIDEO appends msg.obj to downloadedUrls.
	 */
	public static final int MSG_ADD_VIDEO = 0x04;
	public static final int MSG_TICK_TIME = 0x03;

	/**
	 * Index into both videoNames and videoUrls of the video being shown. It starts at 0, and the
	 * next/previous checks keep it between 0 and size - 1. The progress bar segments are addressed
	 * as currentIndex + 1.
	 */
	private int currentIndex;
	private Timer progressTimer;    // 定时刷新进度条
	private Timer timerClock;      //定时总时间

	private TimerTask taskClock;

	private int playCount;

	/**
	 * videoNames and videoUrls are parallel lists filled by the same loop in initData, so one
	 * index selects a matching name and URL.
	 */
	private List<String> videoNames;  //视频名
	private List<String> videoUrls;   //视频链接

	private ImageView pauseButton;	// 暂停/开始按钮
	private int savedTime;	// 保存进度
	/**
	 * Elapsed seconds shown in totalTimeText. Only MSG_TICK_TIME changes it, adding one per tick,
	 * so it keeps counting across pauses and video switches.
	 */
	private int timeClock;

	private HorProgressDialog progressDialog;

	private SportDataModel sportData;
	
	private TextView videoNameText, videoNameLandText;  //竖屏横屏显示视频名
	private DownloadManager downloadManager;
	private VideoAudioDownloader downloader;

	@Override
	protected void initData() {
		super.initData();
		// Registration lets the onEventMainThread methods receive PlayModel and ProgressModel
		// events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		videoNames = new ArrayList<String>();
		videoUrls = new ArrayList<String>();
		
		// The "sportdata" extra must be present; a missing one throws here. With no warm-up videos
		// both lists stay empty and nothing plays.
		sportData = (SportDataModel) getIntent().getSerializableExtra("sportdata");
		// Both the warmUp section and its video list may be null; either case leaves the lists
		// empty.
		if(sportData.warmUp != null && sportData.warmUp.videos != null){
			for(int i = 0; i < sportData.warmUp.videos.size(); i++){
				videoNames.add(sportData.warmUp.videos.get(i).getName());
				videoUrls.add(sportData.warmUp.videos.get(i).getUrl());
			}
		}
		mPreferenceStore = PreferenceStore.getInstance(VideoPlayActivity.this);
		mScreenListener = new ScreenListener(this); //监听锁屏

	}

	/**
	 * Runs on the main thread for each MSG_UPDATE_PROGRESS. Example: position 30000 ms of a 120000
	 * ms video gives 30000 * 100 / 120000 = 25, which is drawn on the round bar and on segment
	 * currentIndex + 1.
	 */
	private void updateProgress() {

		int duration = videoView.getDuration();
		int position = videoView.getCurrentPosition();
		// A duration of 0 while the player is not yet prepared counts as 0 %; the percentage
		// assumes the position times 100 stays inside int range.
		int percent = duration > 0 ? position * 100 / duration : 0;
		roundProgressBar.setProgress(percent);
		progressBar.setItemProgress(currentIndex + 1, percent);
		// Saving the position on every tick lets onPause or a later onResume pick up a position at
		// most about one second old.
		mPreferenceStore.putInt("time", videoView.getCurrentPosition()); //缓存播放时间
		// Only a positive duration is stored, so a player that is not yet prepared cannot
		// overwrite the saved total.
		if(duration > 0){
			mPreferenceStore.putInt("alltime", duration); //缓存总时间
		}
		
	}

	// 恢复视频播放进度
	private void restoreProgress() {
		int totalTime = mPreferenceStore.getInt("alltime", 0);  		//返回总时间 
		savedTime = mPreferenceStore.getInt("time", 0);   		//继续观看时间
		int percent = 0;
		// With no stored total (0), the bars are left untouched, which avoids a division by zero.
		// For example, 45000 of 90000 ms redraws both bars at 50 before playback restarts.
		if(totalTime > 0){
			percent  = savedTime * 100 / totalTime;
			roundProgressBar.setProgress(percent);
			progressBar.setItemProgress(currentIndex + 1, percent);
		}
		// playCurrentVideo reads "time" again itself and seeks there.
		playCurrentVideo();
	}

	

	/**
	 * Clearing the field after cancelling means a second call does nothing, and startProgressTimer
	 * can always create a fresh Timer.
	 */
	private void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}


	// 横竖屏切换时，设置顶部、底部控制条显示状态
	private void setControlsVisibility(boolean isFullScreen) {
		if (isFullScreen) { // 全屏

			previousLandView.setVisibility(View.VISIBLE);
			nextLandView.setVisibility(View.VISIBLE);
			pauseLandButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
			videoNameLandText.setVisibility(View.VISIBLE);
		} else {
			previousLandView.setVisibility(View.GONE);
			nextLandView.setVisibility(View.GONE);
			pauseLandButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			videoNameLandText.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayoutId() { //得到layout文件
		return R.layout.activity_video_play;
	}

	@Override
	protected void initViews() {  //获取VIEW对象
		videoView = (MyVideoView) findViewById(R.id.videoview);
		playVideoButton = (ImageView) findViewById(R.id.play_video);
		fullScreenButton = (ImageView) findViewById(R.id.all_screen);
        headerView = (HeaderView) findViewById(R.id.headerView);
		

		//竖屏/横屏 上一个按钮 下一个按钮
		nextLayout = (LinearLayout) findViewById(R.id.rl1);
		nextLandView = (ImageView) findViewById(R.id.rl1_land);
		previousLayout = (LinearLayout) findViewById(R.id.rl2);
		previousLandView = (ImageView) findViewById(R.id.rl2_land);

		closeButton = (ImageView) findViewById(R.id.iv_left_close);
		previousText = (TextView) findViewById(R.id.tv_before);
		nextText = (TextView) findViewById(R.id.tv_next);
		playVideoButton = (ImageView) findViewById(R.id.play_video);
	
		
		
		float screenWidth = ScreenUtils.getScreenWidth(this);
		// The video area height is the width divided by 1.9633508. A 1080 px wide screen gives
		// 1080 / 1.9633508 ≈ 550.08, so 550 px after the int cast.
		float videoHeight = screenWidth / 1.9633508F;
		videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) screenWidth, (int) videoHeight);
		videoLayout.setLayoutParams(layoutParams);
		progressBar  = (MyProgressBar)findViewById(R.id.mypb);

		videoView.getLayoutParams().width = (int) screenWidth;          //设置videoview 的宽高
		videoView.getLayoutParams().height = (int) videoHeight;
		// The prepared listener only installs an info listener once the media is ready.
		videoView.setOnPreparedListener(preparedListener);
		
		pauseButton = (ImageView) findViewById(R.id.iv_pause);
		pauseLandButton = (ImageView) findViewById(R.id.iv_pause_land);
		totalTimeText = (TextView) findViewById(R.id.tv_alltime);
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/DINCond-Bold.otf");
		  
		totalTimeText.setTypeface(typeface); 
		roundProgressBar = (RoundProgressBar) findViewById(R.id.rpb);
		videoNameText = (TextView) findViewById(R.id.tv_videoname);
		videoNameLandText = (TextView) findViewById(R.id.tv_videoname_land);
	

		// The segmented bar gets one segment per URL collected in initData.
		progressBar.setCount(videoUrls.size());
	
		//取消全屏
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Hides or shows the previous/next controls for the starting index.
		updateNavigationButtons();//更新上一个下一个按钮状态
		
		// The activity itself is the click listener; onClick tells the buttons apart by view id.
		nextLayout.setOnClickListener(this);
		previousLayout.setOnClickListener(this);
		previousText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		previousLandView.setOnClickListener(this);
		nextLandView.setOnClickListener(this);

		pauseButton.setOnClickListener(this);
		pauseLandButton.setOnClickListener(this);


	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Zeroing the stored position and total makes the next launch of this screen start from
		// the beginning.
		mPreferenceStore.putInt("time", 0);
		mPreferenceStore.putInt("alltime", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming, including the first start, always restarts playback of the current video at
		// the stored position and restarts both timers.
		restoreProgress();
	}

	/**
	 * Posts message 1 every second after a half second delay. Any running Timer is stopped first.
	 */
	private void startProgressTimer() {
		stopProgressTimer();
		progressTimer = new Timer();
		progressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's own thread, so it only posts a message; the view
				// updates happen in handleMessage on the main thread.
				mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		}, 500, 1000);
	}
	
	private void startElapsedTimer() { //点击播放启动总Timer
		timerClock = new Timer();
		taskClock = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_TICK_TIME);
			}
		};
		// A delay of 0 makes the first tick arrive at once, then one every 1000 ms.
		timerClock.schedule(taskClock,0,1000);
	}
	
	/**
	 * Both the Timer and its task are cancelled, but the fields keep their references until the
	 * next startElapsedTimer replaces them.
	 */
	private void stopElapsedTimer() {
		if (timerClock != null) { //关闭总Timer
			timerClock.cancel();
		}
		if (taskClock != null) {//关闭总TimerTask
			taskClock.cancel();
		}
	}

	// 刷新UI
    private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_PROGRESS) {
				updateProgress();
			} else if (msg.what == MSG_RESET_TIME) {
				// Clears the saved position after a video completes, so the next video or a resume
				// starts at 0.
				PreferenceStore.getInstance(VideoPlayActivity.this).putInt("time",0);
			} else if (msg.what == MSG_TICK_TIME) {
			
				timeClock++;
				Log.e("resultTime", String.valueOf(timeClock));
				// Example: after 75 ticks timeClock is 75 and is formatted by
				// DateUtils.formatElapsedClock.
				totalTimeText.setText(DateUtils.formatElapsedClock(timeClock, false)); //格式化时间
				
			} else if (msg.what == 3) {
				
			} else if (msg.what == MSG_ADD_VIDEO) {
				// Collects a URL carried in msg.obj into downloadedUrls.
				downloadedUrls.add((String)msg.obj);

			}
			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}
	});

	public void updateNavigationButtons() {

		// INVISIBLE keeps the buttons' space in the layout. Example with 3 videos: index 0 shows
		// only next, index 2 shows only previous (3 - 2 - 1 = 0), and index 1 shows both. With 0
		// or 1 video both stay hidden.
		if (videoUrls.size() <= 1) {
			previousLayout.setVisibility(View.INVISIBLE);
			nextLayout.setVisibility(View.INVISIBLE);
			previousText.setVisibility(View.INVISIBLE);
			nextText.setVisibility(View.INVISIBLE);

		} else if (currentIndex <= 0) {
			previousLayout.setVisibility(View.INVISIBLE);
			nextLayout.setVisibility(View.VISIBLE);
			previousText.setVisibility(View.INVISIBLE);
			nextText.setVisibility(View.VISIBLE);

		} else if (videoUrls.size() - currentIndex - 1 <= 0) {
			previousLayout.setVisibility(View.VISIBLE);
			nextLayout.setVisibility(View.INVISIBLE);
			previousText.setVisibility(View.VISIBLE);
			nextText.setVisibility(View.INVISIBLE);
		} else {
			previousLayout.setVisibility(View.VISIBLE);
			nextLayout.setVisibility(View.VISIBLE);
			previousText.setVisibility(View.VISIBLE);
			nextText.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is only saved while playing; if the video is already paused, the last value
		// saved by the progress timer stands.
		if(videoView.isPlaying()){
			mPreferenceStore.putInt("time", videoView.getCurrentPosition());
		}
		
		// Dropping queued progress messages stops a pending tick from saving a position after the
		// pause.
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		stopElapsedTimer();
		videoView.pause();          //暂停视频
		stopProgressTimer();         //停止Timer
		
		
	}

	private void playCurrentVideo() {
		// An empty list shows nothing and starts no timers.
		if (this.videoUrls.isEmpty()) {
			return;
		}
		// Only the local file derived from the URL is played; the URL itself is never streamed
		// here.
		String fileName = MD5Tools.toMD5(this.videoUrls.get(this.currentIndex));
		Uri localUri = Uri.fromFile(new File(videoDir, fileName));	//获取本地文件

		pauseButton.setBackgroundResource(R.drawable.pause);//更新播放/暂停按钮为暂停
		// Example label: index 1 of 3 videos named "Stretch" reads "2/3 Stretch".
		videoNameText.setText(this.currentIndex + 1 + "/"
				+ this.videoUrls.size() + " " + this.videoNames.get(currentIndex));
		videoNameLandText.setText(this.currentIndex + 1 + "/"
				+ this.videoUrls.size() + " " + this.videoNames.get(currentIndex));

		savedTime = mPreferenceStore.getInt("time", 0);
		videoView.setVideoURI(localUri);
		// Playback is started first and then moved to savedTime, which is 0 for a fresh video.
		videoView.start();						//开始播放
		videoView.seekTo(savedTime);			//跳转到指定播放处		
		startProgressTimer();					//开始Timer

		
		playVideoButton.setVisibility(View.GONE); 
		startElapsedTimer();  					//开始总个Timer
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
        // The left header button finishes the activity. The remaining lines still run in this
        // call, pausing playback, stopping both timers and clearing the stored position.
        headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
               VideoPlayActivity.this.finish();
				videoView.pause();
				stopProgressTimer();
				stopElapsedTimer();
				mPreferenceStore.putInt("time", 0);
				mPreferenceStore.putInt("alltime", 0);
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
            public void onTabSelected(int position) {

            }

        });
		
		fullScreenButton.setOnClickListener(new View.OnClickListener() {    //全屏/恢复竖屏
			@Override
			public void onClick(View v) {
				// The toggle tests the requested orientation, not the current one. The layout
				// change itself happens in onConfigurationChanged.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					VideoPlayActivity.this.setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					headerView.setVisibility(View.VISIBLE);
					fullScreenButton.setBackgroundResource(R.drawable.all_screen);
				} else {
					VideoPlayActivity.this.setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					fullScreenButton.setBackgroundResource(R.drawable.shrink);
					headerView.setVisibility(View.GONE);
				}
			}
		});


		// When a video completes, its segment is marked 100 % and the stored position cleared.
		// Then either the next video starts or, after the last one, the session moves on to
		// MovementActivity.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {           // 播放器监听播放完成 自动切换下一个视频
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				stopProgressTimer();
				mHandler.removeMessages(MSG_UPDATE_PROGRESS);
				mHandler.sendEmptyMessage(MSG_RESET_TIME);
				roundProgressBar.setProgress(100);
				progressBar.setItemProgress(currentIndex + 1, 100);
				// At the last index both elapsed-timer objects are cancelled directly before the
				// next screen is started with the same sport data.
				if (currentIndex == videoUrls.size() - 1) {
					timerClock.cancel();
					taskClock.cancel();
					Intent intent = new Intent(VideoPlayActivity.this, MovementActivity.class);
					intent.putExtra("sportdata", sportData);
					startActivity(intent);
					finish();
				} else {

					playNext();
				}
				updateNavigationButtons();
			}
		});
	}

	

	@Override
	public void onClick(View view) {
		// The text label, the portrait layout and the landscape arrow all trigger the same "next"
		// action.
		if (view.getId() == R.id.tv_next || R.id.rl1 == view.getId() || R.id.rl1_land == view.getId()) {         //播放下一个视频按钮
			// At the last index nothing is reloaded, but the navigation buttons are still
			// refreshed.
			if (currentIndex < videoUrls.size() - 1) {
				currentIndex++;
				String fileName = MD5Tools.toMD5(videoUrls.get(currentIndex));
				Uri localUri = Uri.fromFile(new File(videoDir, fileName));

				videoNameText.setText(this.currentIndex + 1 + "/"
						+ this.videoUrls.size() + " " + this.videoNames.get(currentIndex));
				videoNameLandText.setText(this.currentIndex + 1 + "/"
						+ this.videoUrls.size() + " " + this.videoNames.get(currentIndex));
				// Writing 0 and reading it back makes savedTime 0, so the new video seeks to its
				// start.
				mPreferenceStore.putInt("time", 0);
				savedTime = mPreferenceStore.getInt("time", 0);
				startProgressTimer();
				videoView.setVideoURI(localUri);
				videoView.start();             //开始播放
				videoView.seekTo(savedTime);    //跳转到指定播放处
				pauseButton.setBackgroundResource(R.drawable.pause);
				pauseLandButton.setBackgroundResource(R.drawable.pause);
				playVideoButton.setVisibility(View.GONE);
				// The elapsed timer is stopped and started again, but timeClock is not reset, so
				// the label continues from its value.
				stopElapsedTimer();
				startElapsedTimer();
			}
			updateNavigationButtons();
		} else if (view.getId() == R.id.tv_before || R.id.rl2 == view.getId() || R.id.rl2_land == view.getId()) {  //播放上一个视频按钮
			// Mirror of the next branch, one index down; index 0 only refreshes the buttons.
			if (currentIndex >= 1) {
						currentIndex--;
	
						String fileName = MD5Tools.toMD5(videoUrls.get(currentIndex));
						Uri localUri = Uri.fromFile(new File(videoDir, fileName));
						videoNameText.setText(this.currentIndex + 1 + "/"
								+ this.videoUrls.size() + " " + this.videoNames
										.get(currentIndex));
						videoNameLandText.setText(this.currentIndex + 1 + "/"
								+ this.videoUrls.size() + " "
								+ this.videoNames.get(currentIndex));
						mPreferenceStore.putInt("time", 0);
						savedTime = mPreferenceStore.getInt("time", 0);
						startProgressTimer();
						videoView.setVideoURI(localUri);
						videoView.start();
						videoView.seekTo(savedTime);
						pauseButton.setBackgroundResource(R.drawable.pause);
						pauseLandButton.setBackgroundResource(R.drawable.pause);
						playVideoButton.setVisibility(View.GONE);
						stopElapsedTimer();
						startElapsedTimer();
					
				}
				updateNavigationButtons();

		} else if (R.id.iv_pause_land == view.getId() || R.id.iv_pause == view.getId()) {      
			// Pausing stops both timers and shows the big play button. Playing again reloads the
			// file and seeks to the last saved "time", which the progress timer updated at most
			// about a second before the pause.
			if (videoView.isPlaying()) {
				videoView.pause();//停止播放
				stopProgressTimer(); //停进度Timer
				pauseButton.setBackgroundResource(R.drawable.play_grey); //更新播放/暂停按钮为暂停
				pauseLandButton.setBackgroundResource(R.drawable.play_grey); //更新播放/暂停按钮为暂停
				playVideoButton.setVisibility(View.VISIBLE);
				stopElapsedTimer(); //停总Timer
				
			
			} else if (!videoUrls.isEmpty()) {
				String fileName = MD5Tools.toMD5(videoUrls.get(currentIndex));
				Uri localUri = Uri.fromFile(new File(videoDir, fileName));
				pauseButton.setBackgroundResource(R.drawable.pause); //更新播放/暂停按钮为播放
				pauseLandButton.setBackgroundResource(R.drawable.pause); //更新播放/暂停按钮为播放
				savedTime = mPreferenceStore.getInt("time", 0);
				videoView.setVideoURI(localUri);
				videoView.start(); //开始播放
				videoView.seekTo(savedTime);
				startProgressTimer();
				
				
				playVideoButton.setVisibility(View.GONE);
				startElapsedTimer();

			}
		}
		
	}


	/**
	 * EventBus delivers PlayModel events here on the main thread, restarting the current video at
	 * the stored position.
	 */
	public void onEventMainThread(PlayModel event) {
		playCurrentVideo();
	}

	
	public void onEventMainThread(ProgressModel event) {
		
		
	}

	
	/**
	 * Unlike the next button, this does not seek or restart the elapsed timer, which keeps running
	 * from the finished video. The stored position is zeroed so the new video starts at 0.
	 */
	public void playNext() {
		if (currentIndex < videoUrls.size() - 1) {
			currentIndex++;

			String fileName = MD5Tools.toMD5(this.videoUrls.get(this.currentIndex));
			Uri localUri = Uri.fromFile(new File(this.videoDir, fileName)); //获取本地文件
			videoNameText.setText(this.currentIndex + 1 + "/"
					+ this.videoUrls.size() + " " + this.videoNames.get(currentIndex));
			videoNameLandText.setText(this.currentIndex + 1 + "/"
					+ this.videoUrls.size() + " " + this.videoNames.get(currentIndex));

			mPreferenceStore.putInt("time", 0);
			savedTime = mPreferenceStore.getInt("time", 0);
			startProgressTimer();
			videoView.setVideoURI(localUri);
			videoView.start();
			playVideoButton.setVisibility(View.GONE);
		}
	}

	
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer player) {

			// The info listener reports video rendering start as handled (true) and leaves every
			// other info code unhandled.
			player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
						return true;
					}
					return false;
				}
			});
		}
	};

	/**
	 * Filled by MSG_ADD_VIDEO messages.
	 */
	private List<String> downloadedUrls = new ArrayList<String>();
	/**
	 * Both paths are resolved when the activity object is constructed; every video file is looked
	 * up by name inside videoDir.
	 */
	final File storageRoot = Environment.getExternalStorageDirectory();//获取存储根目录
	final File videoDir = new File(storageRoot,"HeartRecovery/video"); //视频文件夹

	private final int MSG_UPDATE_PROGRESS = 1;
	private final int MSG_RESET_TIME = 2;
	private final int MSG_ELAPSED_TIME = 3;

	private String[] testVideoNames = new String[]{"\u8e22\u817f\u8fd0\u52a8", "\u4e0a\u540a\u8fd0\u52a8", "\u563f\u563f\u563f"};
	private String[] testVideoUrls = new String[]{"http://192.168.0.11:8080/test/qqqq.wmv", "http://192.168.0.11:8080/test/sss.wmv",
			"http://192.168.0.11:8080/test/1.wmv"};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key clears the saved position before normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mPreferenceStore.putInt("time", 0);
			mPreferenceStore.putInt("alltime", 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The null check covers a configuration change before initViews has found the video view.
		if (videoView != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				// Landscape: the window goes fullscreen, and the video area, the view and its
				// surface are all sized to the full screen width and height.
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().getDecorView().invalidate();
				// 横屏时设置全屏显示
				float screenWidth = ScreenUtils.getScreenWidth(this);
				float screenHeight = ScreenUtils.getScreenHeight(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) screenWidth,
						(int) screenHeight);
				videoLayout.setLayoutParams(layoutParams);
				videoView.setFocusable(true);
				videoView.getLayoutParams().height = (int) screenHeight;
				videoView.getLayoutParams().width = (int) screenWidth;
				videoView.getHolder().setFixedSize((int) screenWidth, (int) screenHeight);

				setControlsVisibility(true);
                headerView.setVisibility(View.GONE);
				
			
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Portrait: the fullscreen flags are cleared and the video area gets the same
				// width-to-height ratio as in initViews.
				final WindowManager.LayoutParams attrs = getWindow()
						.getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			
				
				float screenWidth = ScreenUtils.getScreenWidth(this);
				float videoHeight = screenWidth / 1.9633508F;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) screenWidth,
						(int) videoHeight);
				videoLayout.setLayoutParams(layoutParams);
				
				setControlsVisibility(false);
                headerView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void forcePortrait() {
		if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Sets downloadManager, which checkDownloadStatus needs. It queues one request that may use
	 * Wi-Fi or mobile data but not roaming, shows in the notification bar and the Downloads UI,
	 * and is saved as G3.mp4 in the public download directory.
	 */
	private void startDownload() {
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE); //获取downloadManager服务对象 

	Uri uri = Uri.parse("http://10.0.2.2/android/film/G3.mp4"); 
	
	  DownloadManager.Request request = new DownloadManager.Request(uri);    //创建下载请求
	  request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
	  request.setAllowedOverRoaming(false);  //设置在漫游时不允许下载
      
						
    // The MIME type is looked up from the URL's file extension.
    String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl( "http://10.0.2.2/android/film/G3.mp4" )); //获取文件类型
    request.setMimeType(mimeString);		//设置MIMETYPE
   
    request.setShowRunningNotification(true); //设置下载进度在通知栏显示
    request.setVisibleInDownloadsUi(true);		//可以在下载UI里看到
	   
	  request.setDestinationInExternalPublicDir("/download/", "G3.mp4");  //保存在外部公共目录
	  request.setTitle("移动G3广告");							//设置下载任务标题
  

	  downloadManager.enqueue(request);	//下载已经加入队列
	
	}
	
	private void checkDownloadStatus() {  //查询下载状态
		DownloadManager.Query query = new DownloadManager.Query();     
		// An empty Query matches every download this app can see, and only the first row is read.
		Cursor cursor = downloadManager.query(query);
		if(cursor.moveToFirst()) {         //游标来查询下载进度信息
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch(status) {
				// PAUSED and PENDING fall through, so a paused download logs three lines and a
				// pending one logs two.
				case DownloadManager.STATUS_PAUSED:
					Log.v("down", "STATUS_PAUSED");
					//无break，继续执行下一个case
				case DownloadManager.STATUS_PENDING:
					Log.v("down", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					Log.v("down", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					Log.v("down", "下载完成");
					break;
				case DownloadManager.STATUS_FAILED:
					Log.v("down", "STATUS_FAILED");
					//下载失败
					break;
			}
		}
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The download id defaults to 0 when the broadcast carries none.
			Log.v("intent", ""+intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		}
	};
	

}
