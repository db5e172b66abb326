/*
 * Shows two blood sugar readings, fasting and after eating, and lets the user edit each one in
 * DiaryEditActivity. The starting texts come from PreferenceStore keys in bindListeners. Tapping a
 * row starts the editor for a result, passing that row's key, type and unit. onActivityResult then
 * writes the returned value into the row's text with the mmol/L suffix. Leaving by the header back
 * button or the back key puts both displayed texts into the launching intent as the result before
 * finishing.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

public class BloodSugarActivity extends BaseActivity {

	private HeaderView headerView;
	private PreferenceStore preferences;
	private RelativeLayout beforeLayout, afterLayout;
	private TextView beforeText, afterText;
	/**
	 * Set in onClick just before startActivityForResult. onActivityResult reads its own parameter
	 * instead, so this field only carries the chosen code to the launch call.
	 */
	private int requestCode;
	/** 日期字符串 */
	private String date;
	/**
	 * Request codes 1 and 2 tell onActivityResult which row's editor has returned.
	 */
	private final int beforeRequestCode = 1, afterRequestCode = 2;
	private final int beforeType = 1, afterType = 2;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_blood_sugar;
	}

	@Override
	protected void initData() {
		super.initData();

		preferences = PreferenceStore.getInstance(this);
		// The date extra is only passed on to the editor in onClick. It is null if the launcher
		// supplied none.
		date = getIntent().getStringExtra("date");
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		beforeText = (TextView) findViewById(R.id.tv_blood_sugar_before);
		afterText = (TextView) findViewById(R.id.tv_blood_sugar_after);
		beforeLayout = (RelativeLayout) findViewById(R.id.rl_sugar_before);
		afterLayout = (RelativeLayout) findViewById(R.id.rl_sugar_after);

		beforeLayout.setOnClickListener(this);
		afterLayout.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				saveResult();
				finish();
			}
		});

		// Stored values are shown with the unit appended. An empty or missing value leaves the
		// layout's default text in place.
		String before = preferences.getString("bloodsugarfasting", "");
		String after = preferences.getString("bloodsugaraftereat", "");
		if (!StringUtils.isEmpty(before)) {
			beforeText.setText(before + " mmol/L");
		}
		if (!StringUtils.isEmpty(after)) {
			afterText.setText(after + " mmol/L");
		}
	}

	private void saveResult() {
		// The texts are read back exactly as shown, so an edited value still carries its suffix,
		// for example "5.6 mmol/L".
		String before = beforeText.getText().toString();
		String after = afterText.getText().toString();
		// Reusing getIntent puts the two extras onto the intent that started this screen and hands
		// that same intent back as the result.
		Intent intent = getIntent();
		intent.putExtra("before", before);
		intent.putExtra("after", after);
		setResult(BaseActivity.RESULT_CANCELED, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An editor that finishes without setting a result returns no data, and then both rows
		// keep their current text.
		if (data == null) return;

		if (requestCode == beforeRequestCode) {
			// A returned value of "6.1" is shown as "6.1 mmol/L".
			String value = data.getStringExtra("value");
			beforeText.setText(value + " mmol/L");
		} else if (requestCode == afterRequestCode) {
			String value = data.getStringExtra("value");
			afterText.setText(value + " mmol/L");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("date", date);
		// cls stays null for any other view id, so no editor is started.
		Class<?> cls = null;
		switch (v.getId()) {
			case R.id.rl_sugar_before:
				cls = DiaryEditActivity.class;
				requestCode = beforeRequestCode;
				intent.putExtra("key", "bloodsugarfasting");
				intent.putExtra("type", beforeType);
				intent.putExtra("unit", "mmol/L");
				break;
			case R.id.rl_sugar_after:
				cls = DiaryEditActivity.class;
				requestCode = afterRequestCode;
				intent.putExtra("key", "bloodsugaraftereat");
				intent.putExtra("type", afterType);
				intent.putExtra("unit", "mmol/L");
				break;
			default:
				break;
		}

		if (cls != null) {
			intent.setClass(this, cls);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled here. Repeats and every other key return false,
		// so this activity does not consume them.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveResult();
			finish();
			return true;
		}
		return false;
	}
}
