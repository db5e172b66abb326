/*
 * Screen that hosts CircleAskAnswerSearchFragment under the tag ADD in my_search_fl and closes
 * from the header's left button.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.solrora.R;
import com.solrora.activity.fragment.CircleAskAnswerSearchFragment;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

public class CircleAskAnswerSearchActivity extends BaseActivity{
	private HeaderView headerView; 
	private FrameLayout searchContainer;
	private FragmentManager fragmentManager;
	private CircleAskAnswerSearchFragment searchFragment;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_circleaskanswersearch;
	}

	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		searchFragment = new CircleAskAnswerSearchFragment();
	}
	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// Adds the fragment only when the container is empty, so recreation does not stack a
		// second search fragment.
		if (fragmentManager.findFragmentById(R.id.my_search_fl) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.my_search_fl, searchFragment, "ADD");
			ft.commit();
		}
	}
	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void finish() {
		CommonUtils.hideKeyboard(this);
		super.finish();
	}
}
