/*
 * Shows a band introduction web page and routes the user onward from it. initData fetches the
 * monitoring-equipment record held by FeeDoctorApplication, or an empty one. initViews then loads
 * that record's html URL, made absolute by CommonUtils, into the WebView, so initData must have
 * run first. The connect button picks a screen from the Bluetooth state and then closes this page.
 * The buy button opens the purchase screen and keeps this page open.
 */
package com.solrora.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.util.CommonUtils;
import com.solrora.util.WebViewUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.SpacingTextView;

/**
 * 连接手环说明页面
 */
public class AceBandIntroduceActivity extends BaseActivity {

	private HeaderView headerView;
	
	private WebView webView;
	
	private SpacingTextView bandTextView;
	
	private MonitorEquipmentData equipmentData;

	protected void initData() {
		
		equipmentData = FeeDoctorApplication.getMonitorEquipmentData();
		// A fresh MonitorEquipmentData keeps initViews from dereferencing null when the
		// application holds no record.
		if (equipmentData == null)equipmentData = new MonitorEquipmentData();
		
	}	
	
	protected int getLayoutId() {
		return R.layout.activity_ace_band_introduce;
	}

	protected void initViews() {
		
		headerView = (HeaderView)findViewById(R.id.hv_bleBandIntroduce);
		webView = (WebView)findViewById(R.id.wv_bandIntroduction);
		
		WebViewUtil.initWebView(webView);
		
		webView.loadUrl(CommonUtils.toAbsoluteUrl(equipmentData.getHtmlurl()));

	}

	protected void bindListeners() {
		
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_connectBand).setOnClickListener(this);
		findViewById(R.id.btn_buyBand).setOnClickListener(this);
		
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btn_connectBand:
			
			Intent intent = new Intent();
			Class<?> cls = null;
			
			// With no Bluetooth adapter on the device, cls stays null, so nothing is started but
			// the page still finishes.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			
			if (adapter != null){
				if (adapter.isEnabled()){//蓝牙已经开启
					cls = ConnectAceBandEquipmentActivity.class;//连接手环的界面
				}else{//蓝牙没有开启
					cls = OpenBluetoothActivity.class;//打开蓝牙的界面
				}
			}
			
			if (cls != null){
				if (cls != null)intent.setClass(this, cls);
				startActivity(intent);
			}
			
			finish();
			
			break;
		case R.id.btn_buyBand:
			
			startActivity(new Intent(this,BuyEquipmentActivity.class));
			
			break;

		default:
			break;
		}
		
	}

}
