/*
 * Hosts the good-comment list fragment below a header whose left button closes the screen.
 * initViews finds or adds the fragment in container_detail_fl, and bindListeners then wires the
 * header.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MainGoodCommentFragment;
import com.solrora.widget.HeaderView;

/**
 * 好评列表
 */
public class MainGoodCommentActivity extends BaseActivity{

	private HeaderView headerView;
	private FragmentManager fragmentManager;
	private MainGoodCommentFragment fragment;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_good_comment;
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		fragmentManager = getSupportFragmentManager();
		fragment = (MainGoodCommentFragment) fragmentManager.findFragmentById(R.id.container_detail_fl);
		if (fragment == null) {
			fragment = new MainGoodCommentFragment();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The fragment is added only when none was restored into container_detail_fl.
			transaction.add(R.id.container_detail_fl, fragment);
			transaction.commit();
		}
	}

	@Override
	protected void bindListeners() {
		// Only the left button is overridden; other header clicks fall through to
		// DefaultHeaderClickListener's behavior.
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View headerView) {
				finish();
			}
		});
	}
	
}
