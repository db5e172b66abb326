/*
 * Lets the user enter or edit an after-medication note and returns it to the caller. Text from the
 * "state" extra pre-fills the field with the cursor at its end. Submit returns the text under
 * "useafter" with RESULT_EMPTY or RESULT_FILLED, while the back button finishes without setting a
 * result, so the caller gets the platform's cancelled code. Both paths hide the keyboard first.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.widget.HeaderView;

public class UseMedicineAfterActivity extends BaseActivity {

    private HeaderView headerView;

    private EditText inputEdit;// 输入用药后

    private Button submitButton;

    private String state;

    // 输入为空时的结果码
    public static final int RESULT_EMPTY = 1;
    // 输入不为空时的结果码
    public static final int RESULT_FILLED = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usemedicine_after;
    }

    @Override
    protected void initData() {
        // May be null; only non-empty text pre-fills the field.
        state = getIntent().getStringExtra("state");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getRightBtnTv().setText("用药后");
        inputEdit = (EditText) findViewById(R.id.et_useafter);
        if (!TextUtils.isEmpty(state)) {
            inputEdit.setText(state);
            // The cursor moves to the end of the pre-filled text; for example, "twice" puts it at
            // position 5.
            Selection.setSelection(inputEdit.getText(), state.length());
        }
        submitButton = (Button) findViewById(R.id.submit_btn);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // 隐藏虚拟键盘
                hideFocusedKeyboard();
                finish();
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFocusedKeyboard();
                Intent intent = new Intent();
                String stateInfo = inputEdit.getText().toString();
                // An empty field gives RESULT_EMPTY (1) and any text gives RESULT_FILLED (2). The
                // text is returned in both cases, even when it is empty.
                int result = TextUtils.isEmpty(stateInfo) ? RESULT_EMPTY : RESULT_FILLED;
                intent.putExtra("useafter", stateInfo);
                setResult(result, intent);
                finish();

            }
        });
    }

    // 隐藏虚拟键盘
    private void hideFocusedKeyboard() {
        // Hides the keyboard from the focused view's window, when a view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (imm.isActive() && focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
