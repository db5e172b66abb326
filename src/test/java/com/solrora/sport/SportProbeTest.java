package com.solrora.sport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SportProbeTest {
	static void settle(int ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = AppDriver.nextStarted(from);
		System.out.println("NEXT from " + from.getClass().getSimpleName() + ": " + next);
		if (next == null) throw new AssertionError("nothing started from " + from.getClass().getSimpleName() + " " + AppDriver.texts(from));
		return AppDriver.launch(type, next);
	}
	static void show(Activity a) throws Exception {
		System.out.println("SCREEN " + a.getClass().getSimpleName() + ": " + AppDriver.texts(a));
	}
	static void dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + (d == null ? null : d.isShowing() + " " + texts(d.getWindow().getDecorView())));
	}

	static java.util.List<String> texts(View v) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		collect(v, out);
		return out;
	}
	static void collect(View view, java.util.List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof android.widget.TextView) {
			CharSequence t = ((android.widget.TextView) view).getText();
			if (t != null && t.length() > 0) out.add(t.toString());
		}
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
	}
	@Test
	public void probe() throws Exception {
		AppDriver.signIn("13900000024", "pass1234");
		MainActivity main = AppDriver.launch(MainActivity.class);
		PatientDataValidationActivity v = follow(main, PatientDataValidationActivity.class);
		v.findViewById(R.id.btn_confirm).performClick();
		settle(2000);
		show(main);
		ViewGroup plan = (ViewGroup) main.findViewById(R.id.nlv_plan);
		System.out.println("plan rows " + plan.getChildCount());
		plan.getChildAt(0).findViewById(R.id.iv_bc).performClick();
		SportAfterAssmentActivity assess = follow(main, SportAfterAssmentActivity.class);
		settle(1500);
		show(assess);
		ViewGroup list = (ViewGroup) assess.findViewById(R.id.nlv);
		list.getChildAt(2).performClick();
		assess.findViewById(R.id.tv_ok).performClick();
		dialogTexts();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		SportActivity sport = follow(assess, SportActivity.class);
		settle(2000);
		show(sport);
		AppDriver.screenshot(sport, "sport-sport");
		sport.findViewById(R.id.rl_bottom).performClick();
		settle(3000);
		show(sport);
		dialogTexts();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		settle(3000);
		dialogTexts();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		Intent next = AppDriver.nextStarted(sport);
		System.out.println("NEXT " + next);
		java.io.File adir = new java.io.File(com.solrora.config.AppConstants.audioDirPath);
		java.io.File vdir = new java.io.File(com.solrora.config.AppConstants.videoDirPath);
		System.out.println("audio " + java.util.Arrays.toString(adir.list()) + " video " + java.util.Arrays.toString(vdir.list()));
		VideoPlayActivity2 warm = org.robolectric.Robolectric.buildActivity(VideoPlayActivity2.class, next).setup().get();
		org.robolectric.shadows.ShadowVideoView vv = shadowOf((android.widget.VideoView) warm.findViewById(R.id.videoview));
		vv.setDuration(60000);
		settle(1500);
		show(warm);
		System.out.println("video " + vv.getVideoURIString() + " state " + vv.getCurrentVideoState());
		vv.getOnCompletionListener().onCompletion(null);
		MovementActivity move = follow(warm, MovementActivity.class);
		show(move);
		final java.util.List<String> played = new java.util.ArrayList<String>();
		for (java.io.File f : adir.listFiles()) {
			org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(f.getAbsolutePath()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
		}
		move.findViewById(R.id.btn_start).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		show(move);
		java.lang.reflect.Field f = MovementActivity.class.getDeclaredField("uiHandler"); f.setAccessible(true);
		android.os.Handler ui = (android.os.Handler) f.get(move);
		for (String t : new String[] {"pauseTimer", "sportTimer"}) {
			java.lang.reflect.Field tf = MovementActivity.class.getDeclaredField(t); tf.setAccessible(true);
			((java.util.Timer) tf.get(move)).cancel();
		}
		java.lang.reflect.Field mpf = MovementActivity.class.getDeclaredField("mediaPlayer"); mpf.setAccessible(true);
		android.media.MediaPlayer mp = (android.media.MediaPlayer) mpf.get(move);
		String last = null;
		for (int sec = 0; sec < 1300; sec++) {
			if (sec % 10 == 0) {
				com.dramerel.aceband.sdk.service.ParseBandPushData.parseData(new android.os.Handler(Looper.getMainLooper()), new byte[] {20, 0, 0, 0, 0, (byte) 112}, com.dramerel.aceband.sdk.AceBandSDKManager.getInstance());
			}
			ui.sendEmptyMessage(0);
			ui.sendEmptyMessage(4);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			org.robolectric.shadows.util.DataSource ds = shadowOf(mp).getDataSource();
			String now = ds == null ? null : ds.toString();
			if (now != null && !now.equals(last)) { System.out.println("sec " + sec + " audio " + now + " " + shadowOf(mp).getState()); last = now; }
			if (shadowOf(move).peekNextStartedActivity() != null) { System.out.println("started at " + sec); break; }
		}
		show(move);
		Thread.sleep(1500);
		RelaxVideoPlayActivity relax = follow(move, RelaxVideoPlayActivity.class);
		show(relax);
		System.out.println("rows " + com.solrora.standin.StandInServer.state().rows("sport"));
		shadowOf((android.widget.VideoView) relax.findViewById(R.id.videoview)).setDuration(60000);
		shadowOf((android.widget.VideoView) relax.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
		SportCompleteActivity done = follow(relax, SportCompleteActivity.class);
		settle(3000);
		show(done);
		done.findViewById(R.id.rl_bloodOxgen).performClick();
		Intent ed = shadowOf(done).getNextStartedActivityForResult().intent;
		EditBloodOxygen edit = AppDriver.launch(EditBloodOxygen.class, ed);
		((android.widget.EditText) edit.findViewById(R.id.et_percent)).setText("95");
		edit.findViewById(R.id.btn_confirm).performClick();
		shadowOf(done).receiveResult(ed, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		((android.widget.RadioButton) done.findViewById(R.id.rb_breathTwo)).setChecked(true);
		((android.widget.RadioButton) done.findViewById(R.id.rb_wearnessOne)).setChecked(true);
		show(done);
		done.findViewById(R.id.btn_confirm).performClick();
		settle(4000);
		show(done);
		System.out.println("rows " + com.solrora.standin.StandInServer.state().rows("sport"));
		System.out.println("posts " + com.solrora.standin.StandInServer.state().rows("post"));
		SportCommpletReport rep = follow(done, SportCommpletReport.class);
		settle(2000);
		show(rep);
		AppDriver.screenshot(rep, "sport-report");
	}
}
