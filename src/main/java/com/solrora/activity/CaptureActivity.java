/*
 * A portrait QR/barcode scanning screen that shows the camera preview with a moving scan line and
 * sends each decoded text as a doctor id to be bound to the current user. A drag panel toggles
 * between scanning and showing the user's own QR code, which is built from the session user id.
 * Opening the panel stops the decoder and camera, and closing it reopens them after a short delay.
 * Results from the user-info and bind requests arrive as EventBus events on the main thread, and
 * they fill in the name and avatar or end the screen.
 */
package com.solrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.decoding.DecodeHandler;
import com.solrora.decoding.InactivityMonitor;
import com.solrora.camera.CameraManager;
import com.solrora.mode.ConnectModel;
import com.solrora.mode.UserInfoModel;
import com.solrora.request.Request;
import com.solrora.request.AddDoctorRequest;
import com.solrora.request.provider.UserInfoRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.view.DragListViewItem2;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Vibration length in milliseconds, used on each decode when vibrate is set.
	 */
	private static final long VIBRATE_DURATION = 200L;
	CameraManager cameraManager;

	/**
	 * Set true in onCreate, so onResume opens the camera directly; surfaceDestroyed clears it, and
	 * the else branch in onResume then waits for the surface callback instead.
	 */
	private boolean hasSurface;
	private boolean vibrate = true;
	private HeaderView headerView;
	private SurfaceView surfaceView;
	private TextView phoneNumText;
	private boolean playBeep;
	private Handler handler;
	DragListViewItem2 dragListView;
	ImageView qrImageView;
	private LinearLayout bottomLayout;
	private TextView bottomText;
	/**
	 * True while the drag panel shows the user's QR code; the bottom bar's click handler reads it
	 * to decide whether to close or open the panel.
	 */
	private boolean showingMyQr = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the onEventMainThread methods receive request results; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		initViews();
		initListeners();
		handler = new Handler();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		headerView = (HeaderView) findViewById(R.id.headerView);
		hasSurface = true;

		// Its shutdown in onDestroy and onActivity in handleDecode are the only other calls made
		// on it.
		inactivityMonitor = new InactivityMonitor(this);

		// Loads name and avatar early; the result arrives in onEventMainThread(UserInfoModel).
		requestUserInfo();
	}

	private Vector<BarcodeFormat> decodeFormats;
	private String lastResult;

	@Override
	protected void onResume() {
		super.onResume();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// A new CameraManager is made on each resume, because onPause closed the driver of the
		// previous one.
		cameraManager = new CameraManager(getApplication());
		surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// Closing the panel puts the screen back into scan mode before the camera opens 500 ms
			// later; onPause removes this pending runnable if the screen leaves first.
			dragListView.close();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initCamera(surfaceHolder);
				}
			}, 500);

		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		lastResult = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn the beep off for this resume; vibration is still
		// re-enabled below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;
	}

	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		aboutUsButton = (ImageButton) findViewById(R.id.about_us_bt);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		phoneNumText = (TextView) findViewById(R.id.phone_num_tv);
		dragListView = (DragListViewItem2) findViewById(R.id.drag);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		bottomText = (TextView) findViewById(R.id.tv_bottom);
		arrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
		arrowLeft = (ImageView) findViewById(R.id.iv_arrow_left);

		Intent intent = getIntent();
		extraName = intent.getStringExtra("name");

		container = (RelativeLayout) findViewById(R.id.capture_container);
		cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);

		intent.getStringExtra("url");

		String sex = UserSession.getSex();
		nameText = (TextView) findViewById(R.id.tv_name);
		avatarView = (CircleImageView) findViewById(R.id.iv_name);
		// The session sex picks the women's or men's default avatar, used for an empty or failed
		// image URI; onEventMainThread rebuilds these options from the fetched profile.
		if ("女".equals(sex))
		{
			displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.user_photo_default_women)
			.showImageOnFail(R.drawable.user_photo_default_women)
			.displayer(new RoundedBitmapDisplayer(5)).build();
		}else
		{
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.user_photo_default_man)
					.showImageOnFail(R.drawable.user_photo_default_man)
					.displayer(new RoundedBitmapDisplayer(5)).build();
		
		}

		try {
			// The QR image encodes the session user id; if encoding throws, the image view keeps
			// whatever the layout gives it.
			Bitmap bitmap = createQrBitmap(UserSession.getUserId(), BarcodeFormat.QR_CODE);
			qrImageView = (ImageView) findViewById(R.id.img_only);
			qrImageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	protected void initListeners() {
		bottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the bottom bar toggles the panel; the panel's state listener does the
				// actual mode switch.
				if (showingMyQr) {
					dragListView.close();
				} else {
					dragListView.open();
				}
			}
		});

		// Only the left (back) header button acts; the right button is hidden here and shown only
		// while the QR panel is open.
		headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {

			@Override
			public void onTitleClick(View v) {
			}

			@Override
			public void onTabSelected(int position) {
			}

			@Override
			public void onRightNextButtonClick(View v) {
			}

			@Override
			public void onRightButtonClick(View v) {
			}

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		headerView.setRightButtonVisiable(false);

		dragListView.setOnDragEventListener(new DragListViewItem2.DragEventListener() {

			@Override
			public void onStateChanged(boolean isOpen) {
				if (isOpen) {
					bottomText.setText(R.string.scan_doctor_qr);
					headerView.setRightButtonVisiable(true);
					headerView.setTitle(getResources().getString(R.string.my_qr));
					arrowLeft.setVisibility(android.view.View.VISIBLE);
					arrowRight.setVisibility(android.view.View.GONE);
					showingMyQr = true;
					// The camera is released 500 ms after the panel opens, quitting the decoder
					// first so it stops using the camera before the driver closes.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							if (decodeHandler != null) {
								decodeHandler.quitSynchronously();
								decodeHandler = null;
							}
							cameraManager.closeDriver();
						}
					}, 500);
					// If the earlier profile request has not delivered a successful model, it is
					// requested again when the QR panel is shown.
					if (userInfo == null) {
						requestUserInfo();
					}
				} else {
					showingMyQr = false;
					headerView.setTitle(getResources().getString(R.string.scan_qr));
					bottomText.setText(getResources().getString(R.string.my_qr));
					arrowLeft.setVisibility(android.view.View.GONE);
					arrowRight.setVisibility(android.view.View.VISIBLE);
					headerView.setRightButtonVisiable(false);
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					// Returning to scan mode reopens the camera after the same 500 ms delay;
					// initCamera makes a new DecodeHandler because the previous one was nulled on
					// open.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							initCamera(surfaceHolder);
						}
					}, 500);
				}
			}

			@Override
			public void onOpen() {
			}
		});
	}

	/**
	 * Encodes content into a square bitmap 200 dp per side. Set modules become black, and unset
	 * pixels stay 0 (transparent) until they are drawn over a white fill. For example, at density
	 * 2, dpToPx(200) is 400, so the result is 400×400 px.
	 */
	public Bitmap createQrBitmap(String content, BarcodeFormat format) throws WriterException {
		MultiFormatWriter writer = new MultiFormatWriter();
		Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII content be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = writer.encode(content, format, dpToPx(200), dpToPx(200), hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = Color.BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		Bitmap bgBitmap = Bitmap.createBitmap(dpToPx(200), dpToPx(200), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bgBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);

		// The white rectangle fills the whole background so the transparent pixels of the code
		// bitmap show as white.
		canvas.drawRect(0, 0, dpToPx(200), dpToPx(200), paint);
		canvas.drawBitmap(bitmap, 0, 0, paint);

		return bgBitmap;
	}

	/**
	 * Truncates rather than rounds; for example, 1.5 dp at density 1.5 gives 2.25 px, which
	 * becomes 2.
	 */
	public int dpToPx(float dpSize) {
		float valuePX = CommonUtils.DensityUtil.dpToPx(this, dpSize);
		return (int) valuePX;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops pending delayed initCamera or close-driver runnables so none run after the screen
		// is paused.
		handler.removeCallbacksAndMessages(null);
		if (decodeHandler != null) {
			decodeHandler.quitSynchronously();
			decodeHandler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityMonitor.shutdown();
		// Cancels an in-flight bind request; the field is set only once a code has been decoded.
		if (bindRequest != null) {
			bindRequest.cancel();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	SurfaceHolder surfaceHolder;
	private DecodeHandler decodeHandler;
	private Rect framingRect;
	private TextView nameText;

	/**
	 * If openDriver fails, it returns without a decoder, a scan-line animation or a framing rect,
	 * so scanning simply does not start. The decoder is reused if it already exists.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (decodeHandler == null) {
			// decodes both barcodes and QR codes
			decodeHandler = new DecodeHandler(this, cameraManager, DecodeHandler.ALL_MODE);
		}

        // Moves the scan line from the top of its parent down to 90% of the parent's height every
        // 4.5 s, restarting from the top forever.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT,0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
        // Runs after the driver opens, because it reads the camera resolution.
        calculateFramingRect();
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Only records that a surface exists; it does not start the camera itself.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public Handler getDecodeHandler() {
		return decodeHandler;
	}

	/**
	 * Each decoded result counts as user activity, gives feedback, and is sent straight to the
	 * bind request; the Bundle is not used.
	 */
	public void handleDecode(Result result, Bundle bundle) {
		inactivityMonitor.onActivity();
		playBeepAndVibrate();



		bindDoctor(result, null);

	}

	private UserInfoModel userInfo;
	private DisplayImageOptions displayOptions;
	private CircleImageView avatarView;
	String extraName;
	/**
	 * A failed model is ignored. The name falls back from realname to nickName and is set only if
	 * non-empty. The avatar loads with options chosen by the profile's sex, so a missing or broken
	 * pimageurl shows the matching default.
	 */
	public void onEventMainThread(UserInfoModel model) {
		if (model.isSuccess) {
			userInfo = model;
			String name = userInfo.realname;
			if(TextUtils.isEmpty(name))
				name = model.nickName;
			if (!TextUtils.isEmpty(name)) {
				nameText.setText(name);
			}
			if ("女".equals(model.sex))
			{
				displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.user_photo_default_women)
				.showImageOnFail(R.drawable.user_photo_default_women)
				.displayer(new RoundedBitmapDisplayer(5)).build();
			}else
			{
				displayOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.user_photo_default_man)
						.showImageOnFail(R.drawable.user_photo_default_man)
						.displayer(new RoundedBitmapDisplayer(5)).build();
			
			}

			ImageLoader.getInstance().displayImage(model.pimageurl, avatarView,
					displayOptions);
		}
	}


	/**
	 * On success, shows the server message, finishes, and starts MainActivity with NEW_TASK and
	 * CLEAR_TOP. On failure, it shows the server message or a fixed fallback text and restarts the
	 * preview at once so scanning can continue.
	 */
	public void onEventMainThread(ConnectModel model) {
		if (model.isSuccess) {
			DialogUtil.showMessage(this, model.msg);
			this.finish();
			
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			if (!TextUtils.isEmpty(model.msg)) {
				DialogUtil.showMessage(this, model.msg);
			} else {
				DialogUtil.showMessage(this, "关联失败，请重试");
			}
			restartPreviewAfter(0L);
		}
	}

	private ImageView userImageView;
	private ImageView scanLine;
	private RelativeLayout container;
	private RelativeLayout cropView;
	private ImageView arrowLeft;
	private ImageView arrowRight;
	private ImageButton aboutUsButton;
	private Request userInfoRequest;
	private InactivityMonitor inactivityMonitor;
	private AddDoctorRequest bindRequest;

	/**
	 * Sends the decoded text as the doctorid parameter; the reply comes back as a ConnectModel
	 * event. The barcode bitmap is not used.
	 */
	private void bindDoctor(Result result, Bitmap barcode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("doctorid", result.getText());
		bindRequest = new AddDoctorRequest(this, params);
		bindRequest.execute();
	}

	/**
	 * Does nothing when no decoder exists, for example while the QR panel is open or after the
	 * camera failed to open.
	 */
	public void restartPreviewAfter(long delayMS) {
		if (decodeHandler != null) {
			decodeHandler.sendEmptyMessageDelayed(DecodeHandler.MSG_RESTART_PREVIEW, delayMS);
		}
	}

	private MediaPlayer mediaPlayer;
	/**
	 * Beep volume as a fraction of the stream volume, used for both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	private void initBeep() {
		// Built at most once per instance; if the asset cannot be loaded, the player is nulled and
		// playBeepAndVibrate then skips the sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file;
			try {
				file = getAssets().openFd("qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final OnCompletionListener beepListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start replays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void requestUserInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Asks the provider for a single-mode user-info request; its result arrives as a
		// UserInfoModel event.
		params.put(UserInfoRequestProvider.requestTypeKey, Request.MODE_SINGLE);
		UserInfoRequestProvider requestProvider = new UserInfoRequestProvider(CaptureActivity.this);
		userInfoRequest = requestProvider.createRequest(params);
		userInfoRequest.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels and finishes; camera and focus keys are consumed with no action; any other
		// key goes to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();

		} else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_FOCUS) {
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Maps the crop view's position from screen pixels to camera-preview pixels. The resolution's
	 * x and y are swapped because the preview is landscape while the screen is portrait. Example:
	 * resolution 1920×1080 gives width 1080 and height 1920. With a 1080×1600 container, a crop at
	 * left 140 and top 300 maps to x 140 and y 360, and an 800×800 crop maps to 800×960.
	 */
	private void calculateFramingRect() {

		int width = cameraManager.getCameraResolution().y;
		int height = cameraManager.getCameraResolution().x;

		int[] location = new int[2];
		cropView.getLocationInWindow(location);
		int cropLeft = location[0];
		// Window coordinates include the status bar and header, so both are subtracted to get a
		// top offset relative to the container below them.
		int cropTop = location[1] - getStatusBarHeight() - headerView.getMeasuredHeight();
		int cropWidth = cropView.getWidth();
		int cropHeight = cropView.getHeight();

		int containerWidth = container.getWidth();
		int containerHeight = container.getHeight();

		int x = cropLeft * width / containerWidth;
		int y = cropTop * height / containerHeight;

		int frameWidth = cropWidth * width / containerWidth;
		int frameHeight = cropHeight * height / containerHeight;

		framingRect = new Rect(x, y, x + frameWidth, y + frameHeight);

	}

	/**
	 * Returns null until calculateFramingRect has run after a successful initCamera.
	 */
	public Rect getFramingRect()
	{
		return framingRect;
	}


    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and returns its
     * pixel size; any exception is printed and the height falls back to 0.
     */
    private int getStatusBarHeight()
    {
        int statusBarHeight = 0;

        try
        {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
