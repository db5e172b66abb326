/*
 * Lets the user edit a mood text of at most 120 characters and returns it to the caller. initData
 * reads the current text from the MODE extra and initViews pre-fills the editor with it.
 * bindListeners caps the length, keeps a remaining-character counter up to date, and wires the
 * submit button. A non-empty text is returned under MODE with result code REQUEST_CODE, while an
 * empty text shows a message and keeps the screen open.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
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

public class CompileMoodActivity extends BaseActivity {
    /**
     * Submit passes this value to setResult, so the caller sees 102 as the result code.
     */
    public final static int REQUEST_CODE = 102;
    private HeaderView headerView;
    private EditText contentEdit;
    private EditText leftCountEdit;
    private Button submitButton;
    private FeedbackRequest moodRequest;
    private String mode;//发布心情的内容

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compilemode;
    }

    @Override
    protected void initData() {
        super.initData();
        mode = getIntent().getStringExtra("MODE");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        contentEdit = (EditText) findViewById(R.id.content_et);
        submitButton = (Button) findViewById(R.id.submit_btn);
        leftCountEdit = (EditText) findViewById(R.id.left_count_et);

        contentEdit.setText(mode);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                hideFocusedKeyboard();
                finish();
            }
        });
        // The LengthFilter rejects input past 120 characters, and the watcher also trims and
        // updates the counter; both use 120 and must change together.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        contentEdit.addTextChangedListener(new LengthLimitWatcher(120, contentEdit));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFocusedKeyboard();
                String content = contentEdit.getText().toString();
                // A blank entry shows a prompt and the activity stays open; only non-empty text
                // produces a result.
                if (CommonUtils.StringUtils.isEmpty(content)) {
                    DialogUtil.showMessage(CompileMoodActivity.this, "请填写心情");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("MODE", content);
                    setResult(REQUEST_CODE, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A request is cancelled, before super.onDestroy, only if one was ever created.
        if (moodRequest != null)
            moodRequest.cancelRequest();
        super.onDestroy();
    }

    private void submitMood() {

        hideFocusedKeyboard();

        String content = contentEdit.getText().toString();
        moodRequest = new FeedbackRequest(CompileMoodActivity.this, FeedbackRequest.MODE_WITH_DIALOG, 2, content);
        moodRequest.execute();
    }

    /**
     * The keyboard is hidden only when the input method is active and some view holds focus;
     * HIDE_NOT_ALWAYS lets the system keep a keyboard the user opened explicitly.
     */
    private void hideFocusedKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() can return null when no view has focus.
        View focused = getCurrentFocus();
        if (imm.isActive() && focused != null) {
            imm.hideSoftInputFromWindow(
                    focused.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Trims the watched field back to maxLength when it grows past it and writes the remaining
     * count into leftCountEdit. It reads the field itself rather than the callback's text.
     */
    class LengthLimitWatcher implements TextWatcher {
        private int maxLength = 0;
        private EditText editText = null;

        public LengthLimitWatcher(int maxLength, EditText editText) {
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
            Editable editable = editText.getText();
            int len = editable.length();

            if (len > maxLength) {
                // The cursor end is saved first because setText resets the selection.
                int selEndIndex = Selection.getSelectionEnd(editable);

                //截取新字符串
                // Calling setText triggers this callback again, this time with a length within
                // maxLength.
                editText.setText(editable.toString().substring(0, maxLength));
                // The Editable is read again because setText replaced the previous one.
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    // For example, a saved cursor at 125 on text trimmed to 120 is clamped to 120.
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
            // The remaining count uses the length measured at the start of the callback; 50
            // characters gives "70字".
            int leftCount = maxLength - len;
            leftCountEdit.setText(leftCount + "字");
        }
    }
}
