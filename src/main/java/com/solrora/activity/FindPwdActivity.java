/*
 * Resets a forgotten password in two network steps. Submit first requests a salt for the entered
 * account. The SaltModel reply arrives through EventBus, and a non-empty salt triggers
 * submitReset. submitReset validates the fields read from FindPwdFragment and sends the reset
 * request with the hashed password plus salt. The "not received" link opens RegistManualActivity
 * with the entered phone. Pending requests are cancelled in onDestroy.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.FindPwdFragment;
import com.solrora.mode.SaltModel;
import com.solrora.request.Request;
import com.solrora.request.GetSaltRequest;
import com.solrora.request.provider.FindPwdResetRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 
 * @Description: (找回密码页面)
 * 
 */
public class FindPwdActivity extends BaseActivity {

    private HeaderView headerView;
    // 提交按钮
    private Button submitButton;
    // 没有收到验证码
    private TextView receiveCodeText;
    // 重置密码请求接口
    private Request resetRequest;
    // 请求服务端 获取salt
    private GetSaltRequest saltRequest;

    /**
     * Owns every input field; the getters below only delegate to it.
     */
    private FindPwdFragment pwdFragment;
    private FragmentManager fragmentManager;

    /**
     * Written by the SaltModel handler and read by submitReset, so a reset is only sent after a
     * salt has arrived.
     */
    private String salt;
    @Override
    protected int getLayoutId() {
        // This runs inside getLayoutId. It is paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.activity_find_pwd;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        submitButton = (Button) findViewById(R.id.submit_btn);
        receiveCodeText = (TextView) findViewById(R.id.notrreceive_identifycode_tv);

        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the restored fragment is reused so a second copy is not
        // added.
        pwdFragment = (FindPwdFragment) fragmentManager.findFragmentById(R.id.find_pwd_frg);
        if (pwdFragment == null) {
            pwdFragment = new FindPwdFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.find_pwd_frg, pwdFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                FindPwdActivity.this.finish();
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Read before the id check; only acct is used, as the "phone" extra for the manual
                // page.
                String code = getMaskCode();
                String acct = getAccount();
                // Submit does not validate here; validation runs in submitReset only after the
                // salt reply, so an empty code or password is reported after the round trip.
                if (id == R.id.submit_btn) {
                    // 先获取salt，再提交重置
                    requestSalt();
                } else if (id == R.id.notrreceive_identifycode_tv) {
                    Intent intent = new Intent();
                    intent.setClass(FindPwdActivity.this, RegistManualActivity.class);
                    intent.putExtra("phone", acct);
                    intent.putExtra("title", FindPwdActivity.this.getResources().getString(R.string.str_find_pwd_title));
                    FindPwdActivity.this.startActivity(intent);
                }
            }
        };
        submitButton.setOnClickListener(listener);
        receiveCodeText.setOnClickListener(listener);

    }

    public String getMaskCode() {
        return pwdFragment.getMaskCode();
    }

    public String getAccount() {
        return pwdFragment.getMobile();
    }

    public String getNewPassword() {
        return pwdFragment.getPassword();
    }

    public String getConfirmPassword() {
        return pwdFragment.getPasswordConfirm();
    }

    /**
     * 收到salt后提交重置
     * */
    public void onEventMainThread(SaltModel model) {
        // A failed reply or an empty salt ends the flow silently with no reset request.
        if(model.isSuccess)
        {
        	salt = model.getSalt1();
        	if(!StringUtils.isEmpty(salt)){
        		submitReset();
        	}
        }
    }

    /**
     * Checks run in a fixed order and only the first failing rule shows its message; e.g. a filled
     * account and code with password "abc12" stops at the 6-character minimum. It returns true
     * only when every check passes.
     */
    private boolean validateInput(String acct, String strPwd, String confirmPwd, String maskCode) {
        boolean flag = false;
        if (CommonUtils.StringUtils.isEmpty(acct)) {
            DialogUtil.showMessage(this, R.string.str_regist_phone_null);
        } else if (CommonUtils.StringUtils.isEmpty(maskCode)) {
            DialogUtil.showMessage(this, R.string.str_regist_maskcode_null);
        } else if (CommonUtils.StringUtils.isEmpty(strPwd)) {
            DialogUtil.showMessage(this, R.string.str_regist_pwd_null);
        } else if (strPwd.length() < 6) {
            DialogUtil.showMessage(this, R.string.str_toast_pwd_mixlength);
        } else if (CommonUtils.StringUtils.isEmpty(confirmPwd)) {
            DialogUtil.showMessage(this, R.string.str_regist_confirmpwd_null);
        } else if (confirmPwd.length() < 6) {
            DialogUtil.showMessage(this, R.string.str_toast_pwd_mixlength);
        } else if (!strPwd.equals(confirmPwd)) {
            DialogUtil.showMessage(this, R.string.str_regist_confirmpwd_error);
        } else {
            flag = true;
        }

        return flag;

    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops replies from reaching the handlers while the pending requests
        // are being cancelled.
        EventBus.getDefault().unregister(this);
        if (resetRequest != null) {
            resetRequest.cancel();
        }
        if (saltRequest != null) {
            saltRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * 修改密码
     * */
    private void submitReset() {
    	String acct = getAccount();
        String strPwd = getNewPassword();
        String confirmPwd = getConfirmPassword();
        String maskCode = getMaskCode();
        if (validateInput(acct, strPwd, confirmPwd, maskCode)) {
        	try {
				// The salt is appended as text after the hash, not hashed together with the
				// password.
				strPwd = CommonUtils.hash(strPwd)+salt;
			} catch (Exception e) {
				e.printStackTrace();
			}
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("loginName", acct);
            params.put("password", strPwd);
            params.put("maskCode", maskCode);
            // The provider builds the concrete reset request from the parameter map.
            resetRequest = new FindPwdResetRequestProvider(this).createRequest(params);
            resetRequest.execute();

        }
    }

    /**
     * 请求salt
     * */
    private void requestSalt() {
        String acct = getAccount();
        // An empty account is rejected locally before any salt request is made.
        if (StringUtils.isEmpty(acct)) {
            DialogUtil.showMessage(this, R.string.str_login_username_null);

        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("account", acct);
            params.put("key", "YOUR_API_KEY");
            saltRequest = new GetSaltRequest(this, params);
            saltRequest.execute();
        }
    }

}
