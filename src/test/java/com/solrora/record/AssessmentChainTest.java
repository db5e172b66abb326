package com.solrora.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.AcuteSharpenActivity;
import com.solrora.activity.AfterDiastolicFev1Activity;
import com.solrora.activity.BorgActivity;
import com.solrora.activity.CLTActivity;
import com.solrora.activity.CatTestActivity;
import com.solrora.activity.CircleAskAnswerDetailActivity;
import com.solrora.activity.CompileCopdDiseaseActivity;
import com.solrora.activity.MMRCActivity;
import com.solrora.activity.MoreDescribeActivity;
import com.solrora.activity.RecordDetectionExamActivity;
import com.solrora.activity.RecordDetectionFinishActivity;
import com.solrora.auth.UserSession;
import com.solrora.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Job 17, the questionnaire chain: the CLT from its intro (MoreDescribeActivity, ENTER_CLT) to its saved
 * score; then the screens its callers open: CAT, mMRC, Borg, the ACT exam and the A-D grade.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentChainTest {

	private static final int[] BOXES = {R.id.radioButonFrist, R.id.radioButonSecond, R.id.radioButonThird,
			R.id.radioButonFourth, R.id.radioButonFifth, R.id.radioButonSixth};

	private static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int[] all(int box, int pages) {
		int[] boxes = new int[pages];
		Arrays.fill(boxes, box);
		return boxes;
	}

	/** Taps these boxes on the pages of a questionnaire that opens itself anew per page, from this page on. */
	private static <T extends Activity> Intent answer(Class<T> screen, Intent next, int page, int... boxes) {
		for (int box : boxes) {
			T shown = AppDriver.launch(screen, next);
			assertEquals(String.valueOf(page++), text(shown, R.id.pageCountTextView));
			shown.findViewById(BOXES[box]).performClick();
			next = AppDriver.nextStarted(shown);
		}
		return next;
	}

	private static RecordDetectionFinishActivity result(Intent started) {
		assertEquals(RecordDetectionFinishActivity.class.getName(), started.getComponent().getClassName());
		return AppDriver.launch(RecordDetectionFinishActivity.class, started);
	}

	/** Sends the result and returns the score the stand-in stored under the checktype. */
	private static String submit(RecordDetectionFinishActivity finish, String checktype) {
		finish.findViewById(R.id.submit_btn).performClick();
		String score = RecordTab.waitForRow("selfcheck", "checktype", checktype).getString("score");
		assertTrue(RecordTab.finished(finish));
		return score;
	}

	@Test
	public void theCltFromItsIntroIsScoredShownAndSaved() {
		AppDriver.signIn("13900000217", "pass1234");
		MoreDescribeActivity intro = AppDriver.launch(MoreDescribeActivity.class,
				to(MoreDescribeActivity.class).putExtra(MoreDescribeActivity.EXTRA_ENTER, MoreDescribeActivity.ENTER_CLT));
		// the intro keeps the layout's texts, made full-width
		assertEquals("ＣＬＴ评估说明", text(intro, R.id.titleTv));
		intro.findViewById(R.id.startTestImageButton).performClick();
		// 15 pages scored 0 to 5 by the box: the fourth on page 1, the third on the others, 3 + 14 * 2 = 31
		int[] boxes = all(2, 15);
		boxes[0] = 3;
		RecordDetectionFinishActivity finish = result(answer(CLTActivity.class, AppDriver.nextStarted(intro), 1, boxes));
		// shown and saved scaled to 100 by 4/3 in whole points: 31 * 4 / 3 = 41
		assertEquals(Arrays.asList("CLT评估说明", "41", "提交"), AppDriver.texts(finish));
		assertEquals("41", submit(finish, "6"));
	}

	@Test
	public void cltStepsBackUndoingAnAnswerAndItsResultLeadsBackToTheLastPage() {
		AppDriver.startServer();
		CLTActivity first = AppDriver.launch(CLTActivity.class, to(CLTActivity.class).putExtra("startTask", 1));
		first.findViewById(R.id.radioButonSixth).performClick();
		CLTActivity second = AppDriver.launch(CLTActivity.class, AppDriver.nextStarted(first));
		second.onBackPressed();
		CLTActivity again = AppDriver.launch(CLTActivity.class, AppDriver.nextStarted(second));
		assertEquals("1", text(again, R.id.pageCountTextView));
		assertTrue(((CheckBox) again.findViewById(R.id.radioButonSixth)).isChecked());
		// the 5 is replaced by 0, then 14 pages of 1
		again.findViewById(R.id.radioButonFrist).performClick();
		Intent done = answer(CLTActivity.class, AppDriver.nextStarted(again), 2, all(1, 14));
		assertEquals(14, done.getIntExtra(CLTActivity.EXTRA_TOTAL_SCORE, -1));
		RecordDetectionFinishActivity finish = result(done);
		assertEquals("18", text(finish, R.id.score_nv));

		finish.onBackPressed();
		CLTActivity last = AppDriver.launch(CLTActivity.class, AppDriver.nextStarted(finish));
		assertEquals("15", text(last, R.id.pageCountTextView));
		assertTrue(((CheckBox) last.findViewById(R.id.radioButonSecond)).isChecked());
		last.findViewById(R.id.radioButonSixth).performClick();
		assertEquals(18, AppDriver.nextStarted(last).getIntExtra(CLTActivity.EXTRA_TOTAL_SCORE, -1));
	}

	@Test
	public void catMmrcAndBorgResultsShowTheirBandAndAreSavedUnderTheirChecktype() {
		AppDriver.signIn("13900000317", "pass1234");
		// CAT as HealthQualityActivity opens it: 8 pages scored 1 to 5, 7 * 3 + 2 = 23, the 21-30 band
		Intent cat = to(CatTestActivity.class).putExtra(CatTestActivity.EXTRA_ENTER_MMRC, 0).putExtra("startTask", 1);
		int[] boxes = all(2, 8);
		boxes[7] = 1;
		RecordDetectionFinishActivity catResult = result(answer(CatTestActivity.class, cat, 1, boxes));
		assertEquals(Arrays.asList("CAT评估", "23", "严重"), AppDriver.texts(catResult).subList(0, 3));
		assertEquals("23", submit(catResult, "2"));

		// mMRC alone: the box is the grade
		MMRCActivity mmrc = AppDriver.launch(MMRCActivity.class, to(MMRCActivity.class).putExtra("startTask", 1));
		mmrc.findViewById(R.id.radioButonFourth).performClick();
		RecordDetectionFinishActivity mmrcResult = result(AppDriver.nextStarted(mmrc));
		assertEquals(Arrays.asList("改善呼吸困难", "3", "3级", "3级：在平地行走约100米或数分钟后需要停下来喘气"),
				AppDriver.texts(mmrcResult).subList(0, 4));
		assertEquals("3", submit(mmrcResult, "3"));

		// Borg as a task row opens it for the record: the fifth of nine levels is 4
		BorgActivity borg = AppDriver.launch(BorgActivity.class, to(BorgActivity.class).putExtra(BorgActivity.EXTRA_ENTER, BorgActivity.ENTER_TYPE_RECORD));
		borg.findViewById(R.id.radioButonFifth).performClick();
		RecordDetectionFinishActivity borgResult = result(AppDriver.nextStarted(borg));
		assertEquals(Arrays.asList("Borg呼吸困难评估", "4", "4级", "4 中度的呼吸困难"), AppDriver.texts(borgResult).subList(0, 4));
		assertEquals("4", submit(borgResult, "5"));
	}

	@Test
	public void theGradeGoesFromCatThroughMmrcAndFev1ToItsGroup() {
		AppDriver.signIn("13900000417", "pass1234");
		PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("fev1", "2.0");
		// CAT as ComprehensiveAssessmentActivity opens it: 8 * 2 = 16, then mMRC leads on instead of to a result
		Intent cat = to(CatTestActivity.class).putExtra(CatTestActivity.EXTRA_ENTER_MMRC, 1).putExtra("startTask", 1);
		MMRCActivity mmrc = AppDriver.launch(MMRCActivity.class, answer(CatTestActivity.class, cat, 1, all(1, 8)));
		mmrc.findViewById(R.id.radioButonThird).performClick();
		AfterDiastolicFev1Activity fev1 = AppDriver.launch(AfterDiastolicFev1Activity.class, AppDriver.nextStarted(mmrc));
		fev1.findViewById(R.id.next_bt).performClick();
		assertTrue(AppDriver.shows(fev1, "请先完成慢阻肺综合评估"));
		// a lone "." is no value either
		((EditText) fev1.findViewById(R.id.fev1_et)).setText(".");
		fev1.findViewById(R.id.next_bt).performClick();
		assertTrue(AppDriver.shows(fev1, "请先完成慢阻肺综合评估"));
		// 0.9 of a predicted 2.0 is 45%: the 30-50% level 3
		((EditText) fev1.findViewById(R.id.fev1_et)).setText("0.9");
		fev1.findViewById(R.id.next_bt).performClick();
		Intent toFlareUps = AppDriver.nextStarted(fev1);
		assertEquals(3, toFlareUps.getIntExtra("level", 0));

		AcuteSharpenActivity flareUps = AppDriver.launch(AcuteSharpenActivity.class, toFlareUps);
		flareUps.findViewById(R.id.commit_bt).performClick();
		assertTrue(AppDriver.shows(flareUps, "请选择一项"));
		flareUps.findViewById(R.id.rl_acute_once).performClick();
		flareUps.findViewById(R.id.commit_bt).performClick();
		// CAT >= 10 is many symptoms, level 3 is high risk: group D, saved as index 3
		assertEquals(Arrays.asList("确定", "D级"), RecordTab.dialogTexts());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals("3", RecordTab.waitForRow("selfcheck", "checktype", "4").getString("score"));
		assertTrue(RecordTab.finished(flareUps));
	}

	@Test
	public void catBackFromMmrcStaysInTheChainButALaterCatWithoutItEndsAtItsResult() {
		AppDriver.startServer();
		PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("fev1", "2.5");
		// a type-7 task row opens CAT leading on to mMRC: 8 * 2 = 16
		Intent chain = to(CatTestActivity.class).putExtra(CatTestActivity.EXTRA_ENTER_MMRC, 1).putExtra("startTask", 1);
		MMRCActivity mmrc = AppDriver.launch(MMRCActivity.class, answer(CatTestActivity.class, chain, 1, all(1, 8)));
		// back from mMRC reopens CAT's last page, and answering it again leads on to mMRC: 16 - 2 + 3 = 17
		mmrc.onBackPressed();
		Intent again = answer(CatTestActivity.class, AppDriver.nextStarted(mmrc), 8, 2);
		assertEquals(MMRCActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(17, again.getIntExtra(CatTestActivity.EXTRA_TOTAL_SCORE, -1));
		mmrc = AppDriver.launch(MMRCActivity.class, again);
		mmrc.findViewById(R.id.radioButonThird).performClick();
		AfterDiastolicFev1Activity fev1 = AppDriver.launch(AfterDiastolicFev1Activity.class, AppDriver.nextStarted(mmrc));
		// 2.0 is exactly 80% of a predicted 2.5: level 1
		((EditText) fev1.findViewById(R.id.fev1_et)).setText("2");
		fev1.findViewById(R.id.next_bt).performClick();
		assertEquals(1, AppDriver.nextStarted(fev1).getIntExtra("level", 0));

		// a type-5 task row opens CAT with startTask alone: 8 * 1 = 8, shown on CAT's own result
		Intent alone = to(CatTestActivity.class).putExtra("startTask", 1);
		assertEquals("8", text(result(answer(CatTestActivity.class, alone, 1, all(0, 8))), R.id.score_nv));
	}

	@Test
	public void theActExamSumsItsAnswersIntoItsControlBand() {
		AppDriver.signIn("13900000517", "pass1234");
		// as RecordDetectionActivity opens it; the fourth answer of each of 5 questions scores 4
		Intent next = to(RecordDetectionExamActivity.class).putExtra("fileResid", R.raw.act).putExtra("nextQuestionNo", 1);
		for (int q = 1; q <= 5; q++) {
			RecordDetectionExamActivity exam = AppDriver.launch(RecordDetectionExamActivity.class, next);
			assertEquals(q + "/5", text(exam, R.id.exam_index_tv));
			((ListView) exam.findViewById(R.id.record_answers_lv)).performItemClick(null, 3, 0);
			next = AppDriver.nextStarted(exam);
		}
		RecordDetectionFinishActivity finish = result(next);
		assertEquals(Arrays.asList("哮喘控制测试(ACT)", "20", "基本控制"), AppDriver.texts(finish).subList(0, 3));
		assertEquals("20", submit(finish, "0"));
	}

	@Test
	public void aChildExamAnswerKeptWithSubmitAfterGoingBackCountsOnce() {
		AppDriver.signIn("13900000717", "pass1234");
		// the children's ACT: 4 questions for the child scored 0 to 3, then 3 for the parent scored 6 to 0
		Intent next = to(RecordDetectionExamActivity.class).putExtra("fileResid", R.raw.act_child).putExtra("nextQuestionNo", 1);
		for (int q = 1; q <= 7; q++) {
			RecordDetectionExamActivity exam = AppDriver.launch(RecordDetectionExamActivity.class, next);
			if (q == 3) {
				// back to question 2, whose answer is shown chosen and kept with 提交
				exam.onBackPressed();
				RecordDetectionExamActivity second = AppDriver.launch(RecordDetectionExamActivity.class, AppDriver.nextStarted(exam));
				assertEquals("2/7", text(second, R.id.exam_index_tv));
				second.findViewById(R.id.submit_btn).performClick();
				exam = AppDriver.launch(RecordDetectionExamActivity.class, AppDriver.nextStarted(second));
			}
			assertEquals(q + "/7", text(exam, R.id.exam_index_tv));
			((AdapterView<?>) exam.findViewById(R.id.record_answers_lv)).performItemClick(null, q <= 4 ? 2 : 1, 0);
			next = AppDriver.nextStarted(exam);
		}
		// 4 * 2 + 3 * 5 = 23, question 2 counted once
		assertEquals("23", text(result(next), R.id.score_nv));
	}

	@Test
	public void aChildrensActResultTakesTheChildrensBandsAndIsSavedUnderChecktype1() {
		AppDriver.signIn("13900000817", "pass1234");
		// as the exam opens it when its last question is a children's (type 2) one: 23 is fully controlled for children
		RecordDetectionFinishActivity finish = AppDriver.launch(RecordDetectionFinishActivity.class,
				to(RecordDetectionFinishActivity.class).putExtra("qType", 2).putExtra("totalScore", 23));
		assertTrue(AppDriver.texts(finish).toString(), AppDriver.texts(finish).containsAll(Arrays.asList("23", "完全控制")));
		assertEquals("23", submit(finish, "1"));
	}

	@Test
	public void aQuestionTappedInTheFlareUpQuestionListOpensItsDetail() throws Exception {
		AppDriver.signIn("13900000617", "pass1234");
		AppDriver.post("wendapatients/info/save.page", "usercode=" + UserSession.getUserId() + "&content=" + java.net.URLEncoder.encode("痰多怎么办", "UTF-8"));
		// AcuteBreakFragment (type 3) and BreathHardIndexFragment (type 4) list the questions alike
		for (int type = 3; type <= 4; type++) {
			CompileCopdDiseaseActivity list = AppDriver.launch(CompileCopdDiseaseActivity.class, to(CompileCopdDiseaseActivity.class).putExtra("TYPE", type));
			RecordTab.layout(list);
			final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.circle_askanswer_lv)).getRefreshableView();
			assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() > 1));
			rows.performItemClick(null, 1, 0);
			CircleAskAnswerDetailActivity detail = AppDriver.launch(CircleAskAnswerDetailActivity.class, AppDriver.nextStarted(list));
			assertTrue(AppDriver.shows(detail, "痰多怎么办"));
		}
	}
}
