/*
 * Shows the user agreement by placing an AgreeServiceFragment in the webtest_fl container, under a
 * header titled 用户协议 whose back button closes the page. initData creates the fragment and must run
 * before initViews, which adds it only when the container is empty so recreation does not stack a
 * second copy.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.solrora.R;
import com.solrora.activity.fragment.AgreeServiceFragment;
import com.solrora.dao.MyTask;
import com.solrora.widget.HeaderView;

/**
 * 用户协议
 */
public class AgreeServiceActivity extends BaseActivity {
	private HeaderView headerView;
	private FrameLayout contentLayout;
	private AgreeServiceFragment agreeFragment;
	private FragmentManager fragmentManager;
	private String content;
	private MyTask myTask;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_agreeservice;
	}

	@Override
	protected void initData() {
		getIntent();
		fragmentManager = getSupportFragmentManager();
		agreeFragment = new AgreeServiceFragment();
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		contentLayout = (FrameLayout) findViewById(R.id.webtest_fl);

		// findFragmentById returns the fragment the FragmentManager restored after recreation; in
		// that case the new instance from initData is left unused.
		if (fragmentManager.findFragmentById(R.id.webtest_fl) == null) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.webtest_fl, agreeFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void bindListeners() {
		headerView
				.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
					@Override
					public void onLeftButtonClick(View v) {
						finish();
					}
				});

		headerView.setTitle("用户协议");

	}

}
