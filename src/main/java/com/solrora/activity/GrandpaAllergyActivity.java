/*
 * Edits the grandparents' allergy note and returns it to the caller. The field is prefilled from
 * the "grandpaAllergy" extra and capped at 200 characters, with a remaining-count label updated by
 * LengthLimitWatcher. On confirm, non-empty text is stored in PreferenceStore and returned in the
 * intent with isWritten true; empty text returns isWritten false.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.util.CommonUtils;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

/**
 * 
 * @Description: (爷爷奶奶过敏情况)
 * 
 */
public class GrandpaAllergyActivity extends BaseActivity {
    private HeaderView headerView; // 标题栏
    /**
     * countText displays how many characters remain before the 200 limit.
     */
    private EditText countText, allergyEdit; // 限制字数
    private Button confirmButton; // 确定按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grandpaallergy;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        countText = (EditText) findViewById(R.id.left_count_et);
        allergyEdit = (EditText) findViewById(R.id.edit_grandpaAllergy_et);
        String grandpaAllergy = getIntent().getStringExtra("grandpaAllergy");
        if (grandpaAllergy != null) {
            allergyEdit.setText(grandpaAllergy);
        }
        confirmButton = (Button) findViewById(R.id.personal_confirm_bt);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(GrandpaAllergyActivity.this);
                GrandpaAllergyActivity.this.finish();
            }

        });
        // 限制字数
        allergyEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        // The LengthFilter already blocks input beyond 200; the watcher also trims any overflow,
        // keeps the cursor in range and refreshes the counter.
        allergyEdit.addTextChangedListener(new LengthLimitWatcher(200, allergyEdit));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String grandpaAllergy = allergyEdit.getText().toString();
                // The launching intent is reused as the result, so its original extras travel back
                // with the new ones.
                Intent resultIntent = getIntent();
                if (!StringUtils.isEmpty(grandpaAllergy)) {
                    resultIntent.putExtra("grandpaAllergy", grandpaAllergy);
                    resultIntent.putExtra("isWritten", true);
                    PreferenceStore.getInstance(GrandpaAllergyActivity.this).putString("grandpaAllergy", grandpaAllergy);
                } else {
                    // Empty input leaves the previously stored preference value untouched.
                    resultIntent.putExtra("isWritten", false);
                }
                // Both branches use RESULT_CANCELED, so the caller has to tell the cases apart by
                // the "isWritten" extra.
                setResult(RESULT_CANCELED, resultIntent);
                CommonUtils.hideKeyboard(GrandpaAllergyActivity.this);
                GrandpaAllergyActivity.this.finish();
            }
        });
    };

    /**
     * TextWatcher bound to one EditText and a limit. It reads the field itself rather than the
     * callback's arguments.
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
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = editText.getText();
            int len = editable.length();
            if (len > maxLength) {
                // The cursor position is captured before trimming, because setText resets the
                // selection.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 截取新字符串
                editText.setText(str.substring(0, maxLength));
                // setText fires this watcher again, which then sees exactly maxLength characters
                // and does no further trimming.
                editable = editText.getText();
                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    // Clamps the old cursor to the trimmed text, e.g. a cursor at 205 moves to
                    // 200.
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
            // Uses the length read at the top of this call, e.g. 150 characters gives "50字".
            int leftNum = maxLength - len;
            countText.setText(leftNum + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
