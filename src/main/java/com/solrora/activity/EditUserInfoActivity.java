/*
 * Hosts EditUserInfoFragment in the userinfo_fl container and passes it the serialized
 * "mainMeModel" extra as its argument. The activity itself only holds the header and the "from"
 * extra.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrora.R;
import com.solrora.activity.fragment.EditUserInfoFragment;
import com.solrora.mode.MainMeModel;
import com.solrora.widget.HeaderView;

public class EditUserInfoActivity extends BaseActivity {

	private HeaderView headerView;
	private MainMeModel mainMeModel;
	private EditUserInfoFragment infoFragment;
	public String from;
	private FragmentManager fragmentManager;

	@Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

	@Override
    protected void initData() {
		// initViews puts this value into the fragment's arguments, so it must be read before
		// initViews runs.
		mainMeModel = (MainMeModel) getIntent().getSerializableExtra("mainMeModel");
    }

	@Override
    protected void initViews() {
		from = getIntent().getStringExtra("from");
		fragmentManager=getSupportFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mainMeModel",mainMeModel);
		infoFragment = new EditUserInfoFragment();
		infoFragment.setArguments(bundle);
		headerView = (HeaderView) findViewById(R.id.headerView);

		// The fragment is added only when the container is empty, so a recreated activity keeps
		// the fragment that the FragmentManager restored instead of stacking a second one.
		if (fragmentManager.findFragmentById(R.id.userinfo_fl) == null) {
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.add(R.id.userinfo_fl, infoFragment);
			transaction.commit();
		}
	}


	@Override
	protected void bindListeners() {
	}

	/**
	 * Returns the header found in initViews; null before that runs.
	 */
	public HeaderView getHeaderView() {
		return headerView;
	}
}
