/*
 * Checks that signing in records the user in the session, the push alias and the stored IM account
 * without keeping the password, that the five main tabs show data from the server, that the login
 * form refuses bad input and shows server refusals, and that logging out sends the next start to
 * the login chooser. Each test begins with AppDriver.startServer from the @Before method and signs
 * a phone number in through AppDriver.signIn before driving screens with Screen.press and
 * Screen.type. Tabs that fill in after delays are polled by showsWhileTimePasses, which moves the
 * main looper's clock forward between checks.
 */
package com.solrora.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;


import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.ChooseLoginActivity;
import com.solrora.activity.LoginActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.RegistActivity;
import com.solrora.activity.SettingActivity;
import com.solrora.activity.WelcomeActivity;
import com.solrora.auth.UserSession;
import com.solrora.util.PreferenceStore;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Jobs 3 and 11: log in (salt, then login) to the main screen and its five tabs; log out; where the next start goes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs before every test so each one finds the server started; the tests also use different
	 * phone numbers, so their accounts do not overlap.
	 */
	@Before
	public void server() {
		AppDriver.startServer();
	}

	@Test
	public void chooseLoginOpensLoginAndRegistration() {
		ChooseLoginActivity choose = AppDriver.launch(ChooseLoginActivity.class);
		// The chooser's pager must hold more than one page; a count of one or zero fails before
		// either button is tried.
		assertTrue(((ViewPager) choose.findViewById(R.id.welcome_pager)).getAdapter().getCount() > 1);
		// Both buttons are pressed on the same chooser, and follow is given the screen class each
		// one is expected to start.
		Screen.press(choose, R.id.btn_login);
		AppDriver.follow(choose, LoginActivity.class);
		Screen.press(choose, R.id.btn_regist);
		AppDriver.follow(choose, RegistActivity.class);
	}

	@Test
	public void loginStoresUserAndMainTabsShowServerData() {
		AppDriver.signIn("13800000301", "secret31");
		String userId = UserSession.getUserId();
		// The session's user id must equal the id the server holds for this phone, as read back
		// through Screen.user.
		assertEquals(userId, Screen.user("13800000301").getString("userId"));
		assertEquals("13800000301", UserSession.getLoginName());
		// The same user id serves as the push alias and, on the next line, as the stored imaccount
		// preference.
		assertEquals(userId, JPushInterface.getAliasForTest());
		assertEquals(userId, PreferenceStore.getInstance(null).getString("imaccount", ""));
		assertNull("no form of the password is kept", PreferenceStore.getInstance(null).getString("loginPassword", null));
		// the profile the server holds is loaded after the login (InitRequest)
		AppDriver.post("account/v2/updateuser.page", "userId=" + userId + "&realName=周明");
		// A second sign-in is needed so the profile load that follows a login picks up the name
		// just posted; waitFor then polls until the session holds it.
		AppDriver.signIn("13800000301", "secret31");
		assertTrue(AppDriver.waitFor(() -> "周明".equals(UserSession.getRealName())));

		MainActivity main = AppDriver.launch(MainActivity.class);
		// tabs and shown are paired by index and must keep the same length and order: index 1
		// presses tabBar_btn2 and expects 找医生.
		int[] tabs = {R.id.tabBar_btn1, R.id.tabBar_btn2, R.id.tabBar_btn3, R.id.tabBar_btn4, R.id.tabBar_btn5};
		String[] shown = {"第一康复医院", "找医生", "今日症状", "慢阻肺的日常管理", "13800000301"};
		for (int i = 0; i < tabs.length; i++) {
			Screen.press(main, tabs[i]);
			// On failure the message lists every text the main screen shows.
			assertTrue("tab " + i + " shows " + shown[i] + ": " + AppDriver.texts(main), showsWhileTimePasses(main, shown[i]));
		}
	}

	@Test
	public void loginChecksInputAndShowsServerRefusal() {
		// Signing in with secret32 first gives the wrong-password case below an account to be
		// refused on.
		AppDriver.signIn("13800000302", "secret32");
		LoginActivity login = AppDriver.launch(LoginActivity.class);
		// The checks are reached one at a time: an empty name, then a seven-digit number, then a
		// valid number with no password; each press shows only the message for the first field
		// still wrong.
		Screen.type(login, R.id.login_name_et, "");
		Screen.press(login, R.id.login_btn);
		assertTrue(AppDriver.shows(login, login.getString(R.string.str_login_username_null)));
		Screen.type(login, R.id.login_name_et, "1380000");
		Screen.press(login, R.id.login_btn);
		assertTrue(AppDriver.shows(login, login.getString(R.string.str_login_username_right)));
		Screen.type(login, R.id.login_name_et, "13800000302");
		Screen.press(login, R.id.login_btn);
		assertTrue(AppDriver.shows(login, login.getString(R.string.str_login_pwd_null)));

		// Only with well-formed input does the login reach the server, whose refusal text is
		// shown.
		Screen.type(login, R.id.login_pwd_et, "wrong-password");
		Screen.press(login, R.id.login_btn);
		assertTrue(AppDriver.shows(login, "密码错误"));
		assertEquals("a refused login clears the password", "", Screen.text(login, R.id.login_pwd_et));
		// An unknown number with a well-formed password gets the server's no-such-user text.
		Screen.type(login, R.id.login_name_et, "13800000399");
		Screen.type(login, R.id.login_pwd_et, "secret32");
		Screen.press(login, R.id.login_btn);
		assertTrue(AppDriver.shows(login, "用户不存在"));
		// Neither the input errors nor the refusals started another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logoutClearsUserAndNextStartChoosesLogin() {
		AppDriver.signIn("13800001101", "secret11");
		WelcomeActivity withUser = AppDriver.launch(WelcomeActivity.class);
		// With a signed-in user the welcome screen starts the main screen, and the next line
		// checks nothing else was started after it.
		assertEquals(MainActivity.class.getName(), AppDriver.nextStarted(withUser).getComponent().getClassName());
		assertNull("the main screen is started once", shadowOf(withUser).getNextStartedActivity());

		SettingActivity setting = AppDriver.launch(SettingActivity.class);
		// Switching account leads to the chooser and leaves the user id and push alias as empty
		// strings.
		Screen.press(setting, R.id.switch_account_tv);
		AppDriver.follow(setting, ChooseLoginActivity.class);
		assertEquals("", UserSession.getUserId());
		assertEquals("", JPushInterface.getAliasForTest());
		// A later start with no user in the session goes to the chooser instead of the main
		// screen.
		WelcomeActivity withoutUser = AppDriver.launch(WelcomeActivity.class);
		AppDriver.follow(withoutUser, ChooseLoginActivity.class);
	}

	/** Lets the main looper's clock run (the tabs load after short delays) until the text is shown. */
	private static boolean showsWhileTimePasses(final MainActivity main, final String text) {
		// waitFor calls this repeatedly; each call moves the main looper's clock 100 ms forward
		// and runs what fell due, so delayed tab loads get their turn before the texts are
		// checked.
		return AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return AppDriver.texts(main).contains(text);
			}
		});
	}
}
