/*
 * Collects a mobile number, a verification code and a new password for password recovery, and asks
 * the server to send a code to the number. Pressing the send button disables it, fires the request
 * and starts a countdown. The countdown's ticks rewrite the button text, and its finish re-enables
 * the button. The fragment stays on the EventBus from onCreate to onDestroy, so each
 * IdentifyCodeModel delivered on the main thread is reported in a dialog; on success its code is
 * kept. The public getters return the current field text.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.mode.IdentifyCodeModel;
import com.solrora.request.Request;
import com.solrora.request.provider.IdentifyCodeRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.CountDownHelper;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ClearEditText;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 用途: 找回密码
 */
public class FindPwdFragment extends Fragment {
    private Context context;

    private EditText maskCodeEt;
    private Button sendMaskCodeBtn;
    private ClearEditText mobileEt;
    private ClearEditText passwordEt;
    private ClearEditText passwordConfirmEt;

    private String identifyCode;
    private Request request;
    private CountDownHelper countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, which is longer than the view's life. The
        // event handler uses only context, not views.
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
        // Stops the countdown so its listener no longer writes to the button. It also cancels the
        // last identify-code request if one was made.
        cancelCountdown();
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_find_pwd, container, false);
        maskCodeEt = (EditText) view.findViewById(R.id.maskCode_et);
        sendMaskCodeBtn = (Button) view.findViewById(R.id.send_maskCode_btn);
        mobileEt = (ClearEditText) view.findViewById(R.id.mobile_et); // 手机号码
        passwordEt = (ClearEditText) view.findViewById(R.id.password_et); // 密码
        passwordConfirmEt = (ClearEditText) view.findViewById(R.id.password_confirm_et); // 密码确认
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countDownTimer = new CountDownHelper();
        countDownTimer.setCountDownListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onFinish() {
                sendMaskCodeBtn.setEnabled(true);
                sendMaskCodeBtn.setText(R.string.str_regist_maskcode_btn);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String txt = context.getResources().getString(R.string.str_regist_maskcode_sending_btn);
                // The remaining time reported by CountDownHelper is the only argument given to
                // String.format for the resource string.
                txt = String.format(txt, millisUntilFinished);
                sendMaskCodeBtn.setText(txt);
            }
        });

        // 点击事件
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send_maskCode_btn: // 发送验证码
                        // An empty number only shows a prompt; the button stays enabled and no
                        // request or countdown starts.
                        if (CommonUtils.StringUtils.isEmpty(getMobile())) {
                            DialogUtil.showMessage(context, "请输入手机号码");
                        } else {
                            // The button is disabled before the request so repeated taps cannot
                            // send more codes. Only the countdown's onFinish or
                            // resetMaskCodeButton re-enables it.
                            sendMaskCodeBtn.setEnabled(false);
                            requestIdentifyCode();

                            // Any running countdown is cancelled first, so only one countdown
                            // drives the button text.
                            cancelCountdown();
                            countDownTimer.start();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        sendMaskCodeBtn.setOnClickListener(onClick);
    }

    public void cancelCountdown() {
        // Does nothing when the countdown was never created, which lets onDestroy call this even
        // if no view was ever built.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void resetMaskCodeButton() {
        cancelCountdown();
        if (sendMaskCodeBtn != null) {
            sendMaskCodeBtn.setEnabled(true);
            sendMaskCodeBtn.setText(R.string.str_regist_maskcode_btn);
        }
    }

    // ************************************** getters **************************************
    public String getMaskCode() {
        return maskCodeEt.getText().toString();
    }

    public String getMobile() {
        return mobileEt.getText().toString();
    }

    public String getPassword() {
        return passwordEt.getText().toString();
    }

    public String getPasswordConfirm() {
        return passwordConfirmEt.getText().toString();
    }

    // ************************************** private **************************************
    private void requestIdentifyCode() {
        // Sends the number plus fixed markers for a password reset, with FROM as the integer 2.
        // The Request is kept so onDestroy can cancel it; a later tap overwrites the reference.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("regist_phone", getMobile());
        parameters.put("requestType", "resetPwd");
        parameters.put("FROM", 2);
        request = new IdentifyCodeRequestProvider(context).createRequest(parameters);
        request.execute();
    }

    /**
     * Receives every IdentifyCodeModel posted to the default bus while registered, not only
     * replies to this fragment's request. On success it stores the code and shows the server's
     * message; otherwise it shows a fixed failure text.
     */
    public void onEventMainThread(IdentifyCodeModel model) {
        if (model.isSuccess) {
            identifyCode = model.identifyCode;
            DialogUtil.showMessage(context, model.msg);
        } else {
            DialogUtil.showMessage(context, "请求失败");
        }
    }
}
