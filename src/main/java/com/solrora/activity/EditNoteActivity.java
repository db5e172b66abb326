/*
 * Takes a short note of at most 30 characters, shows how many characters remain, and on confirm
 * posts the trimmed note as a StringHolder over EventBus before closing.
 */
package com.solrora.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.mode.StringHolder;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class EditNoteActivity extends BaseActivity {

    private HeaderView headerView;
    private EditText noteEditText;
    private EditText leftCountView;
    private Button confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editnote;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        noteEditText = (EditText) findViewById(R.id.edit_note_et);
        leftCountView = (EditText) findViewById(R.id.left_count_et);
        confirmButton = (Button) findViewById(R.id.personal_confirm_bt);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // The LengthFilter blocks input past 30 characters, and the watcher below also trims the
        // text and updates the remaining-count view.
        noteEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
        noteEditText.addTextChangedListener(new LengthLimitWatcher(30, noteEditText));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = noteEditText.getText().toString().trim();
                // A blank note is not posted, but the screen still closes.
                if (!TextUtils.isEmpty(note)) {
                    EventBus.getDefault().post(new StringHolder(note));
                }
                finish();
            }
        });
    }

    /**
     * Enforces maxLength on its EditText and writes the remaining count to leftCountView after
     * every change.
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
            android.text.Editable editable = editText.getText();
            int len = editable.length();
            // Longer text is cut to its first maxLength characters with the cursor kept and
            // clamped to the new end; setText calls this watcher again, and that nested call sees
            // text within the limit.
            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                editText.setText(editable.toString().substring(0, maxLength));
                editable = editText.getText();
                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
            // For example, 12 characters under a limit of 30 shows "18字".
            int leftLength = maxLength - len;
            leftCountView.setText(leftLength + "字");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
