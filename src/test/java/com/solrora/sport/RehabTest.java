/*
 * Robolectric tests with native graphics that drive the rehab screens from the home screen.
 * SportFlow does the shared steps. homeWithScheme gives a MainActivity for a signed-in number.
 * follow(screen, X.class) returns the X screen the given screen started, and further steps and
 * asserts act on that returned screen. waitUntil polls a condition, and settle lets the given
 * milliseconds pass. StandInServer.state() changes the server's data during a test, and
 * AppDriver.post adds rows to it.
 */
package com.solrora.sport;

import static com.solrora.sport.SportFlow.dialogMessage;
import static com.solrora.sport.SportFlow.follow;
import static com.solrora.sport.SportFlow.pressInDialog;
import static com.solrora.sport.SportFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.applibs.widget.pulltorefresh.PullToRefreshGridView;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.*;
import com.solrora.auth.UserSession;
import com.solrora.config.AppConstants;
import com.solrora.standin.StandInServer;
import com.solrora.widget.CommonVideoView;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** The rehab tab (job 24), syncing the doctor's scheme (25) and the screens it leads to (28-31). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RehabTest {

	/**
	 * texts returns a List, so contains needs one view's whole text to match; the test can't pass
	 * on a fragment, which is why the home count is matched as " 1/36 " with its spaces.
	 */
	private static void waitForText(final Activity screen, final String text) {
		waitUntil(() -> AppDriver.texts(screen).contains(text));
	}

	/**
	 * setRefreshing starts the scroll view's pull-to-refresh; the home then gets 1500 ms to reload
	 * before it is checked.
	 */
	private static void pullDown(MainActivity main) throws Exception {
		((PullToRefreshScrollView) main.findViewById(R.id.ptr_sc)).setRefreshing();
		SportFlow.settle(1500);
	}

	private static int medalCount(MyMedalActivity medals) {
		return ((PullToRefreshGridView) medals.findViewById(R.id.pull_grid_view)).getRefreshableView().getAdapter().getCount();
	}

	@Test
	public void homeShowsTheSchemeAndRemindsOnceWhenItHasExpired() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002401");
		String shown = AppDriver.texts(main).toString();
		// These use the joined text of all views, so a substring of any view counts.
		for (String text : new String[] {"有氧步行", "呼吸训练", "执行中", "第1周 已完成0.0%", "第一康复医院", "缩唇呼吸训练"}) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		// twelve weeks later the course is over: the home offers no plan and reminds of the follow-up visit
		assertTrue(StandInServer.state().backdateScheme("13900002401", 84));
		pullDown(main);
		assertEquals("您的复诊时间快到了，请按时复诊", dialogMessage());
		pressInDialog(R.id.ok_btn);
		assertTrue(AppDriver.texts(main).contains("1268人已参加"));
		// Kept so the second pull can show that no new reminder dialog appeared and this one was
		// not shown again.
		Dialog reminder = ShadowDialog.getLatestDialog();
		pullDown(main);
		assertTrue(ShadowDialog.getLatestDialog() == reminder && !reminder.isShowing());
	}

	@Test
	public void introductionLeadsToSyncingTheDoctorsScheme() throws Exception {
		SportFlow.freshProcess();
		AppDriver.signIn("13900002501", "pass1234");
		MainActivity main = AppDriver.launch(MainActivity.class);
		// the scheme offered at start is put off
		follow(main, PatientDataValidationActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitForText(main, "1268人已参加");

		main.findViewById(R.id.iv_banner).performClick();
		FeeRecoveryIntroduceActivity intro = follow(main, FeeRecoveryIntroduceActivity.class);
		assertTrue(intro.getIntent().getStringExtra("url").endsWith("/heartrecovery/upload/rehab/introduce.html"));
		intro.findViewById(R.id.btn_support_hospital).performClick();
		waitForText(follow(intro, SupportHospitalActivity.class), "市呼吸病研究所");

		intro.findViewById(R.id.btn_sync_scheme).performClick();
		SyncDoctorSchemeActivity sync = follow(intro, SyncDoctorSchemeActivity.class);
		// The sync screen starts the validation screen itself, before its scheme texts are
		// checked.
		PatientDataValidationActivity check = follow(sync, PatientDataValidationActivity.class);
		String scheme = AppDriver.texts(sync).toString();
		for (String text : new String[] {"王医生", "第一康复医院", "2024-03-01 10:00:00", "2L/min", "有氧步行"}) {
			assertTrue(text + " in " + scheme, scheme.contains(text));
		}
		// The ID number is shown masked.
		assertTrue(AppDriver.texts(check).contains("11010119550101****"));
		check.findViewById(R.id.btn_confirm).performClick();
		// The validation confirm gets 1000 ms to reach the server before the scheme is confirmed.
		SportFlow.settle(1000);
		sync.findViewById(R.id.btn_confirm).performClick();
		// Confirming the scheme finishes the intro too, and the home then shows the first of 36.
		assertTrue(intro.isFinishing());
		waitForText(main, " 1/36 ");
	}

	@Test
	public void specificTrainingVideoPlaysFromItsDownload() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002801");
		main.findViewById(R.id.rl_more_specificTraining).performClick();
		final SpecificTraningActivity list = follow(main, SpecificTraningActivity.class);
		waitForText(list, "上肢力量训练");
		AbsListView grid = (AbsListView) ((PullToRefreshGridView) list.findViewById(R.id.ptgv_specific)).getRefreshableView();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		final PlaySpecificVideoActivity play = follow(list, PlaySpecificVideoActivity.class);
		VideoView video = ((CommonVideoView) play.findViewById(R.id.videoView)).getVideoView();
		// The expected local file is videoDirPath followed by the MD5 of the media URL.
		// String.valueOf turns a URI that is not yet set into "null", so the wait keeps polling
		// until the view plays from that file.
		String local = AppConstants.videoDirPath + MD5Tools.toMD5(SportFlow.media("specific1.mp4"));
		waitUntil(() -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith(local));
	}

	@Test
	public void planHistoryShowsTheCurrentScheme() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900002901");
		main.findViewById(R.id.rl_treament_state).performClick();
		RecoverySchemeActivity plans = follow(main, RecoverySchemeActivity.class);
		waitForText(plans, "当前方案");
		String shown = AppDriver.texts(plans).toString();
		assertTrue(shown, shown.contains("王医生") && shown.contains("呼吸与危重症医学科") && shown.contains("12"));
	}

	@Test
	public void gradeAndMedalsOpenFromTheMeTab() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900003001");
		// Opens the me tab and gives it 500 ms to lay out its rows.
		main.findViewById(R.id.tabBar_btn5).performClick();
		SportFlow.settle(500);
		main.findViewById(R.id.rl_my_madal).performClick();
		MyMedalActivity medals = follow(main, MyMedalActivity.class);
		waitForText(medals, "累计30天");
		assertFalse(AppDriver.texts(medals).contains("加载失败，点击重试"));
		// The grid's item count after the first load is compared with the count after reopening;
		// equal counts mean a medal was not added twice.
		int shown = medalCount(medals);
		medals.onBackPressed();
		main.findViewById(R.id.rl_my_madal).performClick();
		MyMedalActivity again = follow(main, MyMedalActivity.class);
		waitForText(again, "累计30天");
		assertEquals("reopened, each medal once", shown, medalCount(again));
		main.findViewById(R.id.rl_feerecovery_cl).performClick();
		waitForText(follow(main, FeeRecoveryGradeActivity.class), "康复KF1级");
	}

	@Test
	public void sportFeedListsSessionPosts() throws Exception {
		MainActivity main = SportFlow.homeWithScheme("13900003101");
		// a finished session shared to the feed with its picture, as SportCompleteActivity posts it
		AppDriver.post("quanzi/info/save.page", "userId=" + UserSession.getUserId() + "&tag=1&imgNames=upload/quanzi/cup.png&content="
				+ URLEncoder.encode("今天已完成第3次有氧运动", "UTF-8"));

		SportActivity sport = SportFlow.sportScreen(main, 0);
		waitForText(sport, "今天已完成第3次有氧运动");
		// findViewById returns the first iv_pic in the list, i.e. the picture of the first row
		// that has one.
		assertEquals("the post's picture is shown", android.view.View.VISIBLE,
				sport.findViewById(R.id.otherDynamicListView).findViewById(R.id.iv_pic).getVisibility());
		sport.findViewById(R.id.rl_other).performClick();
		waitForText(follow(sport, SportDynamicActivity.class), "今天已完成第3次有氧运动");
	}
}
