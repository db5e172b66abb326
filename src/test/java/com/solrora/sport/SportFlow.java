package com.solrora.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.service.ParseBandPushData;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.*;
import com.solrora.config.AppConstants;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

/** The rehab tab's steps as a user takes them, shared by the sport tests. */
final class SportFlow {

	private SportFlow() {
	}

	/** Lets some seconds pass on the main looper while the network answers. */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Lets time pass (100 ms a step on the main looper) until the condition holds, for 15 s at most. */
	static void waitUntil(Callable<Boolean> condition) {
		assertTrue(AppDriver.passTimeUntil(condition));
	}

	private static final Map<Activity, ActivityController<?>> LAUNCHED = new HashMap<Activity, ActivityController<?>>();

	/** The screen the activity opens next, launched as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		return start(from, type, 0);
	}

	/** A video screen opened next, its video view's shadow given a length before playback starts. */
	static <T extends Activity> T followVideo(Activity from, Class<T> type, int videoViewId) {
		return start(from, type, videoViewId);
	}

	/**
	 * Launches the screen the activity opened; the launched screens that finished themselves are destroyed,
	 * as Android would do (Robolectric keeps finished activities alive and subscribed).
	 */
	private static <T extends Activity> T start(Activity from, Class<T> type, int videoViewId) {
		Intent intent = AppDriver.nextStarted(from);
		assertNotNull(from.getClass().getSimpleName() + " opened nothing: " + AppDriver.texts(from), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		destroyFinished();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		if (videoViewId != 0) {
			shadowOf((VideoView) controller.get().findViewById(videoViewId)).setDuration(60000);
		}
		controller.start().postCreate(null).resume().visible();
		LAUNCHED.put(controller.get(), controller);
		AppDriver.idle();
		return controller.get();
	}

	/** Destroys the launched screens that finished themselves. */
	static void destroyFinished() {
		for (Activity finished : new ArrayList<Activity>(LAUNCHED.keySet())) {
			if (finished.isFinishing()) {
				LAUNCHED.remove(finished).pause().stop().destroy();
			}
		}
	}

	/** Ends the clip the video view plays, as the player reports it. */
	static void videoEnds(Activity activity, int viewId) {
		shadowOf((VideoView) activity.findViewById(viewId)).getOnCompletionListener().onCompletion(null);
	}

	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
		return AppDriver.texts(dialog.getWindow().getDecorView());
	}

	/** The message of the dialog shown (its last text). */
	static String dialogMessage() {
		List<String> texts = dialogTexts();
		return texts.get(texts.size() - 1);
	}

	static void pressInDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		AppDriver.idle();
	}

	/**
	 * What a new app process starts without, beside what AppDriver clears on a test's first call: the
	 * tests of one Robolectric sandbox share the validation screen's once-flags and the media folders.
	 */
	static void freshProcess() throws Exception {
		LAUNCHED.clear();
		PatientDataValidationActivity.fromMainPage = false;
		PatientDataValidationActivity.fromOtherPage = false;
		// AppConstants fixed the media folders from the first test's storage: storage stays there, emptied
		File storage = new File(AppConstants.videoDirPath).getParentFile().getParentFile();
		delete(new File(storage, "HeartRecovery"));
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
	}

	private static void delete(File file) {
		File[] inside = file.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++) {
			delete(inside[i]);
		}
		file.delete();
	}

	/** A new user signed in, on the rehab tab, having confirmed the doctor's scheme it offered. */
	static MainActivity homeWithScheme(String phone) throws Exception {
		freshProcess();
		AppDriver.signIn(phone, "pass1234");
		final MainActivity main = AppDriver.launch(MainActivity.class);
		PatientDataValidationActivity check = follow(main, PatientDataValidationActivity.class);
		check.findViewById(R.id.btn_confirm).performClick();
		waitUntil(() -> AppDriver.texts(main).contains(" 1/36 "));
		return main;
	}

	static View planRow(MainActivity main, int index) {
		return ((ViewGroup) main.findViewById(R.id.nlv_plan)).getChildAt(index);
	}

	/** Opens a plan row's self-check and answers it with one of its items. */
	static SportAfterAssmentActivity selfCheck(MainActivity main, int row, int... answers) throws Exception {
		planRow(main, row).findViewById(R.id.iv_bc).performClick();
		final SportAfterAssmentActivity check = follow(main, SportAfterAssmentActivity.class);
		waitUntil(() -> ((ViewGroup) check.findViewById(R.id.nlv)).getChildCount() > 0);
		for (int answer : answers) {
			((ViewGroup) check.findViewById(R.id.nlv)).getChildAt(answer).performClick();
		}
		check.findViewById(R.id.tv_ok).performClick();
		return check;
	}

	/** From the plan row through a clear self-check to the sport screen with its content loaded. */
	static SportActivity sportScreen(MainActivity main, int row) throws Exception {
		SportAfterAssmentActivity check = selfCheck(main, row, 2);
		pressInDialog(R.id.ok_btn);
		final SportActivity sport = follow(check, SportActivity.class);
		waitUntil(() -> AppDriver.texts(sport).contains("开始第1次运动"));
		return sport;
	}

	/** Starts the session: the content is downloaded (on mobile data, after asking), without a band. */
	static void startWithoutBand(final SportActivity sport) throws Exception {
		// the start button waits for both the sport's details and its content
		waitUntil(() -> {
			sport.findViewById(R.id.rl_bottom).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		assertTrue(dialogMessage(), dialogMessage().startsWith("下载运动内容将会消耗"));
		pressInDialog(R.id.ok_btn);
		waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains("暂不连接"));
		pressInDialog(R.id.cancel_btn);
	}

	/** The warm-up video played to its end, which opens the exercise screen. */
	static MovementActivity warmUp(SportActivity sport) throws Exception {
		VideoPlayActivity2 warmUp = followVideo(sport, VideoPlayActivity2.class, R.id.videoview);
		videoEnds(warmUp, R.id.videoview);
		return follow(warmUp, MovementActivity.class);
	}

	/** Every downloaded audio file becomes playable for Robolectric's MediaPlayer (2 s long). */
	static void audioPlayable() {
		for (File file : new File(AppConstants.audioDirPath).listFiles()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
	}

	/** The device's media store, as far as the app uses it: deleting an image's entry (there is none). */
	static void mediaStore() {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
	}

	/** A media file's address on the server (the app's server setting). */
	static String media(String name) {
		return RuntimeEnvironment.getApplication().getString(R.string.server_url) + "/heartrecovery/media/" + name;
	}

	/** Where the app keeps (and plays) a downloaded audio file of the server. */
	static DataSource audioFile(String name) {
		return DataSource.toDataSource(AppConstants.audioDirPath + MD5Tools.toMD5(media(name)));
	}

	/** Heart rates (beats a minute) by elapsed exercise time. */
	interface Pulse {
		int at(long elapsedMillis);
	}

	/**
	 * Runs the exercise clock for some seconds. The screen's own timers tick once a real second; here
	 * they are stopped and each second is sent as they send it (tick, end countdown), while the band
	 * reports the pulse every 10 s as a heart-rate packet through the SDK. Returns the audio files the
	 * screen's player took up, in order.
	 */
	static List<DataSource> exercise(MovementActivity move, int seconds, Pulse pulse, List<DataSource> played)
			throws Exception {
		Handler clock = (Handler) field(move, "uiHandler");
		((Timer) field(move, "pauseTimer")).cancel();
		((Timer) field(move, "sportTimer")).cancel();
		MediaPlayer player = (MediaPlayer) field(move, "mediaPlayer");
		Handler band = new Handler(Looper.getMainLooper());
		for (int i = 0; i < seconds; i++) {
			long elapsed = (Long) field(move, "elapsedTime");
			if (elapsed % 10000 == 0) {
				ParseBandPushData.parseData(band, new byte[] {20, 0, 0, 0, 0, (byte) pulse.at(elapsed)},
						AceBandSDKManager.getInstance());
			}
			clock.sendEmptyMessage(0);
			clock.sendEmptyMessage(4);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			DataSource now = shadowOf(player).getDataSource();
			if (now != null && (played.isEmpty() || !played.get(played.size() - 1).equals(now))) {
				played.add(now);
			}
		}
		return played;
	}

	static Object field(Object of, String name) throws Exception {
		Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}
}
