/*
 * Robolectric tests of the patient's doctor features: the recent-chats list on the consult tab,
 * adding a doctor by scanning a QR code, the my-doctor list, and the free-message allowance in a
 * one-to-one doctor chat. IM traffic (users, teams, delivered messages) comes from LocalNim, and
 * server rows are read back through StandInServer.state(). ChatFlow and AppDriver drive the taps
 * and follow the screens each tap starts. recentIndex and recentStatus find a contact's row in the
 * recent-chats adapter by contact id, so the assertions never depend on row order.
 */
package com.solrora.chat;

import static com.solrora.chat.ChatFlow.WANG;
import static com.solrora.chat.ChatFlow.follow;
import static com.solrora.chat.ChatFlow.sees;
import static com.solrora.chat.ChatFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.nimlib.local.LocalNim;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CaptureActivity;
import com.solrora.activity.IMMyDoctorDetialActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MessageInterruptActivity;
import com.solrora.activity.MyDoctorActivity;
import com.solrora.activity.MyDoctorDetialActivity;
import com.solrora.activity.OnlineConsultChatActivity;
import com.solrora.activity.PerfectUserInfoActivity;
import com.solrora.activity.TeamChatActivity;
import com.solrora.activity.fragment.chat.session.ChatSessionLauncher;
import com.solrora.auth.UserSession;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;

import java.util.Arrays;
import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDoctorsTest {

	@After
	public void closeScreens() {
		// Closes every screen after each test, passed or failed, so the next test starts from a
		// fresh main screen.
		ChatFlow.closeAll();
	}

	private static MainActivity consultTab(String phone) {
		// Signs in with this file's shared password and leaves the main screen on the consult tab,
		// where the doctor rows and header buttons are.
		AppDriver.signIn(phone, "secret42");
		MainActivity main = ChatFlow.main();
		tap(main, R.id.tabBar_btn2);
		return main;
	}

	@Test
	public void recentChatsOpenTheirSessions() throws Exception {
		AppDriver.signIn("13800003601", "secret36");
		LocalNim.addUser(WANG, "王医生", null, null);
		String consultation = ChatFlow.paidConsultation(WANG, "胸闷气短三天了");
		// Team 3601 gives a plain group chat beside the consultation team, so the two kinds of row
		// can be compared.
		LocalNim.addTeam("3601", "康复病友群", "", UserSession.getUserId(), WANG);
		// The first P2P message carries an ids extension listing this user. The plain message
		// after it becomes the row's latest text, yet the reply mark is still expected on WANG's
		// row.
		HashMap<String, Object> repliedToMe = new HashMap<String, Object>();
		repliedToMe.put("ids", Arrays.asList(UserSession.getUserId()));
		LocalNim.deliverP2PMessage(WANG, "已回复您的提问", repliedToMe);
		LocalNim.deliverP2PMessage(WANG, "记得按时吸药", null);
		LocalNim.deliverTeamMessage(WANG, consultation, "您好，请说说症状", null);
		LocalNim.deliverTeamMessage(WANG, "3601", "本周六有康复讲座", null);
		// The tab is opened only after all four messages are delivered, so the list is built with
		// every chat present.
		MainActivity main = ChatFlow.main();
		tap(main, R.id.tabBar_btn2);
		sees(main, "记得按时吸药");
		sees(main, "王医生在线咨询");
		sees(main, "进行中");
		sees(main, "康复病友群");
		// the doctor's reply mark goes on the doctor's own chat only
		sees(main, "[医生已回复]");
		assertEquals("[医生已回复]", recentStatus(main, WANG));
		// The team row shows no status: recentStatus gives "" when the status view is hidden.
		assertEquals("", recentStatus(main, "3601"));

		tapRecent(main, WANG);
		IMMyDoctorDetialActivity doctor = follow(IMMyDoctorDetialActivity.class);
		sees(doctor, "记得按时吸药");
		// the header's second button (left of the right one) opens the session menu
		tap(((HeaderView) doctor.findViewById(R.id.headerView)).getChildAt(2));
		// Item 0 of the popup raised by that header button opens the notification setting screen.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		MessageInterruptActivity setting = follow(MessageInterruptActivity.class);
		tap(setting, R.id.cb_interrup);
		// The result is read from FriendService rather than from the checkbox, so the change must
		// reach the IM layer; waitFor polls until it does.
		assertTrue(AppDriver.waitFor(() -> !NIMClient.getService(FriendService.class).isNeedMessageNotify(WANG)));

		// main is still alive under the doctor screen, so its rows stay tappable. The consultation
		// row starts the consult chat with the id as account, and the 3601 row opens the team
		// chat.
		tapRecent(main, consultation);
		assertEquals(consultation, ChatFlow.started(OnlineConsultChatActivity.class).getStringExtra("account"));
		tapRecent(main, "3601");
		sees(follow(TeamChatActivity.class), "本周六有康复讲座");
	}

	private static void tapRecent(MainActivity main, String contactId) {
		ChatFlow.tapRow(main, R.id.lvMessages, recentIndex(main, contactId));
	}

	private static int recentIndex(MainActivity main, String contactId) {
		ListView list = main.findViewById(R.id.lvMessages);
		// Linear search over the adapter by contact id. A missing contact fails the test with an
		// AssertionError naming it, rather than returning -1.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (contactId.equals(((RecentContact) list.getAdapter().getItem(i)).getContactId())) {
				return i;
			}
		}
		throw new AssertionError("no recent chat with " + contactId);
	}

	/** The status the recent chat's row shows, "" when it shows none. */
	private static String recentStatus(MainActivity main, String contactId) {
		ListView list = main.findViewById(R.id.lvMessages);
		// getView with a null convertView inflates a fresh row for that position, so the status is
		// read from what the adapter builds, whether or not that row is on screen.
		TextView status = list.getAdapter().getView(recentIndex(main, contactId), null, list).findViewById(R.id.tv_service_status);
		return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
	}

	@Test
	public void scanningTheDoctorsQrCodeAddsTheDoctor() throws Exception {
		MainActivity main = consultTab("13800003701");
		// The header's right button leads through the profile gate before the scanner opens.
		tap(((HeaderView) main.findViewById(R.id.headerView)).getRightBtnTv());
		ChatFlow.fillPatientProfile(follow(PerfectUserInfoActivity.class));
		CaptureActivity capture = follow(CaptureActivity.class);
		// The clock is moved forward 600 ms before the camera is used. The Camera object is then
		// read by reflection from the camera manager's private camera field.
		ChatFlow.elapse(600);
		Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
		// One frame, built by frameShowing at the camera's own resolution, is handed to the
		// preview callback the way the camera delivers frames.
		shadowOf(camera).invokePreviewCallback(frameShowing(WANG, capture.getCameraManager().getCameraResolution()));
		sees(capture, "添加成功");
		ChatFlow.started(MainActivity.class);
		// A successful scan starts the main screen and finishes the capture screen.
		assertTrue(capture.isFinishing());
		boolean added = false;
		// added is ORed over every mydoctor row, so it ends true when any row links this user's
		// usercode to WANG's doctoruserid.
		for (JSONObject row : StandInServer.state().rows("mydoctor")) {
			added |= UserSession.getUserId().equals(row.getString("usercode")) && WANG.equals(row.getString("doctoruserid"));
		}
		assertTrue(added);
	}

	/** A camera preview frame (NV21, the camera's landscape orientation) of the text's QR code held upright before it. */
	private static byte[] frameShowing(String text, Point resolution) throws Exception {
		// For a 640x480 resolution: side is 240, and the frame is 640*480*3/2 = 460800 bytes, a
		// 307200-byte Y plane followed by the chroma half.
		int width = resolution.x, height = resolution.y;
		int side = Math.min(width, height) / 2;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		// Every byte starts at 0xff, so the whole Y plane is white and only the code's dark
		// modules need writing; the chroma half is never touched again.
		java.util.Arrays.fill(frame, (byte) 0xff);
		// the picture upright is height wide and width high; its pixel (col, row) is the frame's (row, height - 1 - col)
		int left = (height - side) / 2, top = (width - side) / 2;
		for (int row = 0; row < side; row++) {
			for (int col = 0; col < side; col++) {
				if (code.get(col, row)) {
					// Dark modules get luminance 0. At 640x480, left is 120 and top is 200, so
					// module (0, 0) lands at x = 200, y = 479 - 120 = 359, which is index 200 +
					// 359*640 = 229960, inside the Y plane.
					frame[(top + row) + (height - 1 - (left + col)) * width] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void myDoctorOffersItsFreeMessagesAndAdvice() {
		MainActivity main = consultTab("13800004201");
		// The doctor is linked by a direct server call instead of a scan, so the my-doctor list
		// has WANG to show.
		AppDriver.post("group/patient/addDoctor.page", "userId=" + UserSession.getUserId() + "&doctorid=" + WANG);
		tap(main, R.id.rl_mydoctor);
		MyDoctorActivity doctors = follow(MyDoctorActivity.class);
		sees(doctors, "王医生");
		// This doctor's row must show neither the connection-allowed nor the connection-refused
		// label.
		assertFalse(AppDriver.texts(doctors).contains("连接允许") || AppDriver.texts(doctors).contains("连接拒绝"));
		tap(doctors, "咨询");
		IMMyDoctorDetialActivity chat = follow(IMMyDoctorDetialActivity.class);
		// A fresh chat with the doctor opens with an allowance of 3 free messages.
		sees(chat, "患者回复或咨询还剩:3条消息");

		// Opening a JPush notification with this doctor payload must lead to the doctor-advice
		// screen, which shows the advice text and the doctor's name.
		JPushInterface.openNotification(RuntimeEnvironment.getApplication(), "王医生", "王医生给您新的医嘱",
				"{\"notitype\":\"3\",\"doctoruserid\":\"" + WANG + "\",\"doctorname\":\"王医生\",\"faceImageurl\":\"upload/doctor/d1.png\","
						+ "\"position\":\"主任医师\",\"unit\":\"第一康复医院\",\"department\":\"呼吸与危重症医学科\",\"expert\":\"慢阻肺\"}");
		MyDoctorDetialActivity advice = follow(MyDoctorDetialActivity.class);
		sees(advice, "坚持每日吸入治疗，避免受凉。");
		sees(advice, "王医生");
	}

	@Test
	public void freeMessagesToADoctorRunOut() {
		AppDriver.signIn("13800004202", "secret42");
		MainActivity main = ChatFlow.main();
		ChatSessionLauncher.startP2PSession(main, WANG);
		IMMyDoctorDetialActivity chat = follow(IMMyDoctorDetialActivity.class);
		sees(chat, "患者回复或咨询还剩:3条消息");
		// left counts down 2, 1, 0 while the messages are numbered 3 - left, so 1 to 3. After each
		// send the counter shows left, and after the third send the ended notice replaces it.
		for (int left = 2; left >= 0; left--) {
			((TextView) chat.findViewById(R.id.editTextMessage)).setText("第" + (3 - left) + "条：今天血氧94");
			tap(chat, R.id.buttonSendMessage);
			sees(chat, left > 0 ? "患者回复或咨询还剩:" + left + "条消息" : " 咨询或回复医生已结束，您暂时不能发信息给医生");
		}
		// With the allowance spent, the whole input bar is hidden, not just disabled.
		assertEquals(View.GONE, chat.findViewById(R.id.messageActivityBottomLayout).getVisibility());

		// In this account the LI session is already ended as it opens, and a send there only
		// raises the chat_service_ended toast.
		ChatSessionLauncher.startP2PSession(main, ChatFlow.LI);
		IMMyDoctorDetialActivity closed = follow(IMMyDoctorDetialActivity.class);
		sees(closed, "咨询或回复医生已结束，您暂时不能发信息给医生");
		((TextView) closed.findViewById(R.id.editTextMessage)).setText("李医生您好");
		tap(closed, R.id.buttonSendMessage);
		assertEquals(ChatFlow.text(R.string.chat_service_ended), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doctorsMessageBeforeTheAllowanceIsKnownIsShown() {
		AppDriver.signIn("13800004203", "secret42");
		MainActivity main = ChatFlow.main();
		// surplusTimesModel is static and outlives any one chat screen, so it must be cleared here
		// before the session opens.
		IMMyDoctorDetialActivity.surplusTimesModel = null; // the app has not asked for an allowance since it started
		StandInServer.stop(); // getsurplustimes gets no answer
		ChatSessionLauncher.startP2PSession(main, WANG);
		IMMyDoctorDetialActivity chat = follow(IMMyDoctorDetialActivity.class);
		// A doctor's message delivered while no allowance is known must still be shown.
		LocalNim.deliverP2PMessage(WANG, "今天血氧多少？", null);
		sees(chat, "今天血氧多少？");
	}
}
