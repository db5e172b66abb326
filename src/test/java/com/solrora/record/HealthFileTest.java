/*
 * Fills the diary through screens and direct server posts, then opens CopdHealthFileActivity and
 * checks its log page, month counts, links to sport appraisal and the year's assessment table. The
 * month counts and table cells come from the saved rows, so every save is awaited before the file
 * is opened. drawnTexts reads text from custom-drawn views through ShadowCanvas, because such
 * views have no TextView children to search.
 */
package com.solrora.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CompileCopdDiseaseActivity;
import com.solrora.activity.CopdHealthFileActivity;
import com.solrora.activity.HealthQualityDetailActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.RecordAttackActivity;
import com.solrora.activity.SportCompleteActivity;
import com.solrora.activity.fragment.CopdAssessmentFragment;
import com.solrora.auth.UserSession;
import com.solrora.mode.SFQuestionTypeEnum;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 18: the COPD health file (Me tab) shows the diary in its log and month summary, and the year's assessment scores. */
@RunWith(RobolectricTestRunner.class)
public class HealthFileTest {

	/** The texts a custom-drawn view draws at the given size. */
	private static List<String> drawnTexts(View view, int width, int height) {
		// Exact measuring and layout come first because an unmeasured view has zero size and may
		// draw nothing.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// ShadowCanvas records each drawText call in order, so the list keeps draw order, which
		// the month lookup below relies on.
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	@Test
	public void theMonthCountsTheDiarysSymptomsAndTheYearTableTheScores() throws Exception {
		AppDriver.signIn("13900000018", "pass1234");
		MainActivity main = RecordTab.open();
		main.findViewById(R.id.havesymptom_rl).performClick();
		CompileCopdDiseaseActivity symptoms = AppDriver.launch(CompileCopdDiseaseActivity.class, AppDriver.nextStarted(main));
		// These two rows show in the log as "呼吸困难,双下肢水肿", as asserted further down.
		symptoms.findViewById(R.id.cough_rl).performClick();
		symptoms.findViewById(R.id.edema_rl).performClick();
		((HeaderView) symptoms.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		assertTrue(RecordTab.finished(symptoms));
		main.findViewById(R.id.acute_break_rl).performClick();
		RecordAttackActivity attack = AppDriver.launch(RecordAttackActivity.class, AppDriver.nextStarted(main));
		attack.findViewById(R.id.submit_btn).performClick();
		// Waiting for this user's attack row makes sure "急性发作1次" counts it before the file loads.
		RecordTab.waitForRow("attack", "usercode", UserSession.getUserId());
		// a dose taken, as UseMedicineRequest sends it from the older record screen
		AppDriver.post("yongyao/save.page", "userId=" + UserSession.getUserId() + "&drugName=" + java.net.URLEncoder.encode("噻托溴铵", "UTF-8")
				+ "&time=" + java.net.URLEncoder.encode(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), "UTF-8"));

		// the SF-36 health-change part (one question, its second answer scores 4)
		HealthQualityDetailActivity change = AppDriver.launch(HealthQualityDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HealthQualityDetailActivity.class)
						.putExtra("TYPE", SFQuestionTypeEnum.values()[0].getSFQuestionTypeEnum(11)));
		AssessmentTest.answerAll(change, 1, 1);
		change.findViewById(R.id.submit_btn).performClick();
		// The health-change score is stored under checktype "11".
		assertEquals("4", RecordTab.waitForRow("selfcheck", "checktype", "11").getString("score"));

		// the day's step goal and step count, as another client of the server saves them in the COPD diary
		AppDriver.post("jilu/copddiarysave.page", "userId=" + UserSession.getUserId() + "&exerciseaim=6000&exerciseamount=3500");

		// Tab 4 holds the history row; idle lets the tab switch finish before the tap.
		MainActivity.tabBar.selectTab(4);
		AppDriver.idle();
		main.findViewById(R.id.rl_feerecovery_history).performClick();
		CopdHealthFileActivity file = AppDriver.launch(CopdHealthFileActivity.class, AppDriver.nextStarted(main));
		assertTrue(AppDriver.shows(file, "呼吸困难1次"));
		assertTrue(AppDriver.texts(file).contains("双下肢水肿1次"));
		assertTrue(AppDriver.texts(file).containsAll(java.util.Arrays.asList("症状", "氧疗", "住院情况", "肺功能", "用药", "就诊记录", "康复运动")));
		// The message argument prints every text on the screen if the check fails.
		assertTrue(AppDriver.texts(file).toString(), AppDriver.texts(file).containsAll(java.util.Arrays.asList("急性发作1次", "服用药物1次", "其他0次")));
		// the log page (全部) lists the day's diary entry though there is no exercise history
		assertTrue(AppDriver.shows(file, "症状：呼吸困难,双下肢水肿"));
		assertTrue(AppDriver.texts(file).contains("目标步数：6000步\n实际步数：3500步"));

		List<String> changeTable = drawnTexts(file.findViewById(R.id.tl11), 480, 150);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// month labels then each month's score: this month's cell follows its label
		assertTrue(changeTable.toString(), changeTable.containsAll(java.util.Arrays.asList("生活质量评估-健康变化评估(得分越高越好)", "4")));
		// Calendar.MONTH is zero-based, so in March MONTH is 2 and the label is "3月"; the next
		// drawn text after the label is that month's cell.
		assertEquals(changeTable.toString(), "4", changeTable.get(changeTable.indexOf((month + 1) + "月") + 1));
	}

	@Test
	public void anUnratedSportOpensItsAppraisalWithItsMinutesFromTheLogAndTheWeek() {
		AppDriver.signIn("13900000218", "pass1234");
		// a 20-minute session, committed as CommitSportRequest sends it and not yet rated
		AppDriver.post("ios/tjyd.json", "userId=" + UserSession.getUserId() + "&phone=13900000218&sporttype=2&duration=20&starttime="
				+ System.currentTimeMillis());
		final CopdHealthFileActivity file = AppDriver.launch(CopdHealthFileActivity.class);

		// the log page (全部): the record's "待评价" button
		final View[] rate = new View[1];
		// The log loads asynchronously, so each poll lays out again; the one-element array carries
		// the view out of the lambda, whose captured locals must stay effectively final.
		assertTrue(AppDriver.waitFor(() -> {
			RecordTab.layout(file);
			rate[0] = file.findViewById(R.id.tv_no_appraise);
			return rate[0] != null && rate[0].isShown();
		}));
		rate[0].performClick();
		Intent appraise = AppDriver.nextStarted(file);
		assertEquals(SportCompleteActivity.class.getName(), appraise.getComponent().getClassName());
		// useTime carries the session's 20 minutes to the appraisal screen.
		assertEquals(20, appraise.getIntExtra("useTime", 0));

		// the week page: the record's row in the sport history
		((ViewPager) file.findViewById(R.id.fragment_tabmain_viewPager)).setCurrentItem(1, false);
		final ViewGroup days = (ViewGroup) file.findViewById(R.id.sportHistoryListView);
		assertTrue(AppDriver.waitFor(() -> days.getChildCount() > 0));
		((ViewGroup) days.getChildAt(0).findViewById(R.id.inner_lllv)).getChildAt(0).performClick();
		appraise = AppDriver.nextStarted(file);
		assertEquals(SportCompleteActivity.class.getName(), appraise.getComponent().getClassName());
		assertEquals(20, appraise.getIntExtra("useTime", 0));
	}

	@Test
	public void theAssessmentYearCannotGoPastThisYear() {
		AppDriver.signIn("13900000118", "pass1234");
		CopdHealthFileActivity file = AppDriver.launch(CopdHealthFileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CopdHealthFileActivity.class).putExtra("from", 2));
		View assessment = null;
		// The assessment view is taken from the attached CopdAssessmentFragment; if none is
		// attached, assessment stays null and the clicks below throw.
		for (android.support.v4.app.Fragment f : file.getSupportFragmentManager().getFragments()) {
			if (f instanceof CopdAssessmentFragment) {
				assessment = f.getView();
			}
		}
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Going right from this year shows "不能超过当前年份" and leaves the shown year unchanged, while
		// going left steps back one year.
		assessment.findViewById(R.id.right).performClick();
		assertTrue(AppDriver.texts(file).contains("不能超过当前年份"));
		assertEquals(String.valueOf(year), ((android.widget.TextView) assessment.findViewById(R.id.tv_data)).getText().toString());
		assessment.findViewById(R.id.left).performClick();
		assertEquals(String.valueOf(year - 1), ((android.widget.TextView) assessment.findViewById(R.id.tv_data)).getText().toString());
	}
}
