/*
 * Edits the user's email. The field is prefilled from the "email" extra. On confirm, a
 * SwitchOption holding the trimmed address is posted over EventBus and the screen closes, but only
 * if the address passes a format check; otherwise a message is shown and the screen stays open.
 */
package com.solrora.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.mode.SwitchOption;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class EditEmailActivity extends BaseActivity {

    private HeaderView headerView;
    private EditText emailEditText;
    private String originalEmail;
    private SwitchOption emailModel;
    private Button confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editemail;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        emailEditText = (EditText) findViewById(R.id.edit_email_et);
        confirmButton = (Button) findViewById(R.id.personal_confirm_bt);

        originalEmail = getIntent().getStringExtra("email");
        emailEditText.setText(originalEmail);
        // Puts the cursor after the prefilled address.
        emailEditText.setSelection(originalEmail.length());
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(EditEmailActivity.this);
                finish();
            }
        });
        // Created once and reused; its on flag is set when the address differs from the original
        // and is not cleared on later clicks.
        emailModel = new SwitchOption();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditText.getText().toString().trim();
                if (!originalEmail.equals(email)) {
                    emailModel.setOn(true);
                }
                emailModel.setTitle(email);
                if (!TextUtils.isEmpty(email)
                        && email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
                    EventBus.getDefault().post(emailModel);
                    CommonUtils.hideKeyboard(EditEmailActivity.this);
                    finish();
                } else {
                    // Invalid input keeps the screen open, and only the keyboard is hidden.
                    DialogUtil.showMessage(EditEmailActivity.this, "请输入正确的邮箱");
                    CommonUtils.hideKeyboard(EditEmailActivity.this);
                }
            }
        });

    }
}
