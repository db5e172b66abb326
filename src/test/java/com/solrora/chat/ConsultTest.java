package com.solrora.chat;

import static com.solrora.chat.ChatFlow.WANG;
import static com.solrora.chat.ChatFlow.follow;
import static com.solrora.chat.ChatFlow.sees;
import static com.solrora.chat.ChatFlow.tap;
import static com.solrora.chat.ChatFlow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CreatOnlineConsultActivity;
import com.solrora.activity.DoctorEvaluateActivity;
import com.solrora.activity.FindDoctorActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MultiImageSelectorActivity;
import com.solrora.activity.OnlineAskPayActivity;
import com.solrora.activity.OnlineConsultChatActivity;
import com.solrora.activity.PerfectUserInfoActivity;
import com.solrora.auth.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Jobs 38 and 39: finding a doctor and a paid online consultation, from the consult tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultTest {

	private static String text(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static DoctorEvaluateActivity doctorFromConsultTab(String phone) {
		AppDriver.signIn(phone, "secret38");
		MainActivity main = AppDriver.launch(MainActivity.class);
		tap(main, R.id.tabBar_btn2);
		tap(main, R.id.rl_search_doctor);
		FindDoctorActivity find = follow(FindDoctorActivity.class);
		sees(find, "王医生");
		sees(find, "李医生");
		tapRow(find, R.id.lv_doctors, 0);
		return follow(DoctorEvaluateActivity.class);
	}

	@Test
	public void foundDoctorShowsRatingsAndWhetherTheDoctorTakesConsultations() throws Exception {
		AppDriver.signIn("13800003801", "secret38");
		String rated = ChatFlow.paidConsultation(WANG, "每天走多少步合适");
		ChatFlow.post("onlineask/appraiseonlineask.page", "userId=" + UserSession.getUserId() + "&onlineaskid=" + rated
				+ "&appraisedetail=11,&appraisetype=2");
		MainActivity main = AppDriver.launch(MainActivity.class);
		tap(main, R.id.tabBar_btn2);
		tap(main, R.id.rl_search_doctor);
		FindDoctorActivity find = follow(FindDoctorActivity.class);
		sees(find, "李医生");
		tapRow(find, R.id.lv_doctors, 0);
		DoctorEvaluateActivity wang = follow(DoctorEvaluateActivity.class);
		sees(wang, "王医生医生");
		sees(wang, "回复及时(1)");
		sees(wang, "13800003801");
		assertEquals(View.VISIBLE, wang.findViewById(R.id.ll_consult).getVisibility());

		tapRow(find, R.id.lv_doctors, 1);
		DoctorEvaluateActivity li = follow(DoctorEvaluateActivity.class);
		sees(li, "李医生医生");
		assertEquals(View.GONE, li.findViewById(R.id.ll_consult).getVisibility());
	}

	@Test
	public void paidConsultationOpensTheConsultTeamChat() throws Exception {
		DoctorEvaluateActivity doctor = doctorFromConsultTab("13800003901");
		sees(doctor, "30.0元");
		tap(doctor, R.id.btn_confirmPay);
		PerfectUserInfoActivity gate = follow(PerfectUserInfoActivity.class);
		ChatFlow.fillPatientProfile(gate);
		CreatOnlineConsultActivity create = follow(CreatOnlineConsultActivity.class);

		((TextView) create.findViewById(R.id.et_content)).setText("咳嗽加重");
		tap(create, R.id.btn_pay);
		sees(create, text(R.string.online_ask_content_less_alert));
		((TextView) create.findViewById(R.id.et_content)).setText("最近一周咳嗽加重，夜里气短，吸入药要不要调整？请医生看看片子。");
		tap(create, R.id.add_iv);
		Intent pick = ChatFlow.started(MultiImageSelectorActivity.class);
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture(create).getAbsolutePath());
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		tap(create, R.id.btn_pay);

		OnlineAskPayActivity pay = follow(OnlineAskPayActivity.class);
		sees(pay, "王医生");
		sees(pay, "支付宝");
		tap(pay, R.id.btn_confirmPay);
		ChatFlow.payScreenAnswers(pay, true);
		Intent chat = ChatFlow.started(OnlineConsultChatActivity.class);
		String consultation = chat.getStringExtra("account");
		JSONObject ask = ChatFlow.row("onlineask", consultation);
		assertEquals(1, ask.getJSONArray("images").size());
		assertEquals("1", ask.getString("status"));

		OnlineConsultChatActivity screen = AppDriver.launch(OnlineConsultChatActivity.class, chat);
		sees(screen, "王医生在线咨询");
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(screen).toString().contains("距离咨询结束还有1天23小时")));
	}

	private static File picture(Activity activity) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff88aacc);
		File file = new File(activity.getCacheDir(), "xray.jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
