/*
 * Plays a training video passed in the intent. It streams from the video's URL at first and then
 * switches to a downloaded local copy. A worker thread reads the video's width and height, hands
 * them to the video view, and posts message 0 to metadataHandler. On the main thread that message
 * hides the loading dialog, switches to half screen, starts playback and starts the download. When
 * the downloader reports the file as downloaded or skipped, playback moves to the local path at
 * the same position. An orientation listener and onConfigurationChanged toggle full screen in
 * landscape and half screen in portrait. The destroyed flag and onDestroy stop late messages and
 * downloads from acting on a finished activity.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrora.R;
import com.solrora.config.AppConstants;
import com.solrora.mode.SpecificTraingVideo;
import com.solrora.request.VideoAudioDownloader;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.ScreenUtils;
import com.solrora.view.CommonDialog;
import com.solrora.widget.CommonVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

/**
 * @ 课程播放界面
 *
 */
public class PlaySpecificVideoActivity extends BaseActivity {
	/**
	 * 视频
	 */
	private SpecificTraingVideo video;
	/**
	 * 播放的进度
	 */
	private int playbackPosition = 0;
	private String videoUrl = "http://203.0.113.10:8800/his/client/media/296d2325dedf1b3ec6e69985add27ceb.mp4";
	private String localVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.videoDirPath;
	private final String localDirPath = AppConstants.videoDirPath;
	/**
	 * Set in onDestroy and checked first in metadataHandler, so a metadata message that arrives
	 * after destruction does nothing.
	 */
	private boolean destroyed = false;
	private File videoFile;
	private File videoDir;
	/**
	 * log标志
	 */
	private final String logTagVideoPlayInfo;
	private VideoAudioDownloader videoDownloader;
	/**
	 * Written on the metadata worker thread; both stay 0 if reading or parsing the metadata fails.
	 */
	private float videoWidth;
	private float videoHeight;
	private RelativeLayout videoContainer;
	private ImageView backButton;
	CommonVideoView videoView;
	private CommonDialog loadingDialog;
	// 方向更新监听器
	private PlaySpecificVideoActivity.OrientationListener orientationListener;
	/**
	 * 最后一次的方向
	 */
	private int lastOrientation = -1;
	/**
	 * 全屏/半屏
	 */
	private int pendingState = 0;
	/**
	 * 初始化屏幕方向
	 */
	private final int initialFlag = 0;
	// 视频信息读取完成后开始播放并下载视频
	private Handler metadataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			// Only what == 0 is ever sent, by readVideoMetadata, whether or not the metadata read
			// succeeded.
			switch (msg.what) {
			case 0:
				loadingDialog.dismiss();
				videoView.setVisibility(View.VISIBLE);
				// Any value other than 1 means half screen, so playback starts in the portrait
				// layout.
				updateScreenMode(2);
				// Creates the video directory before the download below begins.
				if (!videoDir.exists()) {
					videoDir.mkdirs();
				}
				setVideoPath(videoUrl);
				// Only network URLs are downloaded; a path that is already local just plays.
				if (URLUtil.isNetworkUrl(videoUrl)) {
					downloadVideo(videoUrl, localVideoPath);
				}
				break;
			default:
				break;
			}
		}
	};
	public PlaySpecificVideoActivity() {
		// The log tag is the class's simple name.
		this.logTagVideoPlayInfo = PlaySpecificVideoActivity.class.getSimpleName();
	}
	@Override
	protected int getLayoutId() {
		// Android requires requestWindowFeature to be called before the content view is set, so
		// the no-title feature is requested here, next to the layout id.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_play_specific_video;
	}

	@Override
	protected void initData() {
		// 初始化方向监听器
		orientationListener = new OrientationListener(this,
				SensorManager.SENSOR_DELAY_NORMAL);
		// 能检测方向时启用监听器
		if (orientationListener.canDetectOrientation()) {
			// Stays enabled until onDestroy disables it.
			orientationListener.enable();
		} else {
			Log.d(VideoPlayActivity2.class.getName(), "Can't Detect Orientation");
		}
	}

	@Override
	protected void initViews() {
		videoView = (CommonVideoView) findViewById(R.id.videoView);
		videoContainer = (RelativeLayout) findViewById(R.id.rl_video);
		backButton = (ImageView) findViewById(R.id.iv_back);

		// Without the "video" extra, video stays null and videoUrl becomes null on the next line.
		if (getIntent().hasExtra("video")) {
			video = (SpecificTraingVideo) getIntent().getSerializableExtra("video");
		}
		videoUrl = video != null ? video.getVideoUrl() : null;
		// A missing video or an empty URL shows a dialog whose confirm closes the screen. The
		// return skips everything below, so videoFile, videoDir and loadingDialog stay null and no
		// metadata thread starts.
		if (TextUtils.isEmpty(videoUrl) || video == null) {
			DialogUtil.showRemindDialog(this, R.string.playVideoErro,
					new DialogUtil.EmptyCallback<Void>() {

						@Override
						public void onConfirm(Void data) {
							finish();
						}
					});
			return;
		}
		// The local copy is the video directory plus the MD5 of the URL, the name VideoAudioDownloader
		// stores it under, so the same URL always maps to the same file and a later visit can find it.
		localVideoPath = AppConstants.videoDirPath + MD5Tools.toMD5(videoUrl);
		// onDownloaded checks that this file exists before switching playback to it.
		videoFile = new File(localVideoPath);
		videoDir = new File(localDirPath);

		// Shown until metadataHandler receives message 0 and dismisses it.
		loadingDialog = new CommonDialog(this);
		loadingDialog.showMessage(R.string.videoLoading);
		// Metadata is read off the main thread because setDataSource on a network URL blocks; the
		// result comes back through metadataHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				readVideoMetadata(videoUrl);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. Any failure is only logged: an exception from setDataSource, or a
	 * missing or non-numeric width or height reaching Float.parseFloat. The view still receives
	 * the current sizes, 0 when nothing was read, and message 0 is still sent, so playback starts
	 * either way.
	 */
	private void readVideoMetadata(String path) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			if (path != null) {
				HashMap<String, String> headers = null;
				if (headers == null) {
					headers = new HashMap<String, String>();
					headers.put("User-Agent",
							"Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
				}
				// This setDataSource overload takes request headers, here a fixed User-Agent, for
				// a network URL.
				mediaMetadataRetriever.setDataSource(path, headers);
			}

			String duration = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String width = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			// For example, a width string of "1280" becomes 1280.0f.
			videoWidth = Float.parseFloat(width);
			videoHeight = Float.parseFloat(height);
		} catch (Exception ex) {
			Log.e(logTagVideoPlayInfo, "MediaMetadataRetriever exception " + ex);
		} finally {
			// Release is wrapped in its own try, so a failure there cannot stop the handoff to the
			// view and handler below.
			try {
				mediaMetadataRetriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// These run after the try, so they also run when reading failed.
		videoView.setVideoW(videoWidth);
		videoView.setVideoH(videoHeight);
		metadataHandler.sendEmptyMessage(0);
	}

	@Override
	protected void bindListeners() {
		// Clicks are handled in onClick below.
		backButton.setOnClickListener(this);
	}

	private void setVideoPath(String path) {
		videoView.playVideo(path);
	}

	/**
	 * Builds a one-item URL list, or an empty list when the URL is empty, and starts a
	 * VideoAudioDownloader. Both callbacks that switch playback do the same steps: pause, record
	 * the current position, point the view at localPath, then seek back. For example, at 42000 ms
	 * the local file starts at 42000 ms.
	 */
	private void downloadVideo(String remoteUrl, final String localPath) {
		List<String> urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(remoteUrl)) {
			urls.add(remoteUrl);
		}

		videoDownloader = new VideoAudioDownloader();
		videoDownloader.setListener(new VideoAudioDownloader.DownloadListener() {

			@Override
			public void onTotalProgress(long total) {
				Log.d("DEBUG", "进度 = " + total);
			}

			@Override
			public void onSkipped(File file, String url, int finishedCount, int completedCount, int totalCount) {
				// Switches only when the reported file exists. Unlike onDownloaded, the switch
				// happens even if the video was not playing.
				if (file.exists()) {
					if (videoView.getVideoView().isPlaying()) {
						videoView.getVideoView().pause();
					}
					playbackPosition = videoView.getVideoView().getCurrentPosition();// 记住暂停位置
					setVideoPath(localPath);
					videoView.getVideoView().seekTo(playbackPosition);// 跳至暂停处
				}
			}

			@Override
			public void onFailed(String url, int finishedCount, int completedCount, int totalCount) {
			}

			@Override
			public void onDownloaded(File file, String url, int finishedCount, int completedCount,
					int totalCount) {
				Log.d("DEBUG", "下载完成" + url);
				// Switches only if the local file exists and the stream is still playing; a paused
				// stream is left as it is.
				if (videoFile.exists() && videoView.getVideoView().isPlaying()) {
					videoView.getVideoView().pause();
					playbackPosition = videoView.getVideoView().getCurrentPosition();// 记住下载文件之前的位置
					setVideoPath(localPath);
					videoView.getVideoView().seekTo(playbackPosition);// 跳至暂停处
				}
			}
		});
		// The new Handler is bound to the looper of the calling thread. Both callers,
		// metadataHandler and onPostExecute, run on the main thread.
		videoDownloader.download(urls, new Handler(), 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set and pending messages are removed before the downloads are cancelled, so
		// neither a queued metadata message nor a running download acts on the destroyed views.
		destroyed = true;
		metadataHandler.removeCallbacksAndMessages(null);
		if (videoDownloader != null) {
			videoDownloader.cancelAll();
		}
		Log.d("DEBUG", "onDestroy");
		orientationListener.disable();
	}

	/**
	 * 通过传递一个状态码，让当前Activity横竖屏切换
	 * @param state 当前的状态，1为全屏，其他为半屏
	 */
	public void updateScreenMode(int state) {
		ScreenUtils.getScreenHeight(this);
		ScreenUtils.getScreenWidth(this);
		// Only 1 enters full screen. Every other value, including the 2 used elsewhere, takes the
		// half-screen path.
		if (1 == state) {
			// 全屏显示
			videoView.enterFullScreen();

		} else {
			// 半屏显示
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Clears the FLAG_FULLSCREEN bit that the landscape branch of onConfigurationChanged
			// sets, which brings the status bar back.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			videoView.exitFullScreen();
		}
	}

	/**
	 * @see android.app.Activity#onConfigurationChanged
	 * @param newConfig
	 *            Configuration
	 *
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检查屏幕的方向
		if (null != videoView) {
			// The null check skips configuration changes that arrive before initViews has found
			// the view. Orientations other than landscape and portrait change nothing.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
				// 隐藏状态栏
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// 刷新
				getWindow().getDecorView().invalidate();

				updateScreenMode(1);

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				updateScreenMode(2);

			}
		}
	}

	// 方向更新监听器
	private class OrientationListener extends OrientationEventListener {
		public OrientationListener(Context context) {
			super(context);
		}

		public OrientationListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// The angle is rounded to the nearest quarter turn. For example, 44 gives 89 / 90 * 90
			// = 0; 46 gives 90; 350 gives 395 / 90 * 90 = 360, and % 360 turns that into 0.
			if (orientation != ORIENTATION_UNKNOWN) {
				// 四舍五入调整方向
				orientation = (orientation + 45) / 90 * 90;
				orientation %= 360;
				// Only a change of quadrant requests an orientation, so small tilts inside one
				// quadrant cause no calls.
				if (orientation != lastOrientation) {
					lastOrientation = orientation;
					// 让屏幕方向出现改变，触发Activity `onConfigurationChanged`事件
					PlaySpecificVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				}
			}
		}
	}

	/**
	 * 检查对应的URL文件的大小与本地文件的大小
	 */

	class VideoSizeCheckTask extends AsyncTask {

		/**
		 * Uses the first element of params as the remote URL.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchContentLength((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			checkLocalFileSize((Integer) result);
		}

		/**
		 * Returns the Content-Length reported by the server. It is -1 when the header is absent or
		 * when any exception occurs, and getContentLength makes the connection itself.
		 */
		protected Integer fetchContentLength(String... params) {
			int length = -1;
			try {
				URL url = new URL(params[0]); // 创建连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				length = conn.getContentLength();
			} catch (Exception e) {
				Log.d("DEBUG", "e = " + e);
			}
			return length;
		}

		/**
		 * On a newly opened stream, available() gives the bytes left to read, which is taken here
		 * as the local file's size. It stays 0 if the file cannot be opened. Any mismatch starts a
		 * new download, so an unknown remote length (-1) against a missing file (0) still
		 * downloads.
		 */
		protected void checkLocalFileSize(Integer remoteFileLength) {
			super.onPostExecute(remoteFileLength);
			File file = new File(localVideoPath);
			int localFileLength = 0;
			try {
				localFileLength = new FileInputStream(file).available();
			} catch (Exception e) {
			}

			if (localFileLength != remoteFileLength) {
				downloadVideo(videoUrl, localVideoPath);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
