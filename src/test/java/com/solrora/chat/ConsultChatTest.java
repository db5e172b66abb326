package com.solrora.chat;

import static com.solrora.chat.ChatFlow.LI;
import static com.solrora.chat.ChatFlow.WANG;
import static com.solrora.chat.ChatFlow.follow;
import static com.solrora.chat.ChatFlow.sees;
import static com.solrora.chat.ChatFlow.tap;
import static com.solrora.chat.ChatFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.local.LocalNim;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.pingplusplus.android.Pingpp;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.AppraiseDoctorActivity;
import com.solrora.activity.DoctorDetailActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MyServiceActivity;
import com.solrora.activity.OnlineAskPayActivity;
import com.solrora.activity.OnlineConsultChatActivity;
import com.solrora.activity.SendHeartActivity;
import com.solrora.activity.SendHeartPayActivity;
import com.solrora.activity.fragment.chat.session.ChatSessionLauncher;
import com.solrora.auth.UserSession;
import com.solrora.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultChatTest {

	@After
	public void closeScreens() {
		ChatFlow.closeAll();
	}

	/** The consultation's chat as the session launcher opens it from the app. */
	private static OnlineConsultChatActivity chat(String consultation) {
		ChatSessionLauncher.startSession(ChatFlow.main(), consultation);
		OnlineConsultChatActivity chat = follow(OnlineConsultChatActivity.class);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(chat).toString().contains("距离咨询结束还有1天23小时")));
		return chat;
	}

	@Test
	public void myConsultationsListThemAndOpenTheChat() throws Exception {
		AppDriver.signIn("13800004101", "secret41");
		String consultation = ChatFlow.paidConsultation(WANG, "最近走路就喘，晚上睡不好");
		MainActivity main = ChatFlow.main();
		tap(main, R.id.tabBar_btn5);
		tap(main, R.id.myserver_rl);
		MyServiceActivity services = follow(MyServiceActivity.class);
		sees(services, "王医生");
		sees(services, "最近走路就喘，晚上睡不好");
		sees(services, text(R.string.waitReply));
		ChatFlow.tapRow(services, R.id.myServiceListView, 0);
		// Tapping the first row must start the chat for this consultation's id.
		assertEquals(consultation, ChatFlow.started(OnlineConsultChatActivity.class).getStringExtra("account"));
	}

	@Test
	public void endedConsultationLetsThePatientRateThankAndSeeTheDoctor() throws Exception {
		AppDriver.signIn("13800004001", "secret40");
		String consultation = ChatFlow.paidConsultation(LI, "运动后血氧掉到88正常吗");
		OnlineConsultChatActivity chat = chat(consultation);
		ChatFlow.chatAction(chat, R.string.chat_action_refund);
		sees(chat, text(R.string.confirmRefundContent));
		ChatFlow.confirmDialog();
		assertTrue(AppDriver.waitFor(() -> chat.findViewById(R.id.ll_endConsult).getVisibility() == View.VISIBLE));
		// A confirmed refund shows the ended-consultation bar and sets the server row's status to
		// "3".
		assertEquals("3", ChatFlow.row("onlineask", consultation).getString("status"));

		tap(chat, R.id.btn_appraise);
		AppraiseDoctorActivity appraise;
		// 不满意 tapped before the appraise levels arrive (the stand-in is kept busy meanwhile); it serves only two
		synchronized (StandInServer.state()) {
			appraise = follow(AppraiseDoctorActivity.class);
			tap(appraise, R.id.civ_unhappy);
		}
		assertTrue(AppDriver.waitFor(() -> appraise.findViewById(R.id.ll_appraise3).getVisibility() == View.GONE));
		tap(appraise, R.id.civ_verypleased);
		sees(appraise, "李医生");
		sees(appraise, "回复及时");
		tap(appraise, R.id.btn_appraiseDoctor);
		sees(appraise, "评价成功");
		sees(chat, text(R.string.hasAppraise));
		// The rating counts only if some evaluation row has both this doctor and the chosen tag.
		boolean rated = false;
		for (JSONObject row : StandInServer.state().rows("evaluation")) {
			rated |= LI.equals(row.getString("doctorid")) && "回复及时".equals(row.getString("evaluate"));
		}
		assertTrue(rated);

		tap(chat, R.id.btn_sendHeart);
		SendHeartActivity heart = follow(SendHeartActivity.class);
		sees(heart, "5元");
		ChatFlow.tapRow(heart, R.id.hlv_money, 0);
		tap(heart, R.id.btn_send);
		SendHeartPayActivity heartPay = follow(SendHeartPayActivity.class);
		sees(heartPay, text(R.string.str_pay_heart, "李医生"));
		sees(heartPay, "支付宝");
		tap(heartPay, R.id.btn_confirm);
		// A cancelled payment shows the cancel message and leaves the confirm button working;
		// pressing it again opens the payment screen a second time.
		ChatFlow.payScreenAnswers(heartPay, false);
		sees(heartPay, text(R.string.pay_cancle));
		// 确定 again after the cancel: the payment screen opens again
		tap(heartPay, R.id.btn_confirm);
		ChatFlow.payScreenAnswers(heartPay, false);

		tap(chat, R.id.btn_consultAgain);
		DoctorDetailActivity detail = follow(DoctorDetailActivity.class);
		sees(detail, "李医生医生");
		assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.ll_containner).getVisibility() == View.VISIBLE));
	}

	@Test
	public void refusedGiftChargeLetsThePatientConfirmAgain() throws Exception {
		AppDriver.signIn("13800004005", "secret40");
		// as the send-heart screen opens it, for a gift the server no longer offers (it refuses the charge)
		SendHeartPayActivity heartPay = ChatFlow.open(SendHeartPayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SendHeartPayActivity.class).putExtra("giftid", "3").putExtra("price", "20").putExtra("doctorName", "李医生")
				.putExtra("doctorid", LI));
		sees(heartPay, "支付宝");
		tap(heartPay, R.id.btn_confirm);
		// When the server refuses the charge, the progress dialog must close and the confirm
		// button must keep its listener, so the patient can try again.
		assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(heartPay.findViewById(R.id.btn_confirm).hasOnClickListeners());
	}

	@Test
	public void refundIsRefusedWhileTheDoctorTypesAndOnceTheDoctorReplied() throws Exception {
		AppDriver.signIn("13800004002", "secret40");
		String consultation = ChatFlow.paidConsultation(WANG, "咳出的痰带血丝怎么办");
		OnlineConsultChatActivity chat = chat(consultation);
		// A typing notice from the doctor, with 100 ms allowed for it to arrive, makes refund be
		// refused with the typing message.
		LocalNim.deliverCustomNotification(WANG, consultation, SessionTypeEnum.Team, "{\"id\":\"1\"}");
		ChatFlow.elapse(100);
		ChatFlow.chatAction(chat, R.string.chat_action_refund);
		sees(chat, text(R.string.unReundInputingAlert));

		// Once the server marks a reply, the refund is refused with the other message and the row
		// stays at status "1".
		StandInServer.state().setReplied(consultation);
		LocalNim.deliverTeamMessage(WANG, consultation, "先别紧张，最近有没有剧烈咳嗽？", null);
		sees(chat, "先别紧张，最近有没有剧烈咳嗽？");
		ChatFlow.chatAction(chat, R.string.chat_action_refund);
		sees(chat, text(R.string.unReundAlert));
		assertEquals("1", ChatFlow.row("onlineask", consultation).getString("status"));
	}

	@Test
	public void unpaidOrUnconfirmedPaymentStartsNoConsultation() throws Exception {
		AppDriver.signIn("13800003902", "secret39");
		String consultation = askWang("夜间憋醒两次，需要加药吗");
		OnlineAskPayActivity pay = openPayScreen(consultation);
		tap(pay, R.id.btn_confirmPay);
		ChatFlow.payScreenAnswers(pay, false);
		sees(pay, text(R.string.pay_cancle));
		assertFalse(pay.isFinishing());

		// the payment screen reports success, but the payment provider never confirms the charge to the server
		Pingpp.setTestResult("success");
		tap(pay, R.id.btn_confirmPay);
		ChatFlow.payScreenAnswers(pay, false);
		sees(pay, text(R.string.pay_success));
		// The screen polls for about 21 seconds before reporting failure and closes about 3
		// seconds later; the consultation stays at "0" and no team is created.
		ChatFlow.elapse(21000);
		sees(pay, text(R.string.onLineConsultPayFail));
		ChatFlow.elapse(3000);
		assertTrue(pay.isFinishing());
		assertEquals("0", ChatFlow.row("onlineask", consultation).getString("status"));
		assertNull(LocalNim.get().queryTeamBlock(consultation));
	}

	@Test
	public void paymentConfirmedWhileThePayScreenPollsOpensTheConsultation() throws Exception {
		AppDriver.signIn("13800003903", "secret39");
		String consultation = askWang("早上咳痰多，要不要换药");
		OnlineAskPayActivity pay = openPayScreen(consultation);
		Pingpp.setTestResult("success");
		tap(pay, R.id.btn_confirmPay);
		// The returned charge id is marked paid on the server partway through polling, and the
		// chat must then open with no failure dialog showing.
		String charge = ChatFlow.payScreenAnswers(pay, false);
		sees(pay, text(R.string.pay_success));
		ChatFlow.elapse(3000);
		// the provider's confirmation reaches the server while the screen polls
		StandInServer.state().setPaid(charge);
		assertEquals(consultation, ChatFlow.started(OnlineConsultChatActivity.class).getStringExtra("account"));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text(R.string.onLineConsultPayFail)));
	}

	/** The signed-in patient's question to 王医生, submitted as the consult screen does; returns its id. */
	private static String askWang(String question) throws Exception {
		// The question is URL-encoded, so its text reaches the server unchanged.
		return AppDriver.post("onlineask/submitcontent.page", "userId=" + UserSession.getUserId()
				+ "&doctorid=" + WANG + "&askcontent=" + java.net.URLEncoder.encode(question, "UTF-8"))
				.getJSONObject("data").getString("onlineaskid");
	}

	/** The consultation's payment screen, opened as the consult screen opens it. */
	private static OnlineAskPayActivity openPayScreen(String consultation) {
		// The consultation id is passed as a long and the price as a double under "onLineid" and
		// "price", matching how the consult screen starts this activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineAskPayActivity.class)
				.putExtra("onLineid", Long.parseLong(consultation)).putExtra("price", 30.0).putExtra("doctorName", "王医生");
		OnlineAskPayActivity pay = ChatFlow.open(OnlineAskPayActivity.class, intent);
		sees(pay, "支付宝");
		return pay;
	}
}
