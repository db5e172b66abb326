/*
 * Hosts a TaskVideoFragment under a header whose back button closes the screen, passing the
 * fragment the task id and start date from the launching intent. initData builds the fragment and
 * its arguments and sets fragmentManager, which initViews then relies on to either reuse the
 * fragment already in the container or add the new one.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.TaskVideoFragment;
import com.solrora.widget.HeaderView;

public class TaskVideoActivity extends BaseActivity{

	private Context context;
	// fragment管理类
	private FragmentManager fragmentManager;

	private HeaderView headerView;

	private TaskVideoFragment videoFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_seedoctor;
	}

	@Override
	protected void initData() {
		Bundle bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();
		videoFragment = new TaskVideoFragment();
		Intent intent = getIntent();
		// taskId defaults to 0 when the extra is missing; startDate is null in that case.
		long taskId = intent.getLongExtra("taskId", 0);
		String startDate = intent.getStringExtra("startDate");
		bundle.putLong("taskId",taskId);
		bundle.putString("startDate",startDate);
		videoFragment.setArguments(bundle);
	}

	/**
	 * The fragment is added only when the container does not already hold a restored instance.
	 */
	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// When a fragment is reused, the one built in initData is discarded, so the reused
		// instance keeps its own arguments.
		if (fragmentManager.findFragmentById(R.id.publish_fl) instanceof TaskVideoFragment) {
			videoFragment = (TaskVideoFragment) fragmentManager.findFragmentById(R.id.publish_fl);
		} else {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.publish_fl, videoFragment);
			fragmentTransaction.commit();
		}
	}

	public void onEventMainThread(String str) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns null until initViews has looked up the header.
	 */
	public HeaderView getHeaderView() {
		if (headerView != null) {
			return headerView;
		} else {
			return null;
		}
	}

}
