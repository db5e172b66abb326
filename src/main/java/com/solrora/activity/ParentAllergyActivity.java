/*
 * Edits the family allergy history, limited to 200 characters. The text is prefilled from the
 * "parentAllergy" extra. Confirm writes the text and an "isWritten" flag into the starting intent
 * and saves non-empty text to PreferenceStore before closing. LengthLimitWatcher trims any
 * overflow and shows the number of characters left.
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
 * 家族过敏史
 */
public class ParentAllergyActivity extends BaseActivity{

	private HeaderView headerView;

	/**
	 * An EditText used only to display the remaining count, updated by LengthLimitWatcher.
	 */
	private EditText remainingCountText;// 剩余字数

	private Button confirmButton; //确定

	private EditText parentAllergyEdit;  //家族过敏史

	protected int getLayoutId(){
		return R.layout.activity_parentallergy;
	}

	protected void initViews(){
		headerView = (HeaderView) findViewById(R.id.headerView);
		remainingCountText = (EditText) findViewById(R.id.left_count_et);
		parentAllergyEdit = (EditText) findViewById(R.id.edit_parentAllergy_et);
		Intent allergyIntent = getIntent();
		String parentAllergy = allergyIntent.getStringExtra("parentAllergy");
		if(parentAllergy != null){
			parentAllergyEdit.setText(parentAllergy);
		}
		confirmButton = (Button) findViewById(R.id.personal_confirm_bt);
	}

	protected void bindListeners(){
		
		//设置返回按钮的监听
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				CommonUtils.hideKeyboard(ParentAllergyActivity.this);
				ParentAllergyActivity.this.finish();
			}
		});
		// The LengthFilter and the watcher both use 200. Changing the limit means changing both.
		parentAllergyEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		// The watcher is attached after initViews has set any prefilled text, so the count first
		// updates on the next edit.
		parentAllergyEdit.addTextChangedListener(new LengthLimitWatcher(200, parentAllergyEdit));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String parentAllergy = parentAllergyEdit.getText().toString();
				Intent data = getIntent();
				// With empty text, a "parentAllergy" extra already in the starting intent is left
				// in the returned data, and only "isWritten" changes to false.
				if(!StringUtils.isEmpty(parentAllergy)){
					data.putExtra("parentAllergy",parentAllergy);
					data.putExtra("isWritten",true);
					// Saved only when non-empty, so clearing the field does not remove a
					// previously stored value.
					PreferenceStore.getInstance(ParentAllergyActivity.this).putString("parentAllergy", parentAllergy);
				}else{
					data.putExtra("isWritten",false);
				}
				// RESULT_CANCELED, with the starting intent returned as the data.
				setResult(RESULT_CANCELED,data);
				CommonUtils.hideKeyboard(ParentAllergyActivity.this);
				ParentAllergyActivity.this.finish();
			}
		});
	}
	/**
	 * An inner class rather than a static one, because it writes to the outer remainingCountText.
	 */
	class LengthLimitWatcher implements TextWatcher {
		private int maxLength = 0;

		private EditText watchedEdit = null;

		public LengthLimitWatcher(int maxLength, EditText watchedEdit) {
			super();
			this.maxLength = maxLength;
			this.watchedEdit = watchedEdit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field's own text instead of s, so the length check sees the current
			// content.
			Editable editable = watchedEdit.getText();
			int length = editable.length();
			if (length > maxLength) {
				// setText replaces the text and its selection, so the cursor end is saved first
				// and restored afterwards. It is clamped to the new length; for example, a cursor
				// at 205 becomes 200.
				int selectEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				watchedEdit.setText(str.substring(0, maxLength));
				editable = watchedEdit.getText();
				// 新字符串的长度
				int newLength = editable.length();
				// 旧光标位置超过字符串长度
				if (selectEndIndex > newLength) {
					selectEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selectEndIndex);
			}
			// For example, 150 characters give "50字".
			int remainCount = maxLength - length;
			String remainCountStr = remainCount + "字";
			remainingCountText.setText(remainCountStr);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
