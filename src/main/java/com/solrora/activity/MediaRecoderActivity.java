/*
 * Records a short video with the camera and hands the result to FFmpegPreviewActivity. The camera
 * is opened in surfaceCreated and its preview is sized in surfaceChanged. It is released in
 * surfaceDestroyed and in onDestroy. The record button creates one VideoRecorder the first time it
 * is pressed, then toggles between starting and stopping it. A handler ticks once a second while
 * recording and stops the take after 60 seconds. A stopped take opens the preview screen for a
 * result, and that result, with the video path, is passed back to this activity's caller before it
 * finishes.
 */
package com.solrora.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.R;
import com.media.recorder.RecorderConstants;
import com.media.recorder.RecorderUtils;
import com.media.recorder.VideoRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * 录制视频
 */
public class MediaRecoderActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private SurfaceView previewSurface;// 预览画面显示控制view

	private SurfaceHolder surfaceHolder;
	private Camera camera;

	/**
	 * Created lazily on the first record click with the camera, holder and preview size current at
	 * that moment; later camera changes reach it only through setCamera.
	 */
	private VideoRecorder recorder;

	private Button recordButton;
	Button cancelButton;
	
	private boolean recording;


	private Context appContext;
	/**
	 * Replaced in onCreate by the app's internal files directory plus "/video/" when external
	 * storage is not mounted.
	 */
	private String savePath = RecorderConstants.DEFAULT_PATH;

	boolean flashOn = false;
	/**
	 * Parameters read from the currently open camera in surfaceCreated and switchCamera; flash
	 * toggles and configurePreviewSize edit this object and then write it back to the camera.
	 */
	Camera.Parameters cameraParams = null;
	Button flashButton = null;
	Button frontCameraButton = null;
	Button nextButton ; // 发表按钮
	boolean unusedFlag = false;
	/**
	 * -1 means Camera.open() picks the default camera; switchCamera sets it to a camera index with
	 * the wanted facing.
	 */
	int cameraId = -1;
	/**
	 * -1 selects the size automatically in configurePreviewSize; any other value is used as an
	 * index into the sorted size list.
	 */
	int previewSizeIndex = -1;
	/** 前后摄像头，0后置，1前置 */
	int facing = 0;
	TextView timerTextView;	
	
	private final int INITIAL_ZERO = 0;
	private static final int MSG_UPDATE_TIME = 0;


	boolean timerRunning = false;
	Timer timer;
	String videoPath; // 生成视频路径

	/**
	 * Milliseconds recorded so far, advanced by 1000 per tick and reset to zero whenever recording
	 * stops or the camera is switched.
	 */
	int elapsedMillis = 0;
	
	// 设置时间handler
	private Handler handler = new Handler() {// 判断是否大于60秒,大于60秒自动停止录制
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				// A queued tick still arrives after removeCallbacks, because that call drops only
				// the runnable and not queued messages; this check turns such a tick into a no-op
				// once timerRunning is false.
				if (timerRunning) {
					elapsedMillis += 1000;
					// Example: after 60 ticks elapsedMillis is 60000, so it is still shown and
					// another tick is queued; the next tick makes it 61000, and the take stops
					// about 61 seconds after starting.
					if (elapsedMillis <= 60 * 1000) {
						timerTextView.setText(RecorderUtils.formatDuration(elapsedMillis));
						// 每隔1000 msSec 取得视频录制视频的长度
						handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
					} else {// 大于60秒,停止录制
						stopRecording();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 开启Handler 启动定时器
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// Only queues the first tick, one second from now; every later tick is re-queued by
			// handleMessage itself.
			handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.appContext = getApplicationContext();
		setContentView(R.layout.activity_recorder);
		// 如果外部存储不可用
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 那么视频文件保存的路径就是在手机存储路径---路径下面文件目录
			savePath = getFilesDir() + "/video/";
		}
		// 确保路径存在
		RecorderUtils.ensureDirectory(savePath);
		// 寻找并绑定视频拍摄界面
		previewSurface = (SurfaceView) findViewById(R.id.surface_camera);
		// 拍摄按钮
		recordButton = (Button) findViewById(R.id.recorder_video);
		recording = false;
		// 拍摄按钮事件
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recorder is reused for every later take, so its constructor arguments
				// reflect only the state at the first press.
				if (recorder == null)
					recorder = new VideoRecorder(recording, camera,
							appContext, savePath, surfaceHolder, previewWidth,
							previewHeight);
				// 如果当前没有录制视频
				if (!recording) {
					recorder.startRecording();
					recordButton.setText(R.string.stopRecord);
					recording = true;
					// 显示当前时间
					timerTextView.setText(RecorderUtils.formatDuration(elapsedMillis));
					timerTextView.setVisibility(View.VISIBLE);
					// 启动计时
					if (handler != null) {
						handler.post(timerRunnable);
					}
					timerRunning = true;
				} else {
					stopRecording();
				}
			}
		});
		// 预览画面的获取
		surfaceHolder = previewSurface.getHolder();
		// 监听surface状态
		surfaceHolder.addCallback(this);
		// 显示层中创建surface,预先在surfaceview上创建好缓冲区,通过缓冲区显示camera
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 初始化界面组件
		initViews();
		elapsedMillis = INITIAL_ZERO;
	}
	
	// 停止录制视频
	private void stopRecording() {
		// 录像生成的路径
		if (recorder.getLastFilePath() != null)
			videoPath = recorder.getLastFilePath();

		recorder.stopRecording();
		recordButton.setText(R.string.startRecord);
		recording = false;
		timerTextView.setVisibility(View.GONE);

		// Passing true keeps the file and launches the preview screen with videoPath, so videoPath
		// must already be set by this point.
		finishRecording(true);
		timerRunning = false;
		elapsedMillis = INITIAL_ZERO;
		handler.removeCallbacks(timerRunnable);
	}
	
	/** Init the views */
	public void initViews() {
		cancelButton = (Button) findViewById(R.id.recorder_cancel);
		cancelButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.recorder_next);
		nextButton.setOnClickListener(this);// 发表按钮
		// 闪光灯按钮
		flashButton = (Button) findViewById(R.id.recorder_flashlight);
		frontCameraButton = (Button) findViewById(R.id.recorder_frontcamera);// 前置摄像头
		flashButton.setOnClickListener(this);
		frontCameraButton.setOnClickListener(this);
		// Only the back camera (facing 0) shows the flash button.
		if (facing == 1)
			flashButton.setVisibility(View.GONE);// 设置闪光灯的隐藏
		else 
			flashButton.setVisibility(View.VISIBLE);
		timerTextView = (TextView) findViewById(R.id.txtTimer);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 打开摄像头
		camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
		// Camera.open() returns null when the device has no back-facing camera; in that case the
		// activity shows a toast and closes.
		if (camera == null) {
			// 摄像头不可用
			Toast.makeText(getApplicationContext(), "摄像头不可用!", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			cameraParams = camera.getParameters();
			// A recorder created before the surface was destroyed still holds the released camera,
			// so it is handed the new one here.
			if (recorder != null) {
				recorder.setCamera(camera);
			}
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// These parameters are written back unchanged; the real configuration comes from
		// cameraParams inside configurePreviewSize.
		Camera.Parameters params = camera.getParameters();
		camera.setParameters(params);

		// 设置预览大小
		configurePreviewSize();
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The camera is cleared so that surfaceCreated opens a fresh one; the recorder keeps
			// its old reference until then.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Default preview size, overwritten by configurePreviewSize and passed to VideoRecorder when
	 * that is first created.
	 */
	private int previewWidth = 480;
	private int previewHeight = 320;
	private final int REQUEST_CODE_PREVIEW = 0x11;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The preview screen's answer becomes this activity's answer: OK carries the recorded path
		// under "path", anything else cancels, and either way the activity closes.
		case REQUEST_CODE_PREVIEW:
			Intent intent = new Intent();
			if (resultCode == RESULT_OK) {
				intent.putExtra("path", videoPath);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}
			finish();
			break;

		default:
			break;
		}

	}

	// 释放camera
	private void releaseCamera() {
		if (recorder != null) {
			// Releases the VideoRecorder's recorder field before the camera it uses is released.
			recorder.recorder.release();
			recorder.recorder = null;
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		elapsedMillis = INITIAL_ZERO;
		timerRunning = false;
	}

	// 录像结束，不保存时删除视频文件
	public void finishRecording(boolean save) {
		if (recorder != null) {
			File file = recorder.getOutputFile();
			if (file != null && file.exists()) {
				if (!save) {
					file.delete();
				}
			}
		}
		navigateAfterRecord(save);
		handler.removeCallbacks(timerRunnable);
		timerRunning = false;
		elapsedMillis = INITIAL_ZERO;
	}

	private void setRecordResult(boolean save) {
		// Sets a provisional result; if the preview screen is opened, onActivityResult replaces
		// it.
		setResult(save ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				new Intent());
	}

	private void navigateAfterRecord(boolean save) {
		// Any Throwable from setting the result or starting the activity is only printed, so a
		// failed launch leaves this screen open.
		try {
			setRecordResult(save);
			if (save) {
				Intent intent = new Intent(this, FFmpegPreviewActivity.class);
				intent.putExtra("path", videoPath);
				startActivityForResult(intent, REQUEST_CODE_PREVIEW);
			} else {
				finish();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// 点击放弃按钮，提示用户
	private void confirmDiscard() {
		// Only a message whose what is 1 discards the video; every other message is ignored.
		Handler confirmHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// 点击确定退出
				if (msg.what == 1) {
					finishRecording(false);
				}
			}
		};
		// 提示对话框
		RecorderUtils.showConfirmDialog(this, "提示", "确定要放弃本视频吗？",
				2, confirmHandler);
	}

	// 监听按钮单击事件
	@Override
	public void onClick(View view) {
		// Next while recording stops and saves the take, which opens the preview; when not
		// recording, it reopens the preview only if an earlier take left a path.
		if (view.getId() == R.id.recorder_next) {
			if (recording) {
				stopRecording();
			} else if (videoPath != null) {
				finishRecording(true);
			}
		} else if (view.getId() == R.id.recorder_flashlight) {
			// 如果存在闪光灯
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				if (flashOn) {
					flashOn = false;
					flashButton.setSelected(false);
					// cameraParams comes from the camera currently open; it is refreshed when the
					// camera is opened or switched.
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				} else {
					flashOn = true;
					flashButton.setSelected(true);
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				camera.setParameters(cameraParams);
			}

		} else if (view.getId() == R.id.recorder_frontcamera) {
			// 切换前置/后置摄像头
			if (facing == 0)
				facing = 1;
			else
				facing = 0;
			switchCamera();
			// 处于前置摄像头隐藏闪光灯，处于后置摄像头时恢复闪光灯状态
			if (facing == 1) {
				flashButton.setVisibility(View.GONE);
			} else {
				flashButton.setVisibility(View.VISIBLE);
				if (flashOn) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParams);
					if (recorder != null) {
						recorder.setCamera(camera);
					}
				}
	
			}
		} else if (view.getId() == R.id.recorder_cancel) {
			// 能够放弃当前视频
			handleCancel();
		}

	}

	/** Switch the camera-facing, from back to front, or vice versa */
	private boolean switchCamera() {
		boolean succeeded = true;
		try {
			// 如果系统的sdk大于8
			if (Build.VERSION.SDK_INT > 8) {
				// Camera.getNumberOfCameras and getCameraInfo need API level 9, hence the SDK
				// check. The loop keeps the last index whose facing matches. Example: back camera
				// at 0 and front at 1 with facing 1 gives cameraId 1. If nothing matches, cameraId
				// keeps its previous value.
				int numberOfCameras = Camera.getNumberOfCameras();
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				for (int j = 0; j < numberOfCameras; j++) {
					//获取摄像头的信息
					Camera.getCameraInfo(j, cameraInfo);
					if (cameraInfo.facing == facing) {
						cameraId = j;
					}
				}
			}
			// The running take is stopped without saving or navigating, and its timer halts via
			// timerRunning.
			if (recording) {
				recorder.stopRecording();
				timerRunning = false;
			}
			camera.stopPreview();
			
			// 释放当前摄像头
			if (camera != null) 
				camera.release();
			if (cameraId >= 0)
				camera = Camera.open(cameraId);
			else
				camera = Camera.open();
			//设置前后摄像头
			if (recorder != null) {
				recorder.setCamera(camera);
			}
			
			// Preview is restarted on the new camera with its own parameters and display.
			cameraParams = camera.getParameters();
			configurePreviewSize();
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			timerTextView.setVisibility(View.GONE);
			recordButton.setText(R.string.startRecord);
			// Switching stops any running take and its timer, and resets the recording state in
			// the UI and the elapsed time.
			recording = false;
			elapsedMillis = INITIAL_ZERO;

		} catch (Exception e) {
			// Any exception on the way only makes the method return false; the steps already taken
			// stay in place.
			succeeded = false;
		}
		return succeeded;
	}

	/** Configure the preview size */
	@SuppressWarnings("deprecation")
	private void configurePreviewSize() {
		if (camera == null) {
			finish();
		} else {
			// 获取尺寸
			List listSize = RecorderUtils.getPreviewSizes(camera);
			// When the camera reports no sizes, previewWidth and previewHeight keep their values
			// and only orientation is applied.
			if (listSize != null && listSize.size() > 0) {
				Collections.sort(listSize, new RecorderUtils.SizeComparator());
				Camera.Size optimal = null;
				// 未指定预览尺寸序号
				if (previewSizeIndex == -1) {
					boolean found = false;
					// 优先选择640x480，否则取中间尺寸
					for (int i = 0; i < listSize.size(); i++) {
						Camera.Size size = (Camera.Size) listSize.get(i);
						if (size != null && size.width == 640
								&& size.height == 480) {
							optimal = size;
							found = true;
							break;
						}
					}
					if (!found) {
						// Falls back to the middle of the sorted list: with 5 sizes index 2 is
						// used, and with 1 size index 0.
						int optimalIndex = listSize.size() / 2;
						if (optimalIndex >= listSize.size()) {
							optimalIndex = listSize.size() - 1;
						}
						optimal = (Camera.Size) listSize.get(optimalIndex);
					}
				} else {
					// An index beyond the list is clamped and stored: index 7 with 4 sizes becomes
					// 3.
					if (previewSizeIndex >= listSize.size()) {
						previewSizeIndex = listSize.size() - 1;
					}
					optimal = (Camera.Size) listSize.get(previewSizeIndex);
				}
				if (optimal != null) {
					previewWidth = optimal.width;
					previewHeight = optimal.height;
					cameraParams.setPreviewSize(previewWidth, previewHeight);
				}
			}
			// The preview is rotated 90 degrees for every camera, front or back.
			camera.setDisplayOrientation(90);
			camera.setParameters(cameraParams);
		}
	}
	
	//点击取消按钮
	private void handleCancel() {
		// While the timer runs, the user must confirm before the take is thrown away. Otherwise
		// the output file is deleted and the activity closes at once.
		if (timerRunning) {
			confirmDiscard();
		} else {
			finishRecording(false);

		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the cancel button.
		handleCancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the recorder and camera after the superclass teardown.
		releaseCamera();
	}

}
