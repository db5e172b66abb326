/*
 * Changes the account password. The three fields are validated locally first. The old and new
 * passwords are then hashed, the stored "salt1" preference is appended to each, and both go to the
 * server through a request built by EditPwdRequestProvider.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.request.Request;
import com.solrora.request.provider.EditPwdRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;

import java.util.HashMap;

public class EditPasswordActivity extends BaseActivity {

    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private Button submitButton;
    private HeaderView headerView;
    private Request submitRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_password;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        oldPasswordEditText = (EditText) findViewById(R.id.old_pwd_et);
        newPasswordEditText = (EditText) findViewById(R.id.new_pwd_et);
        confirmPasswordEditText = (EditText) findViewById(R.id.new_pwd_confirm_et);
        submitButton = (Button) findViewById(R.id.submit_btn);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(EditPasswordActivity.this);
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }

    /**
     * Returns true only when every check passes; otherwise it shows the message for the first
     * failed check and returns false.
     */
    private boolean validateInputs(String oldPwd, String newPwd, String confirmPwd) {
        if (CommonUtils.StringUtils.isEmpty(oldPwd)) {
            DialogUtil.showMessage(this, R.string.str_editpwd_oldpwd_null);
        } else if (CommonUtils.StringUtils.isEmpty(newPwd)) {
            DialogUtil.showMessage(this, R.string.str_editpwd_newpwd_null);
        } else if (newPwd.length() < 6) {
            DialogUtil.showMessage(this, R.string.str_toast_pwd_mixlength);
        } else if (CommonUtils.StringUtils.isEmpty(confirmPwd)) {
            DialogUtil.showMessage(this, R.string.str_editpwd_confirmpwd_null);
        } else if (confirmPwd.length() < 6) {
            DialogUtil.showMessage(this, R.string.str_toast_pwd_mixlength);
        } else if (!confirmPwd.equals(newPwd)) {
            DialogUtil.showMessage(this, R.string.str_editpwd_confirm_error);
        } else {
            return true;
        }
        return false;
    }

    private void submitPasswordChange() {
        // Passwords are read untrimmed, so spaces count toward the 6-character minimum.
        String oldPwd = oldPasswordEditText.getText().toString();
        String newPwd = newPasswordEditText.getText().toString();
        String confirmPwd = confirmPasswordEditText.getText().toString();
        // Read before validation, with an empty string as the default when no salt is stored.
        String salt = PreferenceStore.getInstance(this).getString("salt1", "");
        // Nothing is hashed or sent unless every check passes.
        if (validateInputs(oldPwd, newPwd, confirmPwd)) {
            try {
                // The salt is appended after hashing, not hashed together with the password.
                oldPwd =
                        CommonUtils.hash(oldPwd) + salt;
                newPwd =
                        CommonUtils.hash(newPwd) + salt;
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("newPassword", newPwd);
            params.put("oldPassword", oldPwd);
            submitRequest = new EditPwdRequestProvider(this).createRequest(params);
            submitRequest.execute();
        }
    }
}
