/*
 * Hosts a BuyEquipmentFragment and gives it the purchase URL of the application-wide monitor
 * equipment data as its "url" argument. When no such data exists, a new empty MonitorEquipmentData
 * stands in, so the fragment gets whatever URL that object holds. Device type "2" switches the
 * header to a different title.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.BuyEquipmentFragment;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.widget.HeaderView;

/**
 * @category 购买设备的页面
 */
public class BuyEquipmentActivity extends BaseActivity {

	private HeaderView headerView;
	private BuyEquipmentFragment buyFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private MonitorEquipmentData equipmentData;
	private Bundle bundle;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buy_equipment;
	}

	@Override
	protected void initData() {
		super.initData();
		if (FeeDoctorApplication.getMonitorEquipmentData() != null) {
			equipmentData = FeeDoctorApplication.getMonitorEquipmentData();
		} else {
			equipmentData = new MonitorEquipmentData();
		}
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// Calling equals on the literal means a null device type just keeps the default title.
		if ("2".equals(equipmentData.getDevicetype())) {
			headerView.setTitle(R.string.aceBandBuy);
		}
		buyFragment = new BuyEquipmentFragment();
		bundle = new Bundle();
		bundle.putString("url", equipmentData.getTobuyurl());
		buyFragment.setArguments(bundle);
		fragmentManager = BuyEquipmentActivity.this.getSupportFragmentManager();
		// The fragment is added only when the container is empty. This way a recreated activity
		// keeps its restored fragment instead of stacking a second one on top.
		if (fragmentManager.findFragmentById(R.id.rl_container) == null) {
			transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.rl_container, buyFragment);
			transaction.commit();
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				BuyEquipmentActivity.this.finish();
			}
		});
	}
}
