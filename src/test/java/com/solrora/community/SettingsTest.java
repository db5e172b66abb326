package com.solrora.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.AboutUsActivity;
import com.solrora.activity.FeedbackActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MainGoodCommentActivity;
import com.solrora.activity.SettingActivity;
import com.solrora.activity.ShareActivity;
import com.solrora.activity.SupportHospitalActivity;
import com.solrora.auth.UserSession;
import com.solrora.share.WXEntryActivity;
import com.solrora.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Settings and the small screens around them (jobs 54-57): clearing the cache, the medication push switch, rating and
 * about, feedback, sharing the app, and the list of supported hospitals.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {


	/** Opens a screen from a row of the me tab, as the user taps it. */
	static <T extends android.app.Activity> T fromMeTab(int row, Class<T> screen) {
		MainActivity main = AppDriver.launch(MainActivity.class);
		// Index 4 is the fifth tab; the idle lets its content come up before the row is looked up
		// and clicked.
		MainActivity.tabBar.selectTab(4);
		AppDriver.idle();
		main.findViewById(row).performClick();
		Intent next = AppDriver.nextStarted(main);
		// Checking the started class first makes a wrong row fail here rather than as a confusing
		// launch error.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return AppDriver.launch(screen, next);
	}

	@Test
	public void settingsClearTheCacheSwitchMedicationPushAndOpenRatingAndAbout() throws Exception {
		AppDriver.signIn("13900054001", "walk4321");
		// With storage reported mounted, the external cache dir is used, and the 1536 bytes
		// written there are what the screen measures: 1536 / 1024 = 1.50KB.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "article.html");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[1536]);
		out.close();

		SettingActivity settings = fromMeTab(R.id.setting_rl, SettingActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.cache_size_tv);
		assertEquals("1.50KB", size.getText().toString());
		// Clearing deletes the file and refreshes the label in the same click, so no waiting is
		// needed before the two checks.
		settings.findViewById(R.id.clear_cache_rl).performClick();
		assertFalse(cached.exists());
		assertEquals("0.0B", size.getText().toString());

		CheckBox push = (CheckBox) settings.findViewById(R.id.medicine_msg_push_tip);
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(settings));
		assertTrue(AppDriver.shows(settings, settings.getString(R.string.jPush_close)));
		// A fresh SettingActivity shows the switch off, so the choice is stored outside the
		// screen, not only in the CheckBox.
		assertFalse("kept for the next visit",
				((CheckBox) AppDriver.launch(SettingActivity.class).findViewById(R.id.medicine_msg_push_tip)).isChecked());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(settings));

		settings.findViewById(R.id.good_comment_rl).performClick();
		MainGoodCommentActivity rate = AppDriver.launch(MainGoodCommentActivity.class, AppDriver.nextStarted(settings));
		// Only the last URL the rating screen's WebView loaded is checked, for the given text.
		assertTrue(shadowOf((WebView) rate.findViewById(R.id.article_detail_wv)).getLastLoadedUrl().contains("com.feedoctor"));
		settings.findViewById(R.id.about_us_rl).performClick();
		AboutUsActivity about = AppDriver.launch(AboutUsActivity.class, AppDriver.nextStarted(settings));
		// The version line is built from the same string resource and app version the screen uses,
		// so this holds whatever the version is.
		assertTrue(AppDriver.texts(about).contains(about.getString(R.string.account_version, CommonUtils.AppInfoUtil.getAppVersion(about))));
	}

	@Test
	public void feedbackIsRefusedEmptyAndSentOtherwise() {
		AppDriver.signIn("13900055001", "walk4321");
		final String me = UserSession.getUserId();
		final FeedbackActivity feedback = fromMeTab(R.id.feedback_rl, FeedbackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.content_et);
		// Spaces alone count as empty: the hint shows and no feedback row is stored for this user.
		content.setText("   ");
		feedback.findViewById(R.id.submit_btn).performClick();
		assertTrue(AppDriver.shows(feedback, "请填写反馈内容"));
		assertEquals(0, CommunityTest.count("feedback", "usercode", me));

		content.setText("希望增加夜间模式");
		// After 8 characters the counter reads 112, consistent with a 120-character limit counting
		// down.
		assertEquals("112字", ((TextView) feedback.findViewById(R.id.left_count_et)).getText().toString());
		feedback.findViewById(R.id.submit_btn).performClick();
		assertTrue("sent", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CommunityTest.count("feedback", "usercode", me) == 1;
			}
		}));
		// Closing follows the server's answer on a delay, so each poll moves the looper 300 ms;
		// the result of this wait is checked by the next line.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Ui.idleFor(300);
				return feedback.isFinishing();
			}
		});
		assertTrue("the screen closes after the server's answer", feedback.isFinishing());
	}

	@Test
	public void shareTheAppToWeChat() {
		AppDriver.signIn("13900056001", "walk4321");
		SettingActivity settings = fromMeTab(R.id.setting_rl, SettingActivity.class);
		settings.findViewById(R.id.share_rl).performClick();
		ShareActivity share = AppDriver.launch(ShareActivity.class, AppDriver.nextStarted(settings));
		assertTrue(AppDriver.texts(share).containsAll(java.util.Arrays.asList("朋友圈", "微信", "微博", "QQ空间", "QQ")));
		share.findViewById(R.id.wx_iv).performClick();
		AppDriver.idle();
		// Each click is followed by an idle so the toast read is the one that click produced.
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.qq_iv).performClick();
		AppDriver.idle();
		assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
		// Built with no intent, the WeChat answer screen finishes itself during setup.
		assertTrue("WeChat's answer screen closes itself", Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}

	@Test
	public void supportedHospitalsAreListedFromTheRehabTab() {
		AppDriver.signIn("13900057001", "walk4321");
		MainActivity main = AppDriver.launch(MainActivity.class);
		// The row is clicked on the main screen as it first opens, with no tab chosen.
		main.findViewById(R.id.rl_more_hospital).performClick();
		SupportHospitalActivity hospitals = AppDriver.launch(SupportHospitalActivity.class, AppDriver.nextStarted(main));
		ListView list = ((PullToRefreshListView) hospitals.findViewById(R.id.lv_support_hospital)).getRefreshableView();
		assertTrue(Ui.row(list, "第一康复医院") != null);
		assertTrue(Ui.row(list, "市呼吸病研究所") != null);
		// A hidden load-failure view shows the list came from a successful answer, not only from
		// the rows being present.
		assertEquals(View.GONE, hospitals.findViewById(R.id.layout_load_fail).getVisibility());
	}
}
