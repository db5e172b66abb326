/*
 * Exercises the question-and-answer screens from end to end. It covers asking with a chosen doctor
 * and a photo, searching, replying and deleting, and the me tab's lists of posts and questions
 * with their new-answer marks. Questions are created through the ask screen by ask and found again
 * in StandInServer's question rows by question, which matches on exact content. A result passed
 * between two separately launched screens is handed back with Robolectric's receiveResult. Screens
 * whose refresh depends on their lifecycle are held in ActivityControllers, so pausing and
 * resuming them can trigger a reload.
 */
package com.solrora.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CircleAskAnswerDetailActivity;
import com.solrora.activity.CircleAskAnswerDoctorActivity;
import com.solrora.activity.CircleAskAnswerPublishActivity;
import com.solrora.activity.CircleAskAnswerSearchActivity;
import com.solrora.activity.DynaimcActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MyAskActivity;
import com.solrora.activity.MyAskAnswerDetailActivity;
import com.solrora.activity.MyPublishedActivity;
import com.solrora.dao.Doctor;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Questions to doctors (jobs 45-47): asking with photos and chosen doctors, searching and reading a question with its
 * replies, and the me tab's lists of my posts and my questions.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {


	/**
	 * Scans the question rows for the first whose content equals text exactly and returns null
	 * when none does; the deletion test relies on that null to see a question gone. With duplicate
	 * content, the first stored row wins.
	 */
	static JSONObject question(String text) {
		for (JSONObject row : StandInServer.state().rows("question")) {
			if (text.equals(row.getString("content"))) {
				return row;
			}
		}
		return null;
	}

	/** Opens the ask screen from the circle's header button, as the feed does. */
	static CircleAskAnswerPublishActivity openAsk() {
		// Launches a new feed each time, so every call starts from a fresh feed activity.
		DynaimcActivity feed = AppDriver.launch(DynaimcActivity.class);
		((HeaderView) feed.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		return AppDriver.launch(CircleAskAnswerPublishActivity.class, AppDriver.nextStarted(feed));
	}

	/** Asks a text-only question through the ask screen. */
	static JSONObject ask(String text) {
		CircleAskAnswerPublishActivity ask = openAsk();
		((EditText) ask.findViewById(R.id.content_et)).setText(text);
		CommunityTest.submit(ask);
		// Reads the question back from the server rows, so a submit that stored nothing yields
		// null.
		return question(text);
	}

	@Test
	public void askChosenDoctorsAQuestionWithAPhoto() throws Exception {
		AppDriver.signIn("13900045001", "walk4321");
		File photo = CommunityTest.Media.install();
		CircleAskAnswerPublishActivity ask = openAsk();
		((EditText) ask.findViewById(R.id.content_et)).setText("夜里咳嗽加重需要加药吗");

		// The doctor frame opens the chooser for a result; the intent is kept so that result can
		// be paired with it later.
		ask.findViewById(R.id.setting_doctor_fl).performClick();
		Intent choose = AppDriver.nextStarted(ask);
		CircleAskAnswerDoctorActivity doctors = AppDriver.launch(CircleAskAnswerDoctorActivity.class, choose);
		final ExpandableListView groups = (ExpandableListView) doctors.findViewById(R.id.doctor_list_ev);
		// Doctor titles load asynchronously, and groups must exist before any can be expanded.
		assertTrue("doctor titles listed", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return groups.getExpandableListAdapter().getGroupCount() > 0;
			}
		}));
		// Expanding a group fetches its doctors; with two requests outstanding at once, each
		// group's answer has to land in its own group.
		groups.expandGroup(0);
		groups.expandGroup(2); // another title, opened before the first one's doctors arrive
		assertTrue("doctors of the first title listed", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return groups.getExpandableListAdapter().getChildrenCount(0) > 0;
			}
		}));
		assertTrue(AppDriver.waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(2) > 0));
		// Child 0 of group 0 and child 0 of group 2 carry different titles, which shows the two
		// answers were not swapped.
		assertEquals("主任医师", ((Doctor) groups.getExpandableListAdapter().getChild(0, 0)).getTitle());
		assertEquals("主治医师", ((Doctor) groups.getExpandableListAdapter().getChild(2, 0)).getTitle());
		// In flat positions, group 0's header is 0 and, with the group expanded, its first doctor
		// is 1, so this picks the first doctor of the first title.
		groups.performItemClick(null, 1, 0);
		((HeaderView) doctors.findViewById(R.id.headerView)).getChildAt(0).performClick();
		// The chooser and the ask screen were launched separately, so the chooser's result code
		// and intent are passed back by hand together with the saved request intent.
		shadowOf(ask).receiveResult(choose, shadowOf(doctors).getResultCode(), shadowOf(doctors).getResultIntent());
		String doctorName = ((android.widget.TextView) ask.findViewById(R.id.answer_doctor_tv)).getText().toString();
		assertTrue("chosen doctor shown", doctorName.length() > 0);

		ask.findViewById(R.id.add_iv).performClick();
		Intent pick = AppDriver.nextStarted(ask);
		// The picker answers with a select_result list of file paths, here holding only the
		// installed photo.
		Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(photo.getAbsolutePath())));
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, picked);
		CommunityTest.submit(ask);

		JSONObject question = question("夜里咳嗽加重需要加药吗");
		assertNotNull("asked", question);
		// The uploaded photo's path starts with upload/wendapatients/, and the server must hold a
		// file at that path.
		assertTrue(question.getString("images").startsWith("upload/wendapatients/"));
		assertNotNull(StandInServer.state().file(question.getString("images")));
	}

	@Test
	public void searchAQuestionReadItReplyAndDeleteTheReply() {
		AppDriver.signIn("13900046001", "walk4321");
		// Declared final so the anonymous callbacks below can read its id.
		final JSONObject question = ask("吸入剂用完要漱口吗");
		assertNotNull(question);

		CircleAskAnswerSearchActivity search = AppDriver.launch(CircleAskAnswerSearchActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.keyword_et);
		keyword.setText("漱口");
		// The search runs on the keyboard's search action, not on typing.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.circle_askanswer_lv)).getRefreshableView();
		// Finds the asked question among the results before position 1 is clicked.
		Ui.row(results, "吸入剂用完要漱口吗");
		results.performItemClick(null, 1, 0);
		Intent open = AppDriver.nextStarted(search);
		final CircleAskAnswerDetailActivity detail = AppDriver.launch(CircleAskAnswerDetailActivity.class, open);
		assertTrue(AppDriver.shows(detail, "吸入剂用完要漱口吗"));

		((EditText) detail.findViewById(R.id.reply_content_et)).setText("谢谢，已经明白了");
		detail.findViewById(R.id.send_btn).performClick();
		// A reply is an answer row whose infoid is the question's id, so exactly one such row
		// means a single save.
		assertTrue("reply saved", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CommunityTest.count("answer", "infoid", question.get("id")) == 1;
			}
		}));
		final ListView replies = (ListView) detail.findViewById(R.id.reply_list_ev);
		View reply = Ui.row(replies, "谢谢，已经明白了");
		assertNotNull("the reply is listed", reply);
		int at = replies.getPositionForView(reply);
		// The same value is passed as both position and id.
		replies.getOnItemLongClickListener().onItemLongClick(replies, reply, at, at);
		Ui.dialog().findViewById(R.id.ok_btn).performClick();
		// Both the server row and the list have to empty; either alone could pass while the other
		// is stale.
		assertTrue("reply deleted", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CommunityTest.count("answer", "infoid", question.get("id")) == 0 && replies.getAdapter().getCount() == 0;
			}
		}));

		((HeaderView) detail.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		// The header's right button asks to delete the whole question; confirming removes its row,
		// so question no longer finds it.
		Ui.dialog().findViewById(R.id.ok_btn).performClick();
		assertTrue("question deleted", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return question("吸入剂用完要漱口吗") == null;
			}
		}));
	}

	/** A doctor answers the question from the doctors' side of the service, with the fields a reply carries. */
	static void doctorAnswers(JSONObject question, String text) throws Exception {
		// Builds the form body by hand: id and year are copied from the question row, and only the
		// free-text content is URL-encoded as UTF-8.
		AppDriver.post("wendapatients/reply/save.page", "usercode=20000000001&refid=0&type=0&infoid=" + question.get("id") + "&year="
				+ question.get("year") + "&content=" + URLEncoder.encode(text, "UTF-8"));
	}

	/** The icon the me tab's 我的问答 row shows (a new answer, or none). */
	static int askIcon(MainActivity main) {
		// Index 0 is the row's left drawable; its source resource id tells the plain icon from the
		// new-answer one.
		return shadowOf(((TextView) main.findViewById(R.id.ask_tv)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/** Whether a row of my questions is marked as holding a new answer. */
	static boolean markedNew(View row) {
		// Compares the row's message image with the have_new_message drawable by the resource it
		// was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_message)).getDrawable()).getCreatedFromResId() == R.drawable.have_new_message;
	}

	@Test
	public void myPostsAndMyQuestionsFromTheMeTab() throws Exception {
		AppDriver.signIn("13900047001", "walk4321");
		// The doctor's answer is posted before any screen opens, so the me tab must find it on its
		// first load.
		doctorAnswers(ask("肺康复操每天做几次"), "每天两次，每次二十分钟");
		CommunityTest.publish(AppDriver.launch(DynaimcActivity.class), "第一次发动态");

		// Built through a controller rather than AppDriver.launch, so the test can pause and
		// resume it the way a return from another screen would.
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		MainActivity.tabBar.selectTab(4);
		assertTrue("the answer shows on the me tab", AppDriver.waitFor(() -> askIcon(main) == R.drawable.my_newask_icon));
		main.findViewById(R.id.publish_rl).performClick();
		MyPublishedActivity published = AppDriver.launch(MyPublishedActivity.class, AppDriver.nextStarted(main));
		assertNotNull(Ui.row(((PullToRefreshListView) published.findViewById(R.id.circle_found_lv)).getRefreshableView(), "第一次发动态"));

		main.findViewById(R.id.ask_rl).performClick();
		// Pausing the main screen as the question list opens lets its later resume fetch the
		// answer mark again.
		mainScreen.pause();
		ActivityController<MyAskActivity> asksScreen = Robolectric.buildActivity(MyAskActivity.class, AppDriver.nextStarted(main)).setup();
		MyAskActivity asks = asksScreen.get();
		ListView list = ((PullToRefreshListView) asks.findViewById(R.id.circle_askanswer_lv)).getRefreshableView();
		View row = Ui.row(list, "肺康复操每天做几次");
		assertTrue("the answered question is marked new", markedNew(row));
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The list is paused while the detail is shown, so resuming it below acts like coming back
		// from the detail.
		asksScreen.pause();
		MyAskAnswerDetailActivity detail = AppDriver.launch(MyAskAnswerDetailActivity.class, AppDriver.nextStarted(asks));
		assertTrue(AppDriver.shows(detail, "每天两次，每次二十分钟"));
		assertTrue("read on the server", AppDriver.waitFor(() -> !question("肺康复操每天做几次").getBooleanValue("isread")));

		// Resuming the list makes it reload, which must clear the mark on the question just read.
		asksScreen.resume();
		// The row is looked up again, since the reload may have rebuilt the list's rows.
		assertFalse("back on the list the mark is gone", markedNew(Ui.row(list, "肺康复操每天做几次")));
		mainScreen.resume();
		// The me tab's icon must also return to the plain one after the main screen resumes.
		assertTrue("and on the me tab", AppDriver.waitFor(() -> askIcon(main) == R.drawable.my_ask_icon));
	}
}
