/*
 * Hosts a TaskVideoDeatilFragment under a header whose back button closes the screen. The fragment
 * receives the TaskVideo taken from the launching intent's "item" extra. initData builds the
 * fragment and sets fragmentManager before initViews uses it to reuse a fragment already in the
 * container or add the new one.
 */
package com.solrora.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.TaskVideoDeatilFragment;
import com.solrora.dao.TaskVideo;
import com.solrora.widget.HeaderView;

public class TaskVideoDeatilActivity extends BaseActivity{

	private Context context;
	// fragment管理类
	private FragmentManager fragmentManager;

	private HeaderView headerView;

	private TaskVideoDeatilFragment detailFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_seedoctor;
	}

	@Override
	protected void initData() {
		Bundle bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();
		detailFragment = new TaskVideoDeatilFragment();
		// The serializable "item" extra is passed on to the fragment under the key "taskVideo".
		TaskVideo taskVideo = (TaskVideo)getIntent().getSerializableExtra("item");
		bundle.putSerializable("taskVideo",taskVideo);
		detailFragment.setArguments(bundle);
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// On reuse, the fragment built in initData is dropped, and the restored one keeps its own
		// arguments.
		if (fragmentManager.findFragmentById(R.id.publish_fl) instanceof TaskVideoDeatilFragment) {
			detailFragment = (TaskVideoDeatilFragment) fragmentManager.findFragmentById(R.id.publish_fl);
		} else {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.publish_fl, detailFragment);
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
	 * Returns null until initViews has found the header.
	 */
	public HeaderView getHeaderView() {
		if (headerView != null) {
			return headerView;
		} else {
			return null;
		}
	}

}
