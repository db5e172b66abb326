/*
 * Shows a lung function device's instruction page in an InstructionFragment, using the URL of the
 * MonitorEquipmentData that FeeDoctorApplication holds (LungFucationActivity.openDeviceSetup
 * stores one there), or of an empty one if none is set. initData must run before initViews, which
 * reads equipmentData. The buy button is hidden, and the close button finishes the screen, first
 * opening ConnectLungEquipmentActivity when the "enter" extra is non-zero.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.InstructionFragment;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.widget.HeaderView;

public class LungFunctionInstructionActivity extends BaseActivity implements View.OnClickListener {
	private HeaderView headerView;
	private FragmentManager fragmentManager;
	private InstructionFragment instructionFragment;
	private Button buyButton;
	private Button closeButton;
	public static final String enterExtraKey = "enter";
	public static final int enterFromDevice = 1;
	private int enterFrom;
	private MonitorEquipmentData equipmentData; // 设备信息

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lung_instruction;
	}

	@Override
	protected void initData() {
		super.initData();
		enterFrom = getIntent().getIntExtra(enterExtraKey, 0);

		if (FeeDoctorApplication.getMonitorEquipmentData() != null) {
			equipmentData = FeeDoctorApplication.getMonitorEquipmentData();
		} else {
			equipmentData = new MonitorEquipmentData();
		}

		
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		buyButton = (Button) findViewById(R.id.btn_buy_monitor);
		closeButton = (Button) findViewById(R.id.btn_close);
		buyButton.setVisibility(View.GONE);
		instructionFragment = new InstructionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", equipmentData.getHtmlurl());
		instructionFragment.setArguments(bundle);
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager already holds the restored fragment, so adding
		// only when the container is empty avoids a second copy; in that case the new instance
		// built above is never attached.
		if (fragmentManager.findFragmentById(R.id.rl_container) == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.rl_container, instructionFragment);
			transaction.commit();
		}

	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View button) {
				finish();
			}
		});

		buyButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent gotoIntent = null;
		switch (v.getId()) {
		case R.id.btn_buy_monitor:
			gotoIntent = new Intent(LungFunctionInstructionActivity.this, BuyEquipmentActivity.class);
			break;
		case R.id.btn_close:
			// Any non-zero "enter" value, not only enterFromDevice, leads on to the connect
			// screen.
			if (enterFrom != 0) {
				gotoIntent = new Intent(LungFunctionInstructionActivity.this, ConnectLungEquipmentActivity.class);
			}
			finish();
			break;
		default:
			break;
		}
		if (gotoIntent != null) {
			startActivity(gotoIntent);
		}
	}

}
