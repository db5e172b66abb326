/*
 * Drives the periodic assessment screens under Robolectric. Each test walks from the status screen
 * through the intro screen into the question pager, answers every page, checks the score shown,
 * submits, and then checks both the row saved on StandInServer and the status label of a newly
 * launched status screen. currentPage finds the page whose index text reads "n/of", and answerAll
 * taps one answer on each page in turn, letting main-looper time pass so the next page unlocks.
 * The last test stops StandInServer to reach the load-failure panel and its retry, and restarts
 * the server whatever the outcome.
 */
package com.solrora.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.HealthQualityAssessmentActivity;
import com.solrora.activity.HealthQualityDetailActivity;
import com.solrora.activity.MoreDescribeActivity;
import com.solrora.activity.PeriodicAssessmentActivity;
import com.solrora.standin.StandInServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the monthly periodic assessment, opened from its push notice, answered, scored and saved. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

	/** The page of the question shown now. */
	private static View currentPage(HealthQualityDetailActivity screen, int number, int of) {
		// Pager children only exist once the window is measured and laid out, so a fresh layout
		// runs before each search.
		RecordTab.layout(screen);
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.mclv);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page matches by its index label. For question 3 of 19, the label must read exactly
			// "3/19".
			if ((number + "/" + of).equals(((TextView) page.findViewById(R.id.tv_pageindex)).getText().toString())) {
				return page;
			}
		}
		// Reaching this means no laid-out child carries that index, for example when the previous
		// answer did not unlock the next page.
		throw new AssertionError("no page " + number + "/" + of);
	}

	/** Answers every question with the answer at this position, as the user taps them one after another. */
	static void answerAll(HealthQualityDetailActivity screen, int of, int answer) {
		// Questions are numbered from 1, matching the page labels, while answer is a zero-based
		// child index in the answer list. 2 therefore taps the third answer.
		for (int q = 1; q <= of; q++) {
			ListView answers = (ListView) currentPage(screen, q, of).findViewById(R.id.lv_answer);
			answers.getChildAt(answer).findViewById(R.id.ck_answer).performClick();
			// the choice is taken 300 ms after the tap, the next page unlocks 400 ms later
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		}
	}

	@Test
	public void theAnginaQuestionnaireIsScoredSavedAndShownDone() {
		AppDriver.signIn("13900000017", "pass1234");
		// A notice whose extras carry notitype 20 must lead to the periodic assessment screen,
		// which the next assertion checks.
		JPushInterface.openNotification(RuntimeEnvironment.getApplication(), "定期评估", "本月的定期评估开始了", "{\"notitype\":\"20\"}");
		AppDriver.idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PeriodicAssessmentActivity.class.getName(), opened.getComponent().getClassName());
		final PeriodicAssessmentActivity periodic = AppDriver.launch(PeriodicAssessmentActivity.class, opened);
		final TextView angina = (TextView) periodic.findViewById(R.id.tv_angina_result);
		// The label changes only after the status load returns. Before any angina row exists, it
		// settles on "未评估".
		assertTrue(AppDriver.passTimeUntil(() -> "未评估".equals(angina.getText().toString())));

		periodic.findViewById(R.id.rl_angina_test).performClick();
		MoreDescribeActivity intro = AppDriver.launch(MoreDescribeActivity.class, AppDriver.nextStarted(periodic));
		intro.findViewById(R.id.startTestImageButton).performClick();
		HealthQualityDetailActivity questions = AppDriver.launch(HealthQualityDetailActivity.class, AppDriver.nextStarted(intro));
		// answer 3 of each: symptoms (27-9)/45*100 = 40, limits (3-1)/4*100 = 50, stability (6-2)/10*100 = 40,
		// function (12-4)*100/17 = 47.06, attacks (9-3)*100/12 = 50; the total is their mean, 45
		answerAll(questions, 19, 2);
		assertEquals("45", ((TextView) questions.findViewById(R.id.score_tv)).getText().toString());
		questions.findViewById(R.id.submit_btn).performClick();
		// Angina results are saved with checktype "1", and the score stored must equal the one
		// displayed.
		assertEquals("45", RecordTab.waitForRow("selfcheck", "checktype", "1").getString("score"));
		// After a submit, both the question screen and the intro that opened it close.
		assertTrue(RecordTab.finished(questions));
		assertTrue(intro.isFinishing());

		// A new status screen reloads from the server, so "已评估" proves the saved row is read back.
		PeriodicAssessmentActivity again = AppDriver.launch(PeriodicAssessmentActivity.class);
		TextView anginaAgain = (TextView) again.findViewById(R.id.tv_angina_result);
		assertTrue(AppDriver.passTimeUntil(() -> "已评估".equals(anginaAgain.getText().toString())));
	}

	/**
	 * Opens the heart-failure intro directly through its EXTRA_ENTER value instead of going
	 * through the status screen.
	 */
	private static HealthQualityDetailActivity heartFailureQuestions() {
		MoreDescribeActivity intro = AppDriver.launch(MoreDescribeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreDescribeActivity.class).putExtra(MoreDescribeActivity.EXTRA_ENTER,
						MoreDescribeActivity.ENTER_HEART_FAILURE));
		intro.findViewById(R.id.startTestImageButton).performClick();
		return AppDriver.launch(HealthQualityDetailActivity.class, AppDriver.nextStarted(intro));
	}

	@Test
	public void heartFailureAndSf36PartsScoreTheSumOfTheirAnswers() {
		AppDriver.signIn("13900000117", "pass1234");
		HealthQualityDetailActivity heart = heartFailureQuestions();
		// 21 questions scored 0 to 5: the fourth answer of each gives 21 * 3
		answerAll(heart, 21, 3);
		assertEquals("63", ((TextView) heart.findViewById(R.id.score_tv)).getText().toString());
		heart.findViewById(R.id.submit_btn).performClick();
		// Heart failure results use checktype "2".
		assertEquals("63", RecordTab.waitForRow("selfcheck", "checktype", "2").getString("score"));

		PeriodicAssessmentActivity periodic = AppDriver.launch(PeriodicAssessmentActivity.class);
		final TextView sf = (TextView) periodic.findViewById(R.id.tv_sf_result);
		assertTrue(AppDriver.passTimeUntil(() -> "未评估".equals(sf.getText().toString())));
		// No wait is needed here because this label is filled by the same load as the SF label
		// awaited just before.
		assertEquals("已评估", ((TextView) periodic.findViewById(R.id.tv_heart_failure_result)).getText().toString());
		periodic.findViewById(R.id.rl_sf_test).performClick();
		HealthQualityAssessmentActivity parts = AppDriver.launch(HealthQualityAssessmentActivity.class, AppDriver.nextStarted(periodic));
		GridView grid = (GridView) parts.findViewById(R.id.grid);
		// Grid position 2 opens the bodily pain part, which has two questions.
		grid.performItemClick(null, 2, 0);
		HealthQualityDetailActivity pain = AppDriver.launch(HealthQualityDetailActivity.class, AppDriver.nextStarted(parts));
		// bodily pain: first answers score 6 and 5
		answerAll(pain, 2, 0);
		assertEquals("11", ((TextView) pain.findViewById(R.id.score_tv)).getText().toString());
		pain.findViewById(R.id.submit_btn).performClick();
		// The bodily pain part of SF-36 is saved with checktype "5".
		assertEquals("11", RecordTab.waitForRow("selfcheck", "checktype", "5").getString("score"));

		PeriodicAssessmentActivity again = AppDriver.launch(PeriodicAssessmentActivity.class);
		final TextView sfAgain = (TextView) again.findViewById(R.id.tv_sf_result);
		// Saving one part leaves the SF label at "未评估", since the group counts as done only when
		// all its parts are done.
		assertTrue("one of the nine SF-36 parts does not complete the group",
				AppDriver.passTimeUntil(() -> "未评估".equals(sfAgain.getText().toString())));
	}

	@Test
	public void withoutTheServerTheAssessmentsAreHiddenBehindTheRetry() {
		AppDriver.signIn("13900000217", "pass1234");
		// Stopping the server makes the status load fail, so the failure panel shows instead of
		// the assessment rows.
		StandInServer.stop();
		try {
			final PeriodicAssessmentActivity periodic = AppDriver.launch(PeriodicAssessmentActivity.class);
			assertTrue("the load failure is shown", AppDriver.passTimeUntil(() -> periodic.findViewById(R.id.fl_load_fail).getVisibility() == View.VISIBLE
					&& !periodic.findViewById(R.id.rl_sf_test).isShown()));
			// The server must be back before the retry tap, or the retry would fail again.
			AppDriver.startServer();
			periodic.findViewById(R.id.fl_load_fail).findViewById(R.id.tv_click_again).performClick();
			assertTrue(AppDriver.passTimeUntil(() -> periodic.findViewById(R.id.rl_sf_test).isShown()));
		} finally {
			// Restarting here, even after a failed assertion, keeps later tests from starting
			// without a server.
			AppDriver.startServer();
		}
	}
}
