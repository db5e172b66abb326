/*
 * Hosts AddSeeDoctorRecordFragment in the publish_fl container. The fragment receives the
 * launching intent's count extra, or 0 when it is absent, as its count argument. initData builds
 * the fragment and must run before initViews, which adds it only when the container is empty. This
 * way a fragment restored after recreation is not duplicated. The header's right button text is
 * cleared, and the header is exposed through getHeaderView.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.fragment.AddSeeDoctorRecordFragment;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

/**
 * 增加就诊纪录
 */
public class  AddSeeDoctorRecordActivity extends BaseActivity {

	private Context context;
	private HeaderView  headerView;
	private PullToRefreshListView recordListView;
	private FragmentManager fragmentManager;
	private AddSeeDoctorRecordFragment seeDoctorFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_seedoctor;
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
		
		fragmentManager = getSupportFragmentManager();
		seeDoctorFragment = new AddSeeDoctorRecordFragment();
		Intent  intent = this.getIntent();
	
		Bundle  bundle  = new Bundle();
		bundle.putInt("count",intent.getIntExtra("count", 0));
		seeDoctorFragment.setArguments(bundle);
		

	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.getRightBtnTv().setText("");
		if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			fragmentTransaction.add(R.id.publish_fl, seeDoctorFragment);
			fragmentTransaction.commit();
		}

	}
	
	/**
	 * Gives the EventBus subscriber registered in initData a handler; String events that reach it
	 * are ignored.
	 */
	public void onEventMainThread(String str){
		
	}


	@Override
	protected void bindListeners() {

	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the register call in initData.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	public HeaderView getHeaderView(){
		return this.headerView;
	}
	
}
