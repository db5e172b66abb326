/*
 * Screen that hosts CircleAskAnswerPublishFragment in publish_fl and closes on the header's left
 * button. The fragment is created in initData but added in initViews only when the container is
 * empty, so a restored fragment is not duplicated after recreation.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.CircleAskAnswerPublishFragment;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

public class CircleAskAnswerPublishActivity extends BaseActivity{
	private FragmentManager fragmentManager;
	private CircleAskAnswerPublishFragment publishFragment;
	private HeaderView headerView; 
	
	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		publishFragment = new CircleAskAnswerPublishFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_circle_askanswer_publish;
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		
		if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.publish_fl, publishFragment);
			ft.commit();
		}
	}

	@Override
	protected void bindListeners() {
		
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
			@Override
			public void onLeftButtonClick(View v) {
				// Hides the soft keyboard first so it does not stay open after the screen closes.
				CommonUtils.hideKeyboard(CircleAskAnswerPublishActivity.this);
				finish();
			}
		});
		
	}
	
}
