/*
 * Shows the not-logged-in content in a MainUnloginFragment under a header whose back button closes
 * the screen. The fragment is created only when the container does not already hold one, so a
 * restored instance is kept.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MainUnloginFragment;
import com.solrora.widget.HeaderView;

/**
 * 未登录
 */
public class UnLoginActivity extends BaseActivity {

	private HeaderView headerView;

	// fragment管理类
	private FragmentManager fragmentManager;

	private MainUnloginFragment unloginFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_unlogin;
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);

		// The fragment is created and added unless one was already restored.
		fragmentManager = getSupportFragmentManager();
		// The cast assumes any fragment already in the container is a MainUnloginFragment.
		unloginFragment = (MainUnloginFragment) fragmentManager.findFragmentById(R.id.container_detail_fl);
		if (unloginFragment == null) {
			unloginFragment = new MainUnloginFragment();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.container_detail_fl, unloginFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});

	}


}
