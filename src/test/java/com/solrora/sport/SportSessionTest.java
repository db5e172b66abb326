/*
 * Drives whole exercise sessions through the app's screens with the SportFlow helpers, then checks
 * what the server recorded and what the screens show. Each test signs in a user with its own phone
 * number, so the sport rows it reads belong to that test alone. Exercise time is moved forward by
 * SportFlow.exercise; the main looper is idled directly wherever a countdown or a dialog must play
 * out.
 */
package com.solrora.sport;

import static com.solrora.sport.SportFlow.dialogMessage;
import static com.solrora.sport.SportFlow.follow;
import static com.solrora.sport.SportFlow.followVideo;
import static com.solrora.sport.SportFlow.pressInDialog;
import static com.solrora.sport.SportFlow.videoEnds;
import static com.solrora.sport.SportFlow.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrora.AppDriver;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.*;
import com.solrora.config.AppConstants;
import com.solrora.mode.SportDataModel;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An exercise session from the rehab tab (job 26) and the self-check before it (job 27), with the
 * rules the session rests on: heart-rate zones and effective minutes, the 10-minute minimum, the
 * end of a video-only exercise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SportSessionTest {

	/**
	 * Keeps only the sport rows recorded for this phone, in the server's order, so rows written by
	 * other tests in the same sandbox are ignored; the list is empty if this user committed
	 * nothing.
	 */
	private static List<JSONObject> sessions(String phone) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject row : StandInServer.state().rows("sport")) {
			if (phone.equals(row.getString("phone"))) {
				mine.add(row);
			}
		}
		return mine;
	}

	/** Starts the exercise screen's 5 s countdown and lets it run out. */
	private static void go(MovementActivity move) {
		// The audio files must be registered with the MediaPlayer shadow before the exercise plays
		// them, so this comes before the start button.
		SportFlow.audioPlayable();
		move.findViewById(R.id.btn_start).performClick();
		// Six seconds covers the 5 s countdown with one second to spare, so the exercise clock is
		// running when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	@Test
	public void aerobicSessionIsCommittedAppraisedAndReported() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002601");
		SportActivity sport = SportFlow.sportScreen(main, 0);
		SportFlow.startWithoutBand(sport);
		VideoPlayActivity2 warmUp = followVideo(sport, VideoPlayActivity2.class, R.id.videoview);
		// The app stores a downloaded clip under the MD5 of its server address, the same naming
		// audioFile uses for audio.
		File clip = new File(AppConstants.videoDirPath, MD5Tools.toMD5(SportFlow.media("warmup1.mp4")));
		assertArrayEquals(StandInServer.state().file("media/warmup1.mp4"), Files.readAllBytes(clip.toPath()));
		// The warm-up plays the downloaded local file rather than streaming from the server.
		assertEquals(Uri.fromFile(clip).toString(), shadowOf((android.widget.VideoView) warmUp.findViewById(R.id.videoview)).getVideoURIString());
		videoEnds(warmUp, R.id.videoview);

		MovementActivity move = follow(warmUp, MovementActivity.class);
		go(move);
		// target 110 a minute: 130 for 5 min is over it, 90 for 5 min under it, then 112 reaches it
		List<DataSource> played = SportFlow.exercise(move, 1205, t -> t <= 300000 ? 130 : t <= 600000 ? 90 : 112, new ArrayList<DataSource>());
		int over = played.indexOf(SportFlow.audioFile("hr_high.mp3"));
		int under = played.indexOf(SportFlow.audioFile("hr_low.mp3"));
		int reached = played.indexOf(SportFlow.audioFile("hr_ok.mp3"));
		// indexOf gives -1 for a clip never played, so 0 <= over requires the high-rate clip, and
		// the order must follow the pulse's three phases.
		assertTrue(played.toString(), 0 <= over && over < under && under < reached);

		RelaxVideoPlayActivity coolDown = followVideo(move, RelaxVideoPlayActivity.class, R.id.videoview);
		// The session row is already committed by the time the cool-down video opens, before the
		// completion screen.
		JSONObject row = sessions("13900002601").get(0);
		assertEquals("20", row.getString("duration"));
		assertEquals("15", row.getString("heartRateEnableTime"));
		assertEquals("111", row.getString("averageHeartRate"));
		videoEnds(coolDown, R.id.videoview);

		// 确定 tapped while the cup image is not on disk yet (still loading) shares nothing, and works again once it is
		ImageLoader.getInstance().getDiskCache().clear();
		// With the disk cache cleared and the loader paused, the cup image cannot be on disk when
		// 确定 is tapped.
		ImageLoader.getInstance().pause();
		final SportCompleteActivity done = follow(coolDown, SportCompleteActivity.class);
		((RadioButton) done.findViewById(R.id.rb_breathTwo)).setChecked(true);
		((RadioButton) done.findViewById(R.id.rb_wearnessOne)).setChecked(true);
		done.findViewById(R.id.btn_confirm).performClick();
		// submitting turns false once the first tap is handled; the screen stays open since
		// nothing was shared.
		waitUntil(() -> !(Boolean) SportFlow.field(done, "submitting"));
		assertFalse(done.isFinishing());
		ImageLoader.getInstance().resume();
		// the cup shows once its image is loaded (sharing the session uploads that image)
		waitUntil(() -> ((ImageView) done.findViewById(R.id.iv_cup)).getDrawable() instanceof BitmapDrawable);
		done.findViewById(R.id.rl_bloodOxgen).performClick();
		// The oxygen screen is opened for a result; its intent is launched here and the result
		// handed back to the completion screen by hand.
		Intent ask = shadowOf(done).getNextStartedActivityForResult().intent;
		EditBloodOxygen oxygen = AppDriver.launch(EditBloodOxygen.class, ask);
		((EditText) oxygen.findViewById(R.id.et_percent)).setText("95");
		oxygen.findViewById(R.id.btn_confirm).performClick();
		shadowOf(done).receiveResult(ask, shadowOf(oxygen).getResultCode(), shadowOf(oxygen).getResultIntent());
		// Drops the next intent queued on the completion screen, so the intent that follow reads
		// later is the report's.
		shadowOf(done).getNextStartedActivity();
		// Sharing deletes an image's media-store entry, so a media provider must be registered
		// before the second 确定.
		SportFlow.mediaStore();
		((RadioButton) done.findViewById(R.id.rb_breathTwo)).setChecked(true);
		((RadioButton) done.findViewById(R.id.rb_wearnessOne)).setChecked(true);
		done.findViewById(R.id.btn_confirm).performClick();

		final SportCommpletReport report = follow(done, SportCommpletReport.class);
		row = sessions("13900002601").get(0);
		// The 95 is the percentage typed on the oxygen screen; the first two values come from the
		// two radio buttons checked above.
		assertEquals("3/2/95", row.getString("anhelation") + "/" + row.getString("exhaustion") + "/" + row.getString("patientspo2"));
		JSONObject post = null;
		for (JSONObject p : StandInServer.state().rows("post")) {
			// The loop keeps the last post by this user's code, so a later post replaces an
			// earlier one.
			post = p.getString("usercode").equals(row.getString("usercode")) ? p : post;
		}
		assertEquals("1", post.getString("tag"));
		assertEquals("今天已完成第1次有氧运动", post.getString("content"));
		assertTrue(post.getString("images").startsWith("upload/quanzi/"));
		// 15 effective minutes: 10 to 19 is the reached conclusion
		waitUntil(() -> AppDriver.texts(report).contains("运动达标"));
		// collapsed the report lists its first three rows; 展开 lists all five
		assertTrue(AppDriver.texts(report).containsAll(Arrays.asList("运动时长(分钟)", "有效时长(分钟)", "心率(次/分)", "点击展开")));
		// Collapsed, the report leaves out the fatigue row, which 展开 then shows.
		assertFalse(AppDriver.texts(report).contains("疲劳程度"));
		report.findViewById(R.id.rl_expand).performClick();
		assertTrue(AppDriver.texts(report).containsAll(Arrays.asList("呼吸困难", "疲劳程度", "点击收起")));
	}

	@Test
	public void exerciseStoppedBeforeTenMinutesIsNotRecorded() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002602");
		SportActivity sport = SportFlow.sportScreen(main, 0);
		SportFlow.startWithoutBand(sport);
		MovementActivity move = SportFlow.warmUp(sport);
		go(move);
		// 180 seconds is three minutes, well below the 10-minute minimum.
		SportFlow.exercise(move, 180, t -> 112, new ArrayList<DataSource>());
		// While the exercise runs, the start button pauses it.
		move.findViewById(R.id.btn_start).performClick();
		assertTrue(AppDriver.texts(move).contains("运动已暂停"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		move.findViewById(R.id.btn_end).performClick();
		assertEquals("运动时间太短，本次运动将不被记录，确定结束吗？", dialogMessage());
		pressInDialog(R.id.ok_btn);
		// Confirming ends the screen without opening any other, and the empty row list shows
		// nothing was committed.
		assertTrue(move.isFinishing());
		assertNull(shadowOf(move).getNextStartedActivity());
		assertTrue(sessions("13900002602").isEmpty());
	}

	@Test
	public void anExerciseWithoutAnEndClipForItsLengthIsCommittedWhenEnded() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002604");
		SportActivity sport = SportFlow.sportScreen(main, 0);
		SportFlow.startWithoutBand(sport);
		MovementActivity move = SportFlow.warmUp(sport);
		// a 25-minute exercise, while the content's end clip is for 20 minutes
		((FeeDoctorApplication) move.getApplication()).getSportModel().setDuration(25);
		go(move);
		// 605 seconds passes the 10-minute minimum, so ending now commits the session with 10
		// minutes.
		SportFlow.exercise(move, 605, t -> 112, new ArrayList<DataSource>());
		move.findViewById(R.id.btn_end).performClick();
		followVideo(move, RelaxVideoPlayActivity.class, R.id.videoview);
		assertEquals("10", sessions("13900002604").get(0).getString("duration"));
	}

	@Test
	public void contentWithoutANotReachedClipOrCoolDownVideosEndsOnTimeAndSkipsToTheReport() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002605");
		SportActivity sport = SportFlow.sportScreen(main, 0);
		SportFlow.startWithoutBand(sport);
		MovementActivity move = SportFlow.warmUp(sport);
		SportDataModel content = (SportDataModel) SportFlow.field(move, "sportDataModel");
		// Both pieces of content are emptied before go, so the exercise runs without them from its
		// first second.
		content.heartNotReach.setUrl("");
		content.end = null;
		go(move);
		// 90 a minute stays under the target of 110, so each feedback is the not-reached one, which has no clip
		SportFlow.exercise(move, 1205, t -> 90, new ArrayList<DataSource>());
		// The cool-down still opens after the full 20 minutes, with the duration recorded as 20.
		RelaxVideoPlayActivity coolDown = followVideo(move, RelaxVideoPlayActivity.class, R.id.videoview);
		assertEquals("20", sessions("13900002605").get(0).getString("duration"));
		// Skipping the cool-down goes straight to the completion screen.
		coolDown.findViewById(R.id.bt_skip).performClick();
		follow(coolDown, SportCompleteActivity.class);
	}

	@Test
	public void leavingDuringTheStartCountdownStartsNoSession() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002606");
		SportActivity sport = SportFlow.sportScreen(main, 0);
		SportFlow.startWithoutBand(sport);
		MovementActivity move = SportFlow.warmUp(sport);
		move.findViewById(R.id.btn_start).performClick();
		((HeaderView) move.findViewById(R.id.hv_readySport)).getChildAt(0).performClick();
		// The screen left is finishing, so it is destroyed here, as Android would, before time
		// passes.
		SportFlow.destroyFinished();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The countdown view is still visible six seconds later, so the 5 s countdown never ran
		// out.
		assertEquals("the countdown stopped with the screen", android.view.View.VISIBLE,
				move.findViewById(R.id.tv_readyCountdown).getVisibility());
	}

	@Test
	public void breathingVideoCountsOnlyWhenPlayedThrough() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002603");
		SportActivity sport = SportFlow.sportScreen(main, 1);
		// This breathing row asks only the download question; no band dialog follows.
		sport.findViewById(R.id.rl_bottom).performClick();
		pressInDialog(R.id.ok_btn);
		VideoPlayActivity2 video = followVideo(sport, VideoPlayActivity2.class, R.id.videoview);
		assertEquals("1/1 exercise1.mp4", ((android.widget.TextView) video.findViewById(R.id.tv_videoname)).getText().toString());

		video.findViewById(R.id.rl_left_close).performClick();
		assertEquals("运动还在进行中,确定结束当前运动吗", dialogMessage());
		pressInDialog(R.id.ok_btn);
		// Confirming the close brings a second warning, and cancelling it keeps the video playing
		// with nothing committed.
		assertEquals("您本次的运动时间太短了,没有起到康复效果,您真的尽力了吗?", dialogMessage());
		pressInDialog(R.id.cancel_btn);
		assertTrue(!video.isFinishing() && sessions("13900002603").isEmpty());

		// the clip is played its three times, then the session is committed
		for (int play = 0; play < 3; play++) {
			videoEnds(video, R.id.videoview);
		}
		// Only after the third completion does the video screen open the completion screen.
		SportCompleteActivity done = follow(video, SportCompleteActivity.class);
		// The breathing session is recorded with sport type 2, while the paused aerobic plan below
		// has type 1.
		assertEquals("2", sessions("13900002603").get(0).getString("sporttype"));
		assertEquals(android.view.View.VISIBLE, done.findViewById(R.id.ll_impedances).getVisibility());
	}

	@Test
	public void selfCheckDecidesTodaysPlan() throws Exception {
		final MainActivity main = SportFlow.homeWithScheme("13900002701");
		// Confirming with no item chosen brings a prompt instead of an advice dialog.
		SportAfterAssmentActivity check = SportFlow.selfCheck(main, 1);
		assertTrue(AppDriver.texts(check).contains("您还没有选择"));
		((android.view.ViewGroup) check.findViewById(R.id.nlv)).getChildAt(4).performClick();
		check.findViewById(R.id.tv_ok).performClick();
		assertEquals("如果你感到症状轻，可减量执行。请按时服药", dialogMessage());
		pressInDialog(R.id.ok_btn);
		follow(check, SportActivity.class);

		// Row 0 answered with its first item gives the advice to pause today's plan.
		check = SportFlow.selfCheck(main, 0, 0);
		assertEquals("建议您今天暂停执行方案，或者向您的医生咨询", dialogMessage());
		pressInDialog(R.id.ok_btn);
		assertTrue(check.isFinishing());
		waitUntil(() -> AppDriver.texts(main).contains("已暂停"));
		assertEquals("1", StandInServer.state().rows("sportpause").get(0).getString("sporttype"));
		// a paused plan does not open again today
		SportFlow.planRow(main, 0).findViewById(R.id.iv_bc).performClick();
		AppDriver.idle();
		// Tapping the paused row again opens no self-check.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
