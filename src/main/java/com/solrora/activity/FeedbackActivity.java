/*
 * Collects up to 120 characters of feedback, shows the remaining count as the user types, and
 * sends a FeedbackRequest. Blank text gets a message dialog instead of a request. The request is
 * kept in a field so that onDestroy can cancel it, and the keyboard is hidden both before
 * submitting and when leaving with the back button.
 */
package com.solrora.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.request.FeedbackRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

public class FeedbackActivity extends BaseActivity {

    private HeaderView headerView;
    private EditText contentEdit, leftCountEdit;
    private Button submitButton;
    private FeedbackRequest feedbackRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {

        this.headerView = (HeaderView) this.findViewById(R.id.headerView);
        this.contentEdit = (EditText) this.findViewById(R.id.content_et);
        this.submitButton = (Button) this.findViewById(R.id.submit_btn);
        this.leftCountEdit = (EditText) this.findViewById(R.id.left_count_et);
    }

    @Override
    protected void bindListeners() {
        this.headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                hideFocusedKeyboard();
                FeedbackActivity.this.finish();
            }
        });
        // The LengthFilter and the watcher both use 120, so a change to the limit must be made in
        // both places.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        contentEdit.addTextChangedListener(new TextLengthWatcher(120, this.contentEdit));

        this.submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as blank, but text that passes is sent untrimmed.
                if (CommonUtils.StringUtils.isBlank(contentEdit.getText().toString())) {
                    DialogUtil.showMessage(FeedbackActivity.this, "请填写反馈内容");
                } else {
                    submitFeedback();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (this.feedbackRequest != null) {
            this.feedbackRequest.cancelRequest();
        }
        super.onDestroy();
    }

    private void submitFeedback() {
        hideFocusedKeyboard();
        String contentStr = this.contentEdit.getText().toString();

        // The request is stored before it runs, so leaving the screen cancels it even while it is
        // in flight.
        this.feedbackRequest = new FeedbackRequest(this, FeedbackRequest.MODE_WITH_DIALOG, 2,
                contentStr);
        this.feedbackRequest.execute();
    }

    /**
     * 隐藏键盘
     */
    private void hideFocusedKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus.
        View focused = getCurrentFocus();
        // The focus check avoids reading a window token from a null view.
        if (imm.isActive() && focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Keeps the text within maxLength and writes the remaining-character count into leftCountEdit
     * after each change.
     */
    class TextLengthWatcher implements TextWatcher {

        private int maxLength = 0;

        private EditText editText = null;

        public TextLengthWatcher(int maxLength, EditText editText) {
            super();
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the EditText's live text rather than the callback argument, so a setText made
            // within this method is seen afterwards.
            Editable editable = editText.getText();
            int len = editable.length();

            if (len > maxLength) {
                // The cursor position is read before setText replaces the text, so it can be
                // restored afterwards.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 截取新字符串
                // setText triggers this watcher again on the shorter text, which then takes the
                // normal path and sets the count.
                editText.setText(str.substring(0, maxLength));
                editable = editText.getText();

                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
            // Shows the remaining count; for example, 30 characters of text give "90字".
            leftCountEdit.setText(maxLength - len + "字");
        }
    }
}
