/*
 * Hosts RecordAttackFragment1 in container_fl and gives it the intent's "date" as the "date"
 * argument. If the activity is recreated, a fragment already restored there is reused. The
 * header's back button hands over to the fragment's confirmExit instead of closing the screen
 * directly.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.RecordAttackFragment1;
import com.solrora.widget.HeaderView;

/**
 * 病情记录-发作记录
 *
 */
public class RecordAttackActivity extends BaseActivity{

	/**
	 * 返回
	 */
	private HeaderView headerView;


	private FragmentManager fragmentManager;
	/**
	 *发作记录第1页
	 */
	private RecordAttackFragment1 attackFragment;
	/**
	 * 当前Fragment
	 */
	private Fragment currentFragment;
	private String date;
	@Override
	protected void initData() {
		date = getIntent().getStringExtra("date");

		fragmentManager = this.getSupportFragmentManager();
		// This new fragment is used only if initViews finds no restored one.
		currentFragment = new RecordAttackFragment1();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_attack;
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) this.findViewById(R.id.headerView);

		// A restored fragment keeps the arguments it was first given, so it is reused without a
		// new bundle.
		if (fragmentManager.findFragmentById(R.id.container_fl) instanceof RecordAttackFragment1) {
			currentFragment = fragmentManager.findFragmentById(R.id.container_fl);
		} else {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			// The date is null when the intent has no "date" extra.
			bundle.putString("date", date);
			currentFragment.setArguments(bundle);

			fragmentTransaction.add(R.id.container_fl, currentFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void bindListeners() {

		// The cast holds because both branches in initViews leave a RecordAttackFragment1 in
		// currentFragment.
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

			@Override
			public void onLeftButtonClick(View v) {
				((RecordAttackFragment1) currentFragment).confirmExit();
			}
		});
	}


}
