/*
 * Collects free text naming medicine used after onset, at most 20 characters, and returns it to
 * the caller as a result. A LengthFilter caps the field, and LengthLimitWatcher keeps the
 * remaining-character label in leftCountEditText current. submit always finishes with
 * RESULT_WRITTEN, carrying the text under state and whether anything non-blank was written under
 * isWritten. The header back button hides the keyboard and finishes without setting a result.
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
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

/**
 * 发病后用过的药
 */
public class AfterMedicineUsedActivity extends BaseActivity {
	public static final int RESULT_WRITTEN = 1;

	private HeaderView headerView;
	private EditText medicineEditText; // 发病后用过的药
	private EditText leftCountEditText;
	private Button submitButton;
	private boolean isWritten = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_aftermedicineused;
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		medicineEditText = (EditText) findViewById(R.id.after_medicine_used_et);
		leftCountEditText = (EditText) findViewById(R.id.left_count_et);
		submitButton = (Button) findViewById(R.id.submit_btn);
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				hideFocusedKeyboard();
				finish();
			}
		});

		// The filter stops input past 20 characters; the watcher below applies the same limit and
		// also drives the counter.
		medicineEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		medicineEditText.addTextChangedListener(new LengthLimitWatcher(20,
				medicineEditText));

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}

	public void submit() {
		String content = medicineEditText.getText().toString();
		Intent intent = new Intent();
		// Text that isBlank rejects is returned as an empty state with isWritten false, so the
		// caller can tell nothing was entered.
		if (!CommonUtils.StringUtils.isBlank(content)) {
			isWritten = true;
			intent.putExtra("state", content);
			intent.putExtra("isWritten", isWritten);
			setResult(RESULT_WRITTEN, intent);
			finish();
		} else {
			isWritten = false;
			intent.putExtra("state", "");
			intent.putExtra("isWritten", isWritten);
			setResult(RESULT_WRITTEN, intent);
			finish();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideFocusedKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		View focused = getCurrentFocus();
		// The explicit hide runs only when a view holds focus, since it needs that view's window
		// token.
		if (im.isActive() && focused != null) {
			im.hideSoftInputFromWindow(focused.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Reads the watched EditText rather than the callback's CharSequence, so each instance is tied
	 * to the field it was built with.
	 */
	class LengthLimitWatcher implements TextWatcher {
		private int maxLength = 0;
		private EditText editText = null;

		public LengthLimitWatcher(int maxLength, EditText editText) {
			this.maxLength = maxLength;
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Editable editable = editText.getText();
			int len = editable.length();

			if (len > maxLength) {
				// Truncating with setText moves the cursor, so the old selection end is saved and
				// clamped to the new length before being restored.
				int selEndIndex = Selection.getSelectionEnd(editable);
				// 截取新字符串
				editText.setText(editable.toString().substring(0, maxLength));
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

			// Remaining count: for example, 15 characters typed with maxLength 20 shows (可输入5字）.
			len = maxLength - len;

			leftCountEditText.setText("(可输入" + len + "字）");
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
