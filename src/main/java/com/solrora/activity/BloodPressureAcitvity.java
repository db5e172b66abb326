/*
 * Records one blood pressure reading for a diary date. The picker dialog opens as soon as
 * listeners are bound, and again when the row is tapped. Each choice is shown as high/low, stored
 * in preferences and sent with the date from the launching intent through SaveDiaryRequest. A
 * successful save, reported through EventBus, returns the value to the caller and finishes the
 * screen half a second later.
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
import com.solrora.view.BloodPressureDialog;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BloodPressureAcitvity extends BaseActivity{

	private HeaderView headerView;
	private TextView bloodPressureText;
	private RelativeLayout bloodPressureLayout;
	private SaveDiaryRequest saveRequest;
	private BloodPressureDialog bloodPressureDialog;
	// 保存值
	private String recordedValue;
	private String date;
	private PreferenceStore prefs;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_blood_pressure;
	}

	@Override
	protected void initData() {
		prefs = PreferenceStore.getInstance(this);
		EventBus.getDefault().register(this);
		recordedValue = "";
		// The diary date passed on to every save request; null if the caller sent none.
		date = getIntent().getStringExtra("date");
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		bloodPressureText = (TextView) findViewById(R.id.tv_blood_pressure);
		bloodPressureLayout = (RelativeLayout) findViewById(R.id.rl_bloodPressure);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		bloodPressureDialog = new BloodPressureDialog(this, new BloodPressureDialog.OnBloodPressureSelectedListener() {
			@Override
			public void onBloodPressureSelected(String high,String low) {
				// 获得弹框返回的血压值
				recordedValue = high+"/"+low;
				bloodPressureText.setText(high+"/"+low);
				saveBloodPressure(high, low);
			}
		});
		// Opens the picker as soon as the screen is entered.
		bloodPressureDialog.show();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
		    	finish();
			}
		});
		bloodPressureLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BloodPressureDialog bloodPressureDialog = new BloodPressureDialog(BloodPressureAcitvity.this, new BloodPressureDialog.OnBloodPressureSelectedListener() {
					@Override
					public void onBloodPressureSelected(String high,String low) {
						// 获得弹框返回的血压值
						recordedValue = high+"/"+low;
						bloodPressureText.setText(high+"/"+low);
						saveBloodPressure(high, low);
					}
				});
				bloodPressureDialog.show();
			}
		});
		// 取出之前存储的值
		String high = prefs.getString("bloodpressureheight","");
		String low = prefs.getString("bloodpressurelow","");
		// The stored values are shown if either one is present, so a missing part appears as an
		// empty side of the slash.
		if(!StringUtils.isEmpty(high)||!StringUtils.isEmpty(low)){
			bloodPressureText.setText(high+"/"+low);
		}
	}

	/**
	 * 
	 * 功		能: 接收保存数据成功后的操作
	 * 方		法: onEventMainThread
	 * 返		回: void
	 * 参数：@param model
	 */
	public void onEventMainThread(SaveDiarySuccessModel model){
		// 保存成功后把数据传回
		if(model.isSuccess){
			// The launching intent is reused as the result with BLOODPRESSURE added; 0 is the
			// value of RESULT_CANCELED.
			Intent intentResult = getIntent();
			intentResult.putExtra("BLOODPRESSURE",recordedValue);
			setResult(0,intentResult);
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					finish();
				}
			},500);
		}
	}

	/**
	 * 
	 * 功		能: 保存血压值
	 * 方		法: saveBloodPressure
	 * 返		回: void
	 */
	private void saveBloodPressure(String high,String low){
		HashMap<String,Object> argsMap = new HashMap<String, Object>();
		argsMap.put("bloodpressureheight", high);
		argsMap.put("bloodpressurelow", low);
		argsMap.put("date",date);
		// 保存血压值
		prefs.putString("bloodpressureheight", high);
		prefs.putString("bloodpressurelow", low);
		saveRequest = new SaveDiaryRequest(this,argsMap);
		saveRequest.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// EventBus is unregistered and any save still running is cancelled, so no success event
		// reaches this screen after it closes.
		EventBus.getDefault().unregister(this);
		if(saveRequest!=null){
			saveRequest.cancel();
		}
	}
}
