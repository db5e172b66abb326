/*
 * Lets the user type one free-text value and hands it back to the caller as an activity result.
 * The "Type" extra picks whether that value is a hospital, a doctor or a diagnosis. initViews sets
 * the title and hint from that type and pre-fills any "str" text. bindListeners wires three
 * things: the back button, a text watcher that marks the input as edited, and the submit button
 * that returns the text. Back after an edit asks for confirmation, and back without one simply
 * closes.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

public class SelectRecordHospitalActivity extends BaseActivity {

	/**
	 * Also used as the result code sent back on submit, whatever type opened the screen.
	 */
	public static final int TYPE_HOSPITAL = 1;// 填写医院
	private EditText hospitalInput;
	private Button submitButton;
	/**
	 * Set by the text watcher on any change and never cleared; it decides whether back asks before
	 * closing.
	 */
	private boolean edited = false;
	private HeaderView headerView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_selecthospital;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		hospitalInput = (EditText) findViewById(R.id.et_selecthospital);
		submitButton = (Button) findViewById(R.id.submit_btn);
		Intent intent = getIntent();
		// Types other than 1, 2 or 3, including the default 0 when the extra is missing, leave the
		// layout's own title and hint in place.
		int type = intent.getIntExtra("Type", 0);
		String prefillText = intent.getStringExtra("str");
		if (type == TYPE_HOSPITAL) {
			headerView.setTitle("填写医院");
			headerView.getHeaderTitleTv().setText("填写医院");
			hospitalInput.setHint("填写医院");
		} else if (type == 3) {
			headerView.setTitle("填写医生");
			headerView.getHeaderTitleTv().setText("填写医生");
			hospitalInput.setHint("填写医生");
		} else if (type == 2) {
			headerView.setTitle("填写诊断结果");
			headerView.getHeaderTitleTv().setText("填写诊断结果");
			hospitalInput.setHint("请填写诊断结果");
		}
		if (!TextUtils.isEmpty(prefillText)) {
			hospitalInput.setText(prefillText);
		}
	}

	@Override
	protected void bindListeners() {
		this.headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				// The keyboard is hidden before closing or asking; peekDecorView returns null when
				// the window has no decor yet, which skips this step.
				View decorView = getWindow().peekDecorView();
				if (decorView != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
				}
				if(edited){
					showExitConfirmDialog();
				}else{
					finish();
				}
			}
		});
		hospitalInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				edited = true;
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// An empty field is returned as an empty string, since nothing blocks submitting
				// it.
				String hospitalName = hospitalInput.getText().toString();
				
				Intent intent = new Intent();
				// The caller must read the text under this key exactly as spelled.
				intent.putExtra("hostpitalname", hospitalName);
				setResult(TYPE_HOSPITAL, intent);
				View decorView = getWindow().peekDecorView();
				if (decorView != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
				}
				finish();
			}
		});
	}
	 public void showExitConfirmDialog(){
		   
		  
	        // Only the confirm path closes the screen, and it sets no result, so the typed text is
	        // dropped.
	        DialogUtil.showCancelableDialog(this, "提示信息", "修改尚未保存，确定退出？", new DialogUtil.EmptyCallback() {
				@Override
				public void onConfirm(Object object) {
					finishActivity((Void) object);
				}

				public void finishActivity(Void object) {
					finish();
				}
			});
	    
	}

}
