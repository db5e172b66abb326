/*
 * Lets a user set a new password for the login name passed in the arguments. The submit button
 * reads both password fields and checks them. Only if they pass does it send loginName and the
 * password through a FindPwdResetRequestProvider request, which onDestroy cancels if one was made.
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
import com.solrora.request.Request;
import com.solrora.request.provider.FindPwdResetRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;

import java.util.HashMap;

/**
 * 用途: 找回密码
 */
public class FindPwdResetFragment extends Fragment {
    private Context context;
    private String loginName;

    private EditText passwordEt;
    private EditText passwordConfirmEt;
    private Button submitBtn;

    private Request request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation. A missing "loginName" key leaves the field null,
        // and it is sent that way.
        loginName = getArguments().getString("loginName");
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            // Cancels only the most recent submit request; earlier ones overwritten by repeated
            // taps are no longer referenced.
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_find_pwd_reset, container, false);
        passwordEt = (EditText) view.findViewById(R.id.password_et); // 密码
        passwordConfirmEt = (EditText) view.findViewById(R.id.password_confirm_et); // 密码确认
        submitBtn = (Button) view.findViewById(R.id.submit_btn); // 提交密码
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 点击事件
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.submit_btn:
                        submitReset();
                        break;
                }
            }
        };
        submitBtn.setOnClickListener(onClick);
    }

    // ************************************** private **************************************
    private boolean checkCanSubmit(String password, String passwordConfirm) {
        // Checks run in order and stop at the first failure, each showing its own message: empty
        // password, then empty confirmation, then mismatch. For example, "abc" and "abd" pass both
        // empty checks and fail on equality. The method returns true only when all three checks
        // pass.
        boolean canSubmit = false;

        if (CommonUtils.StringUtils.isEmpty(password)) { // 密码为空
            DialogUtil.showMessage(context, R.string.str_regist_pwd_null);
        } else if (CommonUtils.StringUtils.isEmpty(passwordConfirm)) { // 确认密码为空
            DialogUtil.showMessage(context, R.string.str_regist_confirmpwd_null);
        } else if (!password.equals(passwordConfirm)) { // 密码与确认密码不相同
            DialogUtil.showMessage(context, R.string.str_regist_confirmpwd_error);
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    private void submitReset() {
        String password = passwordEt.getText().toString();
        String passwordConfirm = passwordConfirmEt.getText().toString();
        if (checkCanSubmit(password, passwordConfirm)) {
            // Only the first password is sent; the confirmation is used solely for the check
            // above.
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("loginName", loginName);
            parameters.put("password", password);

            // Stored so onDestroy can cancel it; a repeat submit overwrites the earlier reference.
            request = new FindPwdResetRequestProvider(context).createRequest(parameters);
            request.execute();
        }
    }
}
