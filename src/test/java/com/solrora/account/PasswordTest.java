/*
 * Tests the two password flows, a forgotten password reset with an SMS code on FindPwdActivity and
 * a change on EditPasswordActivity, each confirmed by signing in with the new password. Both flows
 * are also walked through their input errors in the order the screens check them, and a change is
 * tried with the server stopped. fillReset is shared by the reset tests: it types the phone,
 * requests a code and fills both password fields, while the valid code is read back from
 * StandInServer.state().issuedCode.
 */
package com.solrora.account;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.EditPasswordActivity;
import com.solrora.activity.FindPwdActivity;
import com.solrora.standin.StandInServer;
import com.solrora.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5 and 10: a forgotten password reset with an SMS code, and a password changed in the settings; both log in after. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Test
	public void forgottenPasswordIsResetWithCodeThenLogsIn() {
		String phone = "13800000501";
		// Signing in with before5 first gives the account a known password for the reset to
		// replace.
		AppDriver.signIn(phone, "before5");
		FindPwdActivity find = AppDriver.launch(FindPwdActivity.class);
		fillReset(find, phone, "after555", "after555");
		// The code typed is the one the server issued to this phone, so the reset is accepted.
		Screen.type(find, R.id.maskCode_et, StandInServer.state().issuedCode(phone));
		Screen.press(find, R.id.submit_btn);
		assertTrue(AppDriver.shows(find, "密码重置成功"));
		// Signing in with the new password shows the reset took effect on the server.
		AppDriver.signIn(phone, "after555");
	}

	@Test
	public void resetChecksInputAndCode() {
		String phone = "13800000502";
		AppDriver.signIn(phone, "before5");
		FindPwdActivity find = AppDriver.launch(FindPwdActivity.class);
		// With nothing typed, both submit and send-code report the missing phone without reaching
		// the server.
		Screen.press(find, R.id.submit_btn);
		assertTrue(AppDriver.shows(find, find.getString(R.string.str_login_username_null)));
		Screen.press(find, R.id.send_maskCode_btn);
		assertTrue(AppDriver.shows(find, "请输入手机号码"));
		// Passwords are filled but no code is typed yet, so the missing-code message comes first.
		fillReset(find, phone, "after", "after");
		Screen.press(find, R.id.submit_btn);
		assertTrue(AppDriver.shows(find, find.getString(R.string.str_regist_maskcode_null)));
		// Any code lets the checks move on to length: after has five letters and gets the length
		// message, while after555 below passes it.
		Screen.type(find, R.id.maskCode_et, "0");
		Screen.press(find, R.id.submit_btn);
		assertTrue(AppDriver.shows(find, find.getString(R.string.str_toast_pwd_mixlength)));
		Screen.type(find, R.id.password_et, "after555");
		Screen.type(find, R.id.password_confirm_et, "after556");
		Screen.press(find, R.id.submit_btn);
		// The confirmation differs by one character, after555 against after556.
		assertTrue(AppDriver.shows(find, find.getString(R.string.str_regist_confirmpwd_error)));
		Screen.type(find, R.id.password_confirm_et, "after555");
		Screen.press(find, R.id.submit_btn);
		// Only with all input valid does the wrong code reach the server and come back refused.
		assertTrue(AppDriver.shows(find, "验证码错误"));
		// The old password still signs in, so the refused reset changed nothing.
		AppDriver.signIn(phone, "before5");
	}

	@Test
	public void changedPasswordLogsIn() {
		String phone = "13800001001";
		AppDriver.signIn(phone, "before10");
		EditPasswordActivity edit = AppDriver.launch(EditPasswordActivity.class);
		Screen.type(edit, R.id.old_pwd_et, "before10");
		Screen.type(edit, R.id.new_pwd_et, "after1010");
		Screen.type(edit, R.id.new_pwd_confirm_et, "after1010");
		Screen.press(edit, R.id.submit_btn);
		assertTrue(AppDriver.shows(edit, "密码修改成功"));
		// The new password is not written to preferences even after a successful change.
		assertNull("the new password is not kept", PreferenceStore.getInstance(null).getString("loginPassword", null));
		AppDriver.signIn(phone, "after1010");
	}

	@Test
	public void changeChecksInputAndOldPassword() {
		AppDriver.signIn("13800001002", "before10");
		EditPasswordActivity edit = AppDriver.launch(EditPasswordActivity.class);
		Screen.press(edit, R.id.submit_btn);
		// An empty old password is the first thing reported.
		assertTrue(AppDriver.shows(edit, edit.getString(R.string.str_editpwd_oldpwd_null)));
		Screen.type(edit, R.id.old_pwd_et, "before10");
		Screen.type(edit, R.id.new_pwd_et, "after1010");
		// The confirmation differs from the new password, so the mismatch is reported before the
		// old password is checked by the server.
		Screen.type(edit, R.id.new_pwd_confirm_et, "after1011");
		Screen.press(edit, R.id.submit_btn);
		assertTrue(AppDriver.shows(edit, edit.getString(R.string.str_editpwd_confirm_error)));
		// With the confirmation matched, the wrong old password reaches the server and its refusal
		// is shown.
		Screen.type(edit, R.id.old_pwd_et, "not-before");
		Screen.type(edit, R.id.new_pwd_confirm_et, "after1010");
		Screen.press(edit, R.id.submit_btn);
		assertTrue(AppDriver.shows(edit, "原密码错误"));
	}

	/** A change the server can't be reached for says so. */
	@Test
	public void changeWithoutTheServerShowsAnError() {
		AppDriver.signIn("13800001003", "before10");
		EditPasswordActivity edit = AppDriver.launch(EditPasswordActivity.class);
		Screen.type(edit, R.id.old_pwd_et, "before10");
		Screen.type(edit, R.id.new_pwd_et, "after1010");
		Screen.type(edit, R.id.new_pwd_confirm_et, "after1010");
		// Stopped after the fields are typed and before submit, so only the request itself fails
		// and the screen shows the generic error string.
		StandInServer.stop();
		Screen.press(edit, R.id.submit_btn);
		assertTrue(AppDriver.shows(edit, edit.getString(R.string.error)));
	}

	/** Asks for a code to the phone (the code's message shows) and types the new password twice. */
	private static void fillReset(FindPwdActivity find, String phone, String password, String confirm) {
		// The phone must be typed before the code is requested; the sent message confirms the
		// request before the passwords are filled.
		Screen.type(find, R.id.mobile_et, phone);
		Screen.press(find, R.id.send_maskCode_btn);
		assertTrue(AppDriver.shows(find, "验证码已发送"));
		Screen.type(find, R.id.password_et, password);
		Screen.type(find, R.id.password_confirm_et, confirm);
	}
}
