/*
 * Edits the nickname and saves it on the server before telling the rest of the app. Confirm checks
 * the trimmed text, fills a TextToggle and sends a SaveNickNameRequest. The outcome comes back as
 * a RequestSuccessModel on EventBus, and only a success for this screen's request code posts the
 * TextToggle and closes. The bus registration made in initData is undone in onDestroy, which also
 * cancels a running request.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.mode.RequestSuccessModel;
import com.solrora.mode.TextToggle;
import com.solrora.request.SaveNickNameRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

public class EditNicknameActivity extends BaseActivity {

    private HeaderView headerView;
    private EditText nicknameEditText;
    private String originalNickname;
    private TextToggle nicknameModel;
    private Button confirmButton;
    private SaveNickNameRequest updateRequest;
    /**
     * Tags this screen's save request so that onEventMainThread ignores the results of other
     * requests on the same bus.
     */
    private final int requestCode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editnickname;
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        nicknameEditText = (EditText) findViewById(R.id.edit_nickname_et);
        confirmButton = (Button) findViewById(R.id.personal_confirm_bt);
        headerView = (HeaderView) findViewById(R.id.headerView);

        originalNickname = getIntent().getStringExtra("nickname");
        nicknameEditText.setText(originalNickname);
        // Puts the cursor after the prefilled nickname.
        nicknameEditText.setSelection(originalNickname.length());
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(EditNicknameActivity.this);
                finish();
            }
        });
        nicknameModel = new TextToggle();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameEditText.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty text, then one reserved
                // name that is refused, then a byte length over 16.
                if (StringUtils.isEmpty(nickname)) {
                    DialogUtil.showMessage(EditNicknameActivity.this,
                            R.string.str_input_nickname);
                } else if ("示例顾问".equals(nickname)) {
                    DialogUtil.showMessage(EditNicknameActivity.this,
                            R.string.str_not_feiyisheng);
                } else if (StringUtils.byteLength(nickname) > 16) {
                    DialogUtil.showMessage(EditNicknameActivity.this,
                            R.string.str_nickname_too_long);
                } else {
                    if (!originalNickname.equals(nickname)) {
                        // The visible flag marks a changed nickname; it is set before the request
                        // so that the model posted later carries it.
                        nicknameModel.setVisible(true);
                    }
                    nicknameModel.setText(nickname);
                    // The model is not posted here; it waits for the server's answer.
                    requestUpdateNickname(nickname);
                }

            }
        });
    }

    private void requestUpdateNickname(String nickname) {
        updateRequest = new SaveNickNameRequest(this, nickname, requestCode);
        updateRequest.execute();
    }

    public void onEventMainThread(RequestSuccessModel requestSuccess) {
        if (requestSuccess.isSuccess) {
            // On success the model is posted before the activity closes.
            if (requestSuccess.requestCode == requestCode) {
                EventBus.getDefault().post(nicknameModel);
                finish();
                CommonUtils.hideKeyboard(EditNicknameActivity.this);
            }
        } else {
            // A failure only shows a message, and the screen stays open so the user can retry.
            if (requestSuccess.requestCode == requestCode) {
                DialogUtil.showMessage(EditNicknameActivity.this, R.string.save_fail);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (updateRequest != null) {
            updateRequest.onCancel();
        }
    }

}
