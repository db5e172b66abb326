/*
 * Registration's second step runs as a chain of EventBus responses. validateInput and
 * verifyIdentifyCode start it; a verified code triggers submitRegist, a saved account triggers
 * requestSalt, and the salt triggers sendLogin. The scheme sync produced by that login then picks
 * the next screen. Other screens post the same model types, so waitingForSalt and waitingForSync
 * mark the step this fragment expects, and resent codes are recognised by their FROM value. The
 * code, verify, register and salt requests are kept in fields so onDestroy can cancel them.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.MainActivity;
import com.solrora.activity.SyncDoctorSchemeActivity;
import com.solrora.mode.IdentifyCodeModel;
import com.solrora.mode.IdentifyCodeVerfiyModel;
import com.solrora.mode.RegistModel;
import com.solrora.mode.SaltModel;
import com.solrora.mode.SyncSchemeModel;
import com.solrora.request.GetSaltRequest;
import com.solrora.request.Request;
import com.solrora.request.provider.IdentifyCodeRequestProvider;
import com.solrora.request.provider.IdentifyCodeVerifyRequestProvider;
import com.solrora.request.provider.LoginRequestProvider;
import com.solrora.request.provider.RegistRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ClearEditText;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 注册第二步: the code sent to the phone from RegistActivity, nickname, password and an optional
 * invitation code. Submitting checks the code with the server (vilaverifyCode), saves the account
 * (register/save), then logs in with it (salt, then login as a registration). The login's scheme
 * sync decides where the user goes: a doctor's scheme opens SyncDoctorSchemeActivity, otherwise
 * the main screen.
 */
public class RegistFinishFragment extends Fragment {

    /**
     * FROM of the resent code; RegistActivity, still open underneath, handles FROM 0 by opening
     * another finish screen, so the resend uses its own value.
     */
    private static final int FROM_RESEND = 5;

    private Context context;

    private TextView maskCodeTipTv;
    private EditText maskCodeEt;
    private Button sendMaskCodeBtn;
    private ClearEditText nicknameEt;
    private ClearEditText passwordEt;
    private ClearEditText passwordConfirmEt;
    private ClearEditText invitationCodeEt;
    private Button registFinishBtn;

    private String loginName;
    /**
     * Filled from the arguments and replaced by a resent code; the code the user types is what the
     * server verifies.
     */
    private String identifyCode;
    /**
     * Set by submitRegist and read by sendLogin.
     */
    private String password;

    private Request maskCodeRequest;
    private Request verifyRequest;
    private Request registRequest;
    private GetSaltRequest saltRequest;
    private CountDownHelper countDownTimer;

    /** Set while the salt for the new account's login is awaited, so other screens' salts are ignored. */
    private boolean waitingForSalt;
    /** Set once the login is sent; its scheme sync carries no "from" tag. */
    private boolean waitingForSync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            loginName = args.getString("loginName");
            identifyCode = args.getString("identifycode");
        }
        // Registered for the fragment's whole life, so responses that arrive while the view is
        // gone are still handled.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the countdown so its callbacks no longer touch the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Each stored request is cancelled, so its response no longer starts the next step.
        if (maskCodeRequest != null) {
            maskCodeRequest.cancel();
        }
        if (verifyRequest != null) {
            verifyRequest.cancel();
        }
        if (registRequest != null) {
            registRequest.cancel();
        }
        if (saltRequest != null) {
            saltRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_regist_finish, container, false);
        maskCodeTipTv = (TextView) view.findViewById(R.id.maskcode_tip_tv);
        maskCodeEt = (EditText) view.findViewById(R.id.maskCode_et);
        sendMaskCodeBtn = (Button) view.findViewById(R.id.send_maskCode_btn);
        nicknameEt = (ClearEditText) view.findViewById(R.id.nickname_et);
        passwordEt = (ClearEditText) view.findViewById(R.id.password_et);
        passwordConfirmEt = (ClearEditText) view.findViewById(R.id.password_confirm_et);
        invitationCodeEt = (ClearEditText) view.findViewById(R.id.invitation_code_et);
        registFinishBtn = (Button) view.findViewById(R.id.regist_finish_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the phone number the code was sent to.
        maskCodeTipTv.setText(String.format(getString(R.string.str_regist_maskcode_noinput_tip), loginName));

        countDownTimer = new CountDownHelper();
        countDownTimer.setCountDownListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onFinish() {
                sendMaskCodeBtn.setEnabled(true);
                sendMaskCodeBtn.setText(R.string.str_regist_maskcode_btn);
            }

            @Override
            public void onTick(long secondsLeft) {
                String countdownFormat = context.getResources().getString(R.string.str_regist_maskcode_sending_btn);
                // The countdown text takes the seconds left as its format argument.
                sendMaskCodeBtn.setText(String.format(countdownFormat, secondsLeft));
            }
        });
        // RegistActivity has just sent the code, so resending waits for the countdown.
        sendMaskCodeBtn.setEnabled(false);
        countDownTimer.start();

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send_maskCode_btn: // 重新发送验证码
                        // Disabled at once, so a double tap sends only one code. Cancelling before
                        // start makes the countdown begin again from its full length, and onFinish
                        // enables the button.
                        sendMaskCodeBtn.setEnabled(false);
                        requestIdentifyCode();
                        countDownTimer.cancel();
                        countDownTimer.start();
                        break;
                    case R.id.regist_finish_btn: // 完成注册
                        // context is the host activity, set in onAttach.
                        CommonUtils.hideKeyboard((Activity) context);
                        // Nothing is sent when a field fails; the verification response carries
                        // the chain on.
                        if (validateInput()) {
                            verifyIdentifyCode();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        sendMaskCodeBtn.setOnClickListener(onClick);
        registFinishBtn.setOnClickListener(onClick);
    }

    // ************************************** getters **************************************
    public String getMaskCode() {
        return maskCodeEt.getText().toString().trim();
    }

    public String getNickname() {
        return nicknameEt.getText().toString().trim();
    }

    public String getPassword() {
        // The password is not trimmed, so spaces count toward its length and toward the comparison
        // with the confirmation.
        return passwordEt.getText().toString();
    }

    public String getPasswordConfirm() {
        return passwordConfirmEt.getText().toString();
    }

    public String getInvitationCode() {
        return invitationCodeEt.getText().toString().trim();
    }

    // ************************************** private **************************************
    /**
     * Only the first failing check shows its message.
     */
    private boolean validateInput() {
        String pwd = getPassword();
        String confirmPwd = getPasswordConfirm();
        boolean valid = false;
        // The checks run in this order. With the code and nickname filled, a password of "abc"
        // shows the length message, and the confirmation is never looked at.
        if (CommonUtils.StringUtils.isEmpty(getMaskCode())) {
            DialogUtil.showMessage(context, R.string.str_regist_maskcode_null);
        } else if (CommonUtils.StringUtils.isEmpty(getNickname())) {
            DialogUtil.showMessage(context, R.string.str_input_nickname);
        } else if (CommonUtils.StringUtils.isEmpty(pwd)) {
            DialogUtil.showMessage(context, R.string.str_regist_pwd_null);
        } else if (pwd.length() < 6) {
            DialogUtil.showMessage(context, R.string.str_toast_pwd_mixlength);
        } else if (CommonUtils.StringUtils.isEmpty(confirmPwd)) {
            DialogUtil.showMessage(context, R.string.str_regist_confirmpwd_null);
        } else if (!pwd.equals(confirmPwd)) {
            DialogUtil.showMessage(context, R.string.str_regist_confirmpwd_error);
        } else {
            valid = true;
        }
        return valid;
    }

    private void requestIdentifyCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(IdentifyCodeRequestProvider.registPhoneKey, loginName);
        params.put(IdentifyCodeRequestProvider.fromKey, FROM_RESEND);
        maskCodeRequest = new IdentifyCodeRequestProvider(context).createRequest(params);
        maskCodeRequest.execute();
    }

    private void verifyIdentifyCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(IdentifyCodeVerifyRequestProvider.phoneKey, loginName);
        params.put(IdentifyCodeVerifyRequestProvider.identifyCodeKey, getMaskCode());
        verifyRequest = new IdentifyCodeVerifyRequestProvider(context).createRequest(params);
        verifyRequest.execute();
    }

    private void submitRegist() {
        // The password is kept for the login that follows a successful registration.
        password = getPassword();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(RegistRequestProvider.loginNameKey, loginName);
        params.put(RegistRequestProvider.passwordKey, password);
        params.put(RegistRequestProvider.nicknameKey, getNickname());
        // Sent even when empty, because the invitation code is optional.
        params.put("invitationcode", getInvitationCode());
        registRequest = new RegistRequestProvider(context).createRequest(params);
        registRequest.execute();
    }

    /**
     * First step of the login, as in LoginFragment: the account's salt.
     */
    private void requestSalt() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(GetSaltRequest.ACCOUNT, loginName);
        params.put(GetSaltRequest.KEY, "YOUR_API_KEY");
        // Set before the request runs, so its response is recognised.
        waitingForSalt = true;
        saltRequest = new GetSaltRequest(context, params);
        saltRequest.execute();
    }

    private void sendLogin(String salt) {
        // The password goes through CommonUtils.hash, and the salt is appended to that result as
        // it is.
        String saltedPassword = CommonUtils.hash(password) + salt;
        HashMap<String, Object> loginMap = new HashMap<String, Object>();
        loginMap.put(LoginRequestProvider.loginNameKey, loginName);
        loginMap.put(LoginRequestProvider.passwordKey, saltedPassword);
        loginMap.put(LoginRequestProvider.isRegistKey, true);
        // Set before sending, so the sync that follows this login is recognised.
        waitingForSync = true;
        Request request = new LoginRequestProvider(context).createRequest(loginMap);
        request.execute();
    }

    private void toMain() {
        Intent intent = new Intent(context, MainActivity.class);
        // Opens the main screen on a cleared task, then finishes every non-null activity that
        // MainActivity still tracks.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (MainActivity.activities.size() > 0) {
            for (Activity activity : MainActivity.activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    // ************************************** events **************************************
    public void onEventMainThread(IdentifyCodeModel model) {
        // Only codes this fragment resent are handled; RegistActivity's own request uses a
        // different FROM.
        if (model.from != FROM_RESEND) {
            return;
        }
        if (model.isSuccess) {
            // The code from the response replaces the one passed in.
            identifyCode = model.identifyCode;
            DialogUtil.showMessage(context, model.msg);
        } else {
            DialogUtil.showMessage(context, "请求失败");
        }
    }

    public void onEventMainThread(IdentifyCodeVerfiyModel model) {
        // isSuccess false means the request failed. Otherwise, code 0 means the code was verified
        // and registration goes on, and any other code shows the server's reason.
        if (!model.isSuccess) {
            DialogUtil.showMessage(context, "请求失败");
        } else if (model.code == 0) {
            submitRegist();
        } else {
            DialogUtil.showMessage(context, model.msg);
        }
    }

    /**
     * RegistRequest itself shows the server's message and stores the account.
     */
    public void onEventMainThread(RegistModel model) {
        // Any other outcome ends the chain here.
        if (model.isSuccess && model.code == 0) {
            requestSalt();
        }
    }

    public void onEventMainThread(SaltModel model) {
        if (!waitingForSalt) {
            return;
        }
        // Cleared on the first salt, so a later one from another screen does not send a second
        // login.
        waitingForSalt = false;
        if (model.isSuccess) {
            if (model.code == 0) {
                // With an empty salt, no login is sent and no message is shown.
                if (!CommonUtils.StringUtils.isEmpty(model.getSalt1())) {
                    sendLogin(model.getSalt1());
                }
            } else {
                DialogUtil.showMessage(context, model.msg);
            }
        } else {
            DialogUtil.showMessage(context, R.string.toast_login_error);
        }
    }

    /**
     * The sync LoginRequest sends after a registration login.
     */
    public void onEventMainThread(SyncSchemeModel model) {
        // Ignores syncs tagged with a "from", which other screens request, and any sync that
        // arrives before this fragment's login.
        if (!waitingForSync || model.from != null) {
            return;
        }
        waitingForSync = false;
        // A prescription with a non-empty preId is a doctor's scheme, so the sync screen opens
        // with the registration flags. Without one, the user goes straight to the main screen.
        if (model.isSuccess && model.prescription != null
                && !CommonUtils.StringUtils.isEmpty(model.prescription.getPreId())) {
            Intent intent = new Intent(context, SyncDoctorSchemeActivity.class);
            intent.putExtra("isRegist", true);
            intent.putExtra("from", "RegistFinishActivity");
            startActivity(intent);
        } else {
            toMain();
        }
    }
}
