/*
 * Drives the app's message screens and the JPush entry points under Robolectric and checks both
 * the screens and StandInServer's "notice" table. Each test signs in with its own phone number,
 * and every count filters by that account's usercode. The account's messages titled "欢迎使用" and
 * "康复提醒" start out unread, as the first and third tests assume. Each screen is opened by launching
 * the intent the previous screen started, and server-side effects are awaited by polling with
 * AppDriver.waitFor, because they land later than the click that caused them.
 */
package com.solrora.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MyAskAnswerDetailActivity;
import com.solrora.activity.MyDoctorDetialActivity;
import com.solrora.activity.MyMsgActivity;
import com.solrora.activity.MyMsgDetailActivity;
import com.solrora.activity.PeriodicAssessmentActivity;
import com.solrora.activity.StandardTreatmentActivity;
import com.solrora.activity.YiMiaoRemindActivity;
import com.solrora.auth.UserSession;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * System messages and what announces them (jobs 52-53): the message list and its detail, the unread badges on the
 * main screen, and notifications pushed through JPush.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {


	/**
	 * Counts the user's notice rows whose isread field is the string "0"; any other value, or a
	 * missing field, is not counted. For example, two unread messages of which one has been opened
	 * give 1.
	 */
	static int unread(String usercode) {
		int n = 0;
		for (com.alibaba.fastjson.JSONObject row : com.solrora.standin.StandInServer.state().rows("notice")) {
			n += usercode.equals(row.getString("usercode")) && "0".equals(row.getString("isread")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void readAndDeleteSystemMessagesFromTheMeTab() {
		// Sign-in comes before anything is launched, so the UserSession.getUserId() read next
		// already holds this account's id.
		AppDriver.signIn("13900052001", "walk4321");
		final String me = UserSession.getUserId();
		MainActivity main = AppDriver.launch(MainActivity.class);
		// Selecting tab index 4 brings up the header whose right button opens the message list;
		// AppDriver.idle lets the switch finish before the header is looked up.
		MainActivity.tabBar.selectTab(4);
		AppDriver.idle();
		((HeaderView) main.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		MyMsgActivity messages = AppDriver.launch(MyMsgActivity.class, AppDriver.nextStarted(main));
		final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.my_msg_lv)).getRefreshableView();
		// The row is located by its title and its position is asked of the list, because the order
		// of rows comes from the server.
		View row = Ui.row(list, "欢迎使用");
		assertNotNull(row);
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent open = AppDriver.nextStarted(messages);
		MyMsgDetailActivity detail = AppDriver.launch(MyMsgDetailActivity.class, open);
		assertTrue(AppDriver.shows(detail, "欢迎使用，请先完善个人资料。"));
		// Opening the detail is what marks the message read, so of the two unread messages one is
		// left and the count settles at 1.
		assertTrue("marked read", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unread(me) == 1;
			}
		}));

		row = Ui.row(list, "康复提醒");
		// The long-click listener is called directly because a long press is what asks to delete;
		// the dialog it raises is confirmed on the next line.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		Ui.dialog().findViewById(R.id.ok_btn).performClick();
		assertTrue("deleted", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both sides must change: the server keeps one notice for the user, and the
				// deleted title is no longer in the list.
				return CommunityTest.count("notice", "usercode", me) == 1 && Ui.find(list, "康复提醒") == null;
			}
		}));
	}

	/**
	 * Checks that two deletes, each confirmed before the previous server answer has been handled,
	 * still remove two different rows.
	 */
	@Test
	public void twoDeletesConfirmedBeforeEitherAnswerEachRemoveTheirOwnRow() throws Exception {
		AppDriver.signIn("13900052002", "walk4321");
		final String me = UserSession.getUserId();
		MyMsgActivity messages = AppDriver.launch(MyMsgActivity.class);
		final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.my_msg_lv)).getRefreshableView();
		View[] rows = {Ui.row(list, "康复提醒"), Ui.row(list, "欢迎使用")}; // the upper row first
		// Positions are taken before any delete, so the second long click uses the position its
		// row had while both rows were listed.
		int[] positions = {list.getPositionForView(rows[0]), list.getPositionForView(rows[1])};
		for (int i = 0; i < rows.length; i++) {
			list.getOnItemLongClickListener().onItemLongClick(list, rows[i], positions[i], 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
			// the server deletes and answers; the answer waits on the main thread, unhandled, while the next is confirmed
			for (int wait = 0; wait < 150 && CommunityTest.count("notice", "usercode", me) > 1 - i; wait++) {
				// The loop keeps polling while the server still holds more than 1 - i notices for
				// the user (more than 1 after the first delete, more than 0 after the second),
				// giving up after 150 tries of 20 ms, about 3 seconds.
				Thread.sleep(20);
			}
			// The extra 300 ms lets the server's answer be queued before the next confirmation, so
			// both answers are pending at the same time.
			Thread.sleep(300);
		}
		// Both titles must vanish: each answer has to remove the row it was sent for, not
		// whichever row now holds the remembered position.
		assertTrue("both rows gone", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.find(list, "欢迎使用") == null && Ui.find(list, "康复提醒") == null;
			}
		}));
		// The server ends with no notices for this user, so neither confirmation was lost.
		assertEquals(0, CommunityTest.count("notice", "usercode", me));
	}

	/**
	 * Returns the resource id the fifth tab button's top drawable was created from; compound
	 * drawables come as left, top, right, bottom, so index 1 is the top one. With no top drawable
	 * it returns 0, which matches no resource and keeps a polling check false.
	 */
	private static int meTabIcon(MainActivity main) {
		Drawable top = ((android.widget.TextView) main.findViewById(R.id.tabBar_btn5)).getCompoundDrawables()[1];
		return top == null ? 0 : shadowOf(top).getCreatedFromResId();
	}

	@Test
	public void unreadMessagesMarkTheMeTabUntilReadAndAPushRefreshesIt() {
		AppDriver.signIn("13900053001", "walk4321");
		final MainActivity main = AppDriver.launch(MainActivity.class);
		// The main screen marks the tab on its own once it has loaded the unread count;
		// selector_bar_me_new is the marked icon and selector_bar_me the plain one.
		assertTrue("two unread messages mark the me tab", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return meTabIcon(main) == R.drawable.selector_bar_me_new;
			}
		}));
		MainActivity.tabBar.selectTab(4);
		AppDriver.idle();
		HeaderView header = (HeaderView) main.findViewById(R.id.headerView);
		// On that tab the header's message button shows the marked icon as its left compound
		// drawable.
		assertEquals(R.drawable.message_icon_new, shadowOf(header.getRightBtnTv().getCompoundDrawables()[0]).getCreatedFromResId());

		header.getRightBtnTv().performClick();
		MyMsgActivity messages = AppDriver.launch(MyMsgActivity.class, AppDriver.nextStarted(main));
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.my_msg_lv)).getRefreshableView();
		// Both titles are opened through the list, and each detail screen is launched from the
		// intent the list started, because opening is what marks a message read.
		for (String title : new String[] {"欢迎使用", "康复提醒"}) {
			View row = Ui.row(list, title);
			list.performItemClick(row, list.getPositionForView(row), 0);
			AppDriver.launch(MyMsgDetailActivity.class, AppDriver.nextStarted(messages));
		}
		final String me = UserSession.getUserId();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unread(me) == 0;
			}
		}));

		// The push carries an empty JSON object as extras; all the wait below needs from it is
		// that the main screen counts unread messages again.
		assertTrue(JPushInterface.deliverNotification(main, null, "系统消息", "您有一条新消息", "{}"));
		assertTrue("the pushed notice made the main screen count again", AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Every message is read by now, so after the recount the tab goes back to the
				// plain icon; a badge that stays marked makes this wait fail.
				return meTabIcon(main) == R.drawable.selector_bar_me;
			}
		}));
	}

	@Test
	public void anOpenedNotificationOpensTheScreenItsTypeNames() {
		AppDriver.signIn("13900053002", "walk4321");
		Application app = RuntimeEnvironment.getApplication();
		// Each pair is a push's extras JSON and the activity that opening the notification must
		// start. Types 5 and 21 both lead to MainActivity, and the last entry has no notitype,
		// only a messageId, and opens a message detail.
		Object[][] routes = {
				{"{\"notitype\":\"1\",\"year\":\"2026\",\"notiid\":7}", MyAskAnswerDetailActivity.class},
				{"{\"notitype\":\"2\"}", YiMiaoRemindActivity.class},
				{"{\"notitype\":\"3\",\"doctoruserid\":\"20000000001\",\"doctorname\":\"王医生\"}", MyDoctorDetialActivity.class},
				{"{\"notitype\":\"5\"}", MainActivity.class},
				{"{\"notitype\":\"6\"}", StandardTreatmentActivity.class},
				{"{\"notitype\":\"20\"}", PeriodicAssessmentActivity.class},
				{"{\"notitype\":\"21\"}", MainActivity.class},
				{"{\"messageId\":501,\"sender\":\"系统\"}", MyMsgDetailActivity.class}};
		// Keeps the intent from the last route, so the detail it names can be opened after the
		// loop.
		Intent last = null;
		for (Object[] route : routes) {
			JPushInterface.openNotification(app, "提醒", "点击查看", (String) route[0]);
			AppDriver.idle();
			// getNextStartedActivity takes the intent off the application's queue, so each route
			// sees only the activity its own notification started.
			last = shadowOf(app).getNextStartedActivity();
			assertNotNull(route[0] + " opens a screen", last);
			assertEquals((String) route[0], ((Class<?>) route[1]).getName(), last.getComponent().getClassName());
		}
		// Launching the detail from that intent checks that messageId 501 leads to the welcome
		// message's text, not only to the right class.
		MyMsgDetailActivity detail = AppDriver.launch(MyMsgDetailActivity.class, last);
		assertTrue(AppDriver.shows(detail, "欢迎使用，请先完善个人资料。"));
	}

	@Test
	public void aNotificationWithoutExtraJsonIsAnnouncedAndOpensNothing() {
		AppDriver.signIn("13900053003", "walk4321");
		Application app = RuntimeEnvironment.getApplication();
		// A notification with null extras must still be delivered.
		assertTrue(JPushInterface.deliverNotification(app, null, "系统消息", "您有一条新消息", null));
		AppDriver.idle();
		// Searches every broadcast the application has sent for the app's own notification action.
		assertTrue("announced to the app's screens", shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(sent -> "com.solrora.receivenotification".equals(sent.getAction())));
		JPushInterface.openNotification(app, "系统消息", "您有一条新消息", null);
		AppDriver.idle();
		// With no extras, opening the notification starts no activity, so the queue of started
		// activities stays empty.
		assertNull("nothing names a screen to open", shadowOf(app).getNextStartedActivity());
	}
}
