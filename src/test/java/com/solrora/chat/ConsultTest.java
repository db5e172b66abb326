/*
 * Robolectric tests of the consult tab. They find doctors, open a doctor's page, write and pay for
 * an online consultation, and then check the server rows and the team chat that result. ChatFlow
 * and AppDriver helpers drive every tap and hand back the screen each tap starts. Each test signs
 * in with its own phone number, and @After closes every screen a test opened. findDoctor is the
 * shared entry point: it leaves the find-doctor list open with both doctors shown, and tests tap
 * its rows by index, where row 0 is WANG's doctor and row 1 is the other.
 */
package com.solrora.chat;

import static com.solrora.chat.ChatFlow.WANG;
import static com.solrora.chat.ChatFlow.follow;
import static com.solrora.chat.ChatFlow.sees;
import static com.solrora.chat.ChatFlow.tap;
import static com.solrora.chat.ChatFlow.tapRow;
import static com.solrora.chat.ChatFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.netease.nimlib.local.LocalNim;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CreatOnlineConsultActivity;
import com.solrora.activity.DoctorEvaluateActivity;
import com.solrora.activity.FindDoctorActivity;
import com.solrora.activity.GroupMemberActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MultiImageSelectorActivity;
import com.solrora.activity.OnlineAskPayActivity;
import com.solrora.activity.OnlineConsultChatActivity;
import com.solrora.activity.PerfectUserInfoActivity;
import com.solrora.auth.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultTest {

	@After
	public void closeScreens() {
		// Runs after every test, passed or failed, so screens left open by one test are closed
		// before the next one starts.
		ChatFlow.closeAll();
	}

	/** 找医生 on the consult tab. */
	private static FindDoctorActivity findDoctor() {
		// The route to the list goes through the main screen, the consult tab's bar button, then
		// the search-doctor row. The two sees calls make the helper fail early if either doctor is
		// missing.
		MainActivity main = ChatFlow.main();
		tap(main, R.id.tabBar_btn2);
		tap(main, R.id.rl_search_doctor);
		FindDoctorActivity find = follow(FindDoctorActivity.class);
		sees(find, "王医生");
		sees(find, "李医生");
		return find;
	}

	@Test
	public void foundDoctorShowsRatingsAndWhetherTheDoctorTakesConsultations() throws Exception {
		AppDriver.signIn("13800003801", "secret38");
		// A paid consultation with WANG is made first and then appraised straight through the
		// server, so WANG's page has one evaluation to count; the appraisal names the consultation
		// id returned here.
		String rated = ChatFlow.paidConsultation(WANG, "每天走多少步合适");
		AppDriver.post("onlineask/appraiseonlineask.page", "userId=" + UserSession.getUserId() + "&onlineaskid=" + rated
				+ "&appraisedetail=11,&appraisetype=2");
		FindDoctorActivity find = findDoctor();
		tapRow(find, R.id.lv_doctors, 0);
		DoctorEvaluateActivity wang = follow(DoctorEvaluateActivity.class);
		sees(wang, "王医生医生");
		sees(wang, "回复及时(1)");
		sees(wang, "13800003801");
		// The consult block is visible for the doctor in row 0 and gone for the doctor in row 1,
		// which is the contrast this test checks.
		assertEquals(View.VISIBLE, wang.findViewById(R.id.ll_consult).getVisibility());

		// The find screen is still alive under the doctor page, so its list can be tapped again to
		// open the second doctor.
		tapRow(find, R.id.lv_doctors, 1);
		DoctorEvaluateActivity li = follow(DoctorEvaluateActivity.class);
		sees(li, "李医生医生");
		assertEquals(View.GONE, li.findViewById(R.id.ll_consult).getVisibility());
	}

	@Test
	public void findDoctorRetryAfterAnOfflinePullHidesTheFailure() {
		AppDriver.signIn("13800003802", "secret38");
		FindDoctorActivity find = findDoctor();
		// The active NetworkInfo is saved before it is cleared, so the same object can be put back
		// before the retry.
		ConnectivityManager connectivity = (ConnectivityManager) find.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		network.setActiveNetworkInfo(null);
		((PullToRefreshListView) find.findViewById(R.id.lv_doctors)).setRefreshing();
		// With no active network, the pull-down must end with the load-failure layout shown once
		// the looper has run.
		AppDriver.idle();
		assertEquals(View.VISIBLE, find.findViewById(R.id.layout_load_fail).getVisibility());

		// The network is restored before the retry tap; waitFor then polls until the failure
		// layout is gone.
		network.setActiveNetworkInfo(online);
		tap(find, R.id.tv_click_again);
		assertTrue(AppDriver.waitFor(() -> find.findViewById(R.id.layout_load_fail).getVisibility() == View.GONE));
	}

	@Test
	public void paidConsultationOpensTheConsultTeamChat() throws Exception {
		// WANG must already be a known IM user, because the consultation team chat opened later is
		// checked for the doctor's name.
		LocalNim.addUser(WANG, "王医生", null, null);
		AppDriver.signIn("13800003901", "secret39");
		tapRow(findDoctor(), R.id.lv_doctors, 0);
		DoctorEvaluateActivity doctor = follow(DoctorEvaluateActivity.class);
		sees(doctor, "30.0元");
		// Paying from the doctor page first passes through the profile gate; filling it in leads
		// on to the consultation form.
		tap(doctor, R.id.btn_confirmPay);
		PerfectUserInfoActivity gate = follow(PerfectUserInfoActivity.class);
		ChatFlow.fillPatientProfile(gate);
		CreatOnlineConsultActivity create = follow(CreatOnlineConsultActivity.class);

		((TextView) create.findViewById(R.id.et_content)).setText("咳嗽加重");
		// The short complaint is refused with the too-short alert and no payment screen; the
		// longer text set next passes.
		tap(create, R.id.btn_pay);
		sees(create, text(R.string.online_ask_content_less_alert));
		((TextView) create.findViewById(R.id.et_content)).setText("最近一周咳嗽加重，夜里气短，吸入药要不要调整？请医生看看片子。");
		tap(create, R.id.add_iv);
		// The image picker is never run. Its start intent is taken and answered with RESULT_OK and
		// a select_result list holding the one JPEG from picture, the shape of answer the form
		// reads.
		Intent pick = ChatFlow.started(MultiImageSelectorActivity.class);
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture(create).getAbsolutePath());
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		tap(create, R.id.btn_pay);

		OnlineAskPayActivity pay = follow(OnlineAskPayActivity.class);
		sees(pay, "王医生");
		sees(pay, "支付宝");
		tap(pay, R.id.btn_confirmPay);
		// Once the pay screen reports success, the app starts the consult chat; its account extra
		// is the consultation id, which is used to read the onlineask row.
		ChatFlow.payScreenAnswers(pay, true);
		Intent chat = ChatFlow.started(OnlineConsultChatActivity.class);
		String consultation = chat.getStringExtra("account");
		JSONObject ask = ChatFlow.row("onlineask", consultation);
		// The paid row must hold the one attached image and status "1".
		assertEquals(1, ask.getJSONArray("images").size());
		assertEquals("1", ask.getString("status"));

		OnlineConsultChatActivity screen = ChatFlow.open(OnlineConsultChatActivity.class, chat);
		sees(screen, "王医生在线咨询");
		// The countdown text is polled rather than read at once, since it only appears after the
		// chat screen has loaded.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(screen).toString().contains("距离咨询结束还有1天23小时")));
		((TextView) screen.findViewById(R.id.editTextMessage)).setText("@");
		// Typing @ in the message box starts the member list for this consultation's team, which
		// is passed as sessionId.
		Intent members = ChatFlow.started(GroupMemberActivity.class);
		assertEquals(consultation, members.getStringExtra("sessionId"));
		GroupMemberActivity memberList = ChatFlow.open(GroupMemberActivity.class, members);
		sees(memberList, "王医生");
		// the doctor leaves the consultation; pulling the member list down shows who is left
		LocalNim.removeTeamMember(consultation, WANG);
		((PullToRefreshListView) memberList.findViewById(R.id.circle_found_lv)).setRefreshing();
		// After the refresh, the test polls until the doctor's name is gone, then checks that the
		// loading label is gone too, so the refresh ended rather than stalled.
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(memberList).contains("王医生")));
		assertFalse(AppDriver.texts(memberList).contains("正在加载..."));
	}

	private static File picture(Activity activity) throws Exception {
		// Writes a 200x150 bitmap of one solid colour as a JPEG at quality 90 into the activity's
		// cache dir. The file name is fixed, so each call overwrites xray.jpg.
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff88aacc);
		File file = new File(activity.getCacheDir(), "xray.jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
