/*
 * Records a heart rate for the date passed in the intent. A number picker opens as soon as
 * listeners are bound and again on each tap of the heart-rate row. Every pick updates the label,
 * stores the value under heartrate in PreferenceStore and sends a SaveDiaryRequest. When a
 * successful SaveDiarySuccessModel arrives over EventBus, the value goes into the result intent as
 * HEARTRATE and the screen closes half a second later.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.SaveDiarySuccessModel;
import com.solrora.request.SaveDiaryRequest;
import com.solrora.util.PreferenceStore;
import com.solrora.view.NumberPickerDialog;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class HeartRateActivity extends BaseActivity {

	private HeaderView headerView;
	private RelativeLayout heartRateLayout;
	private TextView heartRateTv;

	private PreferenceStore prefs;
	/**
	 * Last picked value as text, null until the first pick.
	 */
	private String heartRateValue;
	private String date;
	private SaveDiaryRequest saveRequest;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_heart_rate;
	}

	@Override
	protected void initData() {
		super.initData();
		prefs = PreferenceStore.getInstance(this);
		date = getIntent().getStringExtra("date");
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);

		heartRateLayout = (RelativeLayout) findViewById(R.id.rl_heartRate);
		heartRateTv = (TextView) findViewById(R.id.tv_heartRate);

	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// The picker opens right away, so the user is asked for a value on entry.
		new NumberPickerDialog(this, new NumberPickerDialog.OnNumberSelectedListener() {
			@Override
			public void onNumberSelected(int value) {
				heartRateValue = String.valueOf(value);
				heartRateTv.setText(String.valueOf(value));
				saveHeartRate(value);
			}
		}, 70, 2).show();

		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		heartRateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NumberPickerDialog(HeartRateActivity.this, new NumberPickerDialog.OnNumberSelectedListener() {
					@Override
					public void onNumberSelected(int value) {
						heartRateValue = String.valueOf(value);
						heartRateTv.setText(String.valueOf(value));
						saveHeartRate(value);
					}
				}, 70, 2).show();
			}
		});
		// A stored 0 counts as no value, so the label is left unchanged until a nonzero rate has
		// been saved.
		if (prefs.getInt("heartrate", 0) != 0) {
			heartRateTv.setText(String.valueOf(prefs.getInt("heartrate", 0)));
		}
	}

	public void onEventMainThread(SaveDiarySuccessModel saveDiarySuccessModel) {
		if (saveDiarySuccessModel.isSuccess) {
			// The launching intent is reused as the result data carrying the picked value.
			Intent intent = getIntent();
			intent.putExtra("HEARTRATE", heartRateValue);
			setResult(RESULT_CANCELED, intent);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);

		}
	}

	private void saveHeartRate(int heartRate) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", "heartrate");
		// The preference is written before the request is sent, so the stored value holds even if
		// the server save fails.
		prefs.putInt("heartrate", heartRate);
		params.put("value", heartRate);
		params.put("date", date);
		saveRequest = new SaveDiaryRequest(this, params);
		saveRequest.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// saveRequest stays null until the first pick, so it is checked before use.
		if (saveRequest != null) {
			saveRequest.onFinish();
		}
	}

}
