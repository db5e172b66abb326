/*
 * Hosts PerfectUserInfoFragment in the userinfo_fl container and titles the header "建立患者资料".
 * initData reads the "FROM" code and the model from the intent, and initViews passes that code to
 * the fragment as arguments. When the code equals FROM_DOCTOR, the doctor's id, name and price go
 * along too.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrora.R;
import com.solrora.activity.fragment.PerfectUserInfoFragment;
import com.solrora.mode.MainMeModel;
import com.solrora.widget.HeaderView;

/**
 * @describe 完善用户资料的Activity
 * 
 */
public class PerfectUserInfoActivity extends BaseActivity {
	private HeaderView headerView;
	private PerfectUserInfoFragment infoFragment;
	private FragmentManager fragmentManager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_user_info;
	}

	@Override
	protected void initData() {
		mainMeModel = (MainMeModel) getIntent().getSerializableExtra("mainMeModel");
		// Defaults to 0 when the extra is missing, which matches neither FROM_REGISTER nor
		// FROM_DOCTOR.
		from = getIntent().getIntExtra("FROM", 0);
	}

	@Override
	protected void initViews() {
		getIntent();
		fragmentManager = getSupportFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putInt("FROM", from);
		if (from == FROM_DOCTOR) {
			doctorId = getIntent().getStringExtra("doctorid");
			doctorName = getIntent().getStringExtra("doctorname");
			// A missing "price" extra becomes 0.
			price = getIntent().getDoubleExtra("price", 0);
			bundle.putDouble("price", price);
			bundle.putString("doctorid", doctorId);
			bundle.putString("doctorname", doctorName);
		}
		infoFragment = new PerfectUserInfoFragment();
		headerView = (HeaderView) findViewById(R.id.headerView);
		infoFragment.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment is added only when the container is empty. A recreated activity whose
		// fragment was restored therefore gets no second copy, and the new infoFragment is never
		// attached.
		if (fragmentManager.findFragmentById(R.id.userinfo_fl) == null) {
			transaction.add(R.id.userinfo_fl, infoFragment);
		}
		headerView.setTitle("建立患者资料");
		// The transaction is committed even when nothing was added.
		transaction.commit();
	}

	@Override
	protected void bindListeners() {
	}

	/**
	 * Returns the header found in initViews; before that it is null.
	 */
	public HeaderView getHeaderView() {
		return headerView;
	}

	private MainMeModel mainMeModel;
	/**
	 * Public, non-final codes for the "FROM" extra; initViews compares them against from.
	 */
	public static int FROM_REGISTER = 1;
	public static int FROM_DOCTOR = 2;// 标记从医生详情也里面进来
	public int from;
	private String doctorName, doctorId;
	private double price;

}
