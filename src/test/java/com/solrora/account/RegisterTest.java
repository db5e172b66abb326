/*
 * Covers registration in two steps, RegistActivity for the phone and RegistFinishActivity for
 * code, nickname and password, followed by the automatic login, the doctor's scheme sync and the
 * patient data validation screen. It also checks input errors in the order the screens report
 * them, the agreement page's URL, and the correction flow in which the patient marks the data
 * wrong and sends a corrected name, sex and birthday. codeSentTo brings a phone to the second
 * step, correctionAfterRegistration opens the correction screen, correctAndConfirm fills it, and
 * sent reads the dataerror rows the server stored for a user.
 */
package com.solrora.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.AgreeServiceActivity;
import com.solrora.activity.EditRealnameActivity;
import com.solrora.activity.EditSexActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.PatientCorrectDataActivity;
import com.solrora.activity.PatientDataValidationActivity;
import com.solrora.activity.RegistActivity;
import com.solrora.activity.RegistFinishActivity;
import com.solrora.activity.SyncDoctorSchemeActivity;
import com.solrora.auth.UserSession;
import com.solrora.standin.StandInServer;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/** Jobs 4 and 9: register with phone and SMS code, the automatic login and the doctor's scheme; validate and correct the patient data. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Runs before every test; each test uses its own phone number.
	 */
	@Before
	public void server() {
		AppDriver.startServer();
	}

	@Test
	public void registerLogsInAndShowsPatientDataToValidate() {
		String phone = "13900000401";
		RegistFinishActivity finish = codeSentTo(phone);
		// The code typed is the one the server issued to this phone.
		Screen.type(finish, R.id.maskCode_et, StandInServer.state().issuedCode(phone));
		Screen.type(finish, R.id.nickname_et, "小林");
		Screen.type(finish, R.id.password_et, "secret44");
		Screen.type(finish, R.id.password_confirm_et, "secret44");
		// A valid registration logs in and starts the scheme sync screen.
		Screen.press(finish, R.id.regist_finish_btn);
		SyncDoctorSchemeActivity sync = AppDriver.follow(finish, SyncDoctorSchemeActivity.class);
		// The session's user id must match the server's record for the new phone.
		assertEquals(Screen.user(phone).getString("userId"), UserSession.getUserId());
		assertNull("the password is not kept", PreferenceStore.getInstance(null).getString("loginPassword", null));
		// The sync screen goes on to the validation screen, which shows the patient data to
		// confirm.
		PatientDataValidationActivity validation = AppDriver.follow(sync, PatientDataValidationActivity.class);
		assertTrue(AppDriver.texts(sync).contains("王医生"));
		// The identity number is shown with its last four digits masked.
		assertTrue(AppDriver.texts(validation).contains("11010119550101****"));
		Screen.press(validation, R.id.btn_confirm);
		// Confirming writes preid P1001 to the server's user record, polled because it arrives
		// later.
		assertTrue(AppDriver.waitFor(() -> "P1001".equals(Screen.user(phone).getString("preid"))));
	}

	@Test
	public void registrationChecksInputAndCode() {
		// Signing in first means this number is already taken, so registering it gets the
		// already-registered refusal.
		AppDriver.signIn("13900000402", "secret44");
		RegistActivity regist = AppDriver.launch(RegistActivity.class);
		Screen.press(regist, R.id.regist_btn);
		assertTrue(AppDriver.shows(regist, regist.getString(R.string.str_login_username_null)));
		// A seven-digit number is refused as malformed before the server is asked.
		Screen.type(regist, R.id.mobile_et, "2390000");
		Screen.press(regist, R.id.regist_btn);
		assertTrue(AppDriver.shows(regist, regist.getString(R.string.str_login_username_right)));
		Screen.type(regist, R.id.mobile_et, "13900000402");
		Screen.press(regist, R.id.regist_btn);
		assertTrue(AppDriver.shows(regist, "该手机号已注册"));

		// A fresh number reaches the second step for its own input checks.
		RegistFinishActivity finish = codeSentTo("13900000403");
		// The second step reports, in order, a missing code, a missing nickname, a short password,
		// a mismatched confirmation, and only then the server's wrong-code refusal.
		Screen.press(finish, R.id.regist_finish_btn);
		assertTrue(AppDriver.shows(finish, finish.getString(R.string.str_regist_maskcode_null)));
		// Any code lets the checks go on; 1 is refused only by the server at the end.
		Screen.type(finish, R.id.maskCode_et, "1");
		Screen.press(finish, R.id.regist_finish_btn);
		assertTrue(AppDriver.shows(finish, finish.getString(R.string.str_input_nickname)));
		Screen.type(finish, R.id.nickname_et, "小王");
		// short has five letters and gets the length message.
		Screen.type(finish, R.id.password_et, "short");
		Screen.press(finish, R.id.regist_finish_btn);
		assertTrue(AppDriver.shows(finish, finish.getString(R.string.str_toast_pwd_mixlength)));
		Screen.type(finish, R.id.password_et, "secret44");
		Screen.type(finish, R.id.password_confirm_et, "secret45");
		Screen.press(finish, R.id.regist_finish_btn);
		assertTrue(AppDriver.shows(finish, finish.getString(R.string.str_regist_confirmpwd_error)));
		Screen.type(finish, R.id.password_confirm_et, "secret44");
		Screen.press(finish, R.id.regist_finish_btn);
		assertTrue(AppDriver.shows(finish, "验证码错误"));
	}

	@Test
	public void userAgreementPageLoadsFromServer() {
		// The agreement page needs no sign-in.
		RegistActivity regist = AppDriver.launch(RegistActivity.class);
		Screen.press(regist, R.id.service_agreement_tv);
		AgreeServiceActivity agreement = AppDriver.follow(regist, AgreeServiceActivity.class);
		WebView web = (WebView) agreement.findViewById(R.id.webtest_wb);
		// The page loads after the screen opens, so the test waits for a loaded URL before
		// comparing it.
		assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		// The expected address is built from the server_url string resource plus the agreement
		// path.
		assertEquals(agreement.getString(R.string.server_url) + "/heartrecovery/upload/agreement/agreement.html",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void wrongPatientDataIsCorrectedAndSent() {
		// With isRegist true the correction screen belongs to the registration path.
		PatientCorrectDataActivity correct = correctionAfterRegistration("13900000901", true);
		// The correction screen shows the full identity number, unmasked.
		assertEquals("110101195501011234", Screen.text(correct, R.id.tv_patient_id));
		correctAndConfirm(correct, "赵淑芬");
		// During registration confirming moves on to the main screen.
		AppDriver.follow(correct, MainActivity.class);
		// The correction row reaches the server later, so the test polls until one is stored for
		// this user.
		assertTrue(AppDriver.waitFor(() -> !sent("13900000901").isEmpty()));
		JSONObject sent = sent("13900000901").get(0);
		assertEquals("赵淑芬", sent.getString("patientname"));
		assertEquals("女", sent.getString("sex"));
		// The birthday sent must equal the one the screen shows after the date dialog was
		// confirmed.
		assertEquals(Screen.text(correct, R.id.tv_patient_birthday), sent.getString("birthday"));
		// The previous identity number goes along with the corrected data.
		assertEquals("110101195501011234", sent.getString("oldIdentityNumber"));
	}

	@Test
	public void correctionWithoutNameSendsNothing() {
		PatientCorrectDataActivity correct = correctionAfterRegistration("13900000902", true);
		// Confirming with no name entered shows the empty-name message, keeps the screen open,
		// starts nothing and sends no row.
		Screen.press(correct, R.id.btn_confirm);
		assertTrue(AppDriver.shows(correct, correct.getString(R.string.toast_name_empty)));
		assertFalse("the screen stays to take the name", correct.isFinishing());
		assertNull(shadowOf(correct).getNextStartedActivity());
		assertTrue(sent("13900000902").isEmpty());
	}

	@Test
	public void correctionOutsideRegistrationWaitsForTheServerAndKeepsTheName() {
		// With isRegist false, confirming finishes the screen once the server answers, and the
		// name sent becomes the session's real name.
		PatientCorrectDataActivity correct = correctionAfterRegistration("13900000903", false);
		correctAndConfirm(correct, "钱玉兰");
		assertTrue(AppDriver.waitFor(() -> correct.isFinishing()));
		assertEquals("钱玉兰", sent("13900000903").get(0).getString("patientname"));
		assertEquals("钱玉兰", UserSession.getRealName());
	}

	/** Name, sex (女) and birthday (today) entered, then confirmed. */
	private static void correctAndConfirm(PatientCorrectDataActivity correct, String name) {
		// The name is typed through its sub-screen and the sex set to edit_sexf_tv.
		Screen.edit(correct, R.id.rl_patient_name, EditRealnameActivity.class, R.id.edit_realname_et, name);
		Screen.press(correct, R.id.rl_patient_sex);
		Screen.press(AppDriver.follow(correct, EditSexActivity.class), R.id.edit_sexf_tv);
		Screen.press(correct, R.id.rl_patient_birthday);
		// The birthday row opens a dialog, and its header's right button confirms the date it
		// shows.
		Screen.pressView(correct, ((HeaderView) ShadowDialog.getLatestDialog().findViewById(R.id.headerView)).getRightBtnTv());
		Screen.press(correct, R.id.btn_confirm);
	}

	/** A registered user's scheme sync opens the validation screen; "错误", then "数据错误", opens the correction screen. */
	private static PatientCorrectDataActivity correctionAfterRegistration(String phone, boolean isRegist) {
		// Signing in takes the place of a finished registration; the intent carries isRegist and
		// from as RegistFinishActivity would set them.
		AppDriver.signIn(phone, "secret99");
		Intent fromRegistration = new Intent(RuntimeEnvironment.getApplication(), SyncDoctorSchemeActivity.class)
				.putExtra("isRegist", isRegist).putExtra("from", "RegistFinishActivity");
		SyncDoctorSchemeActivity sync = AppDriver.launch(SyncDoctorSchemeActivity.class, fromRegistration);
		PatientDataValidationActivity validation = AppDriver.follow(sync, PatientDataValidationActivity.class);
		// The error button opens a dialog, and the data-error button inside it starts the
		// correction screen.
		Screen.press(validation, R.id.btn_error);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Screen.pressView(validation, dialog.findViewById(R.id.btn_data_error));
		return AppDriver.follow(validation, PatientCorrectDataActivity.class);
	}

	private static List<JSONObject> sent(String phone) {
		// Rows are kept when their usercode equals the user id looked up by phone; the lookup is
		// repeated for each row.
		return StandInServer.state().rows("dataerror").stream()
				.filter(row -> Screen.user(phone).getString("userId").equals(row.getString("usercode"))).collect(Collectors.toList());
	}

	/** RegistActivity with the phone typed and the code requested: the second step opens. */
	private static RegistFinishActivity codeSentTo(String phone) {
		// The phone is typed and the register button pressed; the second step is the screen
		// expected next.
		RegistActivity regist = AppDriver.launch(RegistActivity.class);
		Screen.type(regist, R.id.mobile_et, phone);
		Screen.press(regist, R.id.regist_btn);
		return AppDriver.follow(regist, RegistFinishActivity.class);
	}

}
