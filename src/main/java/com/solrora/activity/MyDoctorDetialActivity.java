/*
 * Shows one doctor's details by handing the doctor from the launching intent to
 * MyDoctorDetialFragment, which fills the publish_fl container. initData reads the Serializable
 * extra "item" and stores it as the fragment argument "myDoctor", so the fragment gets its data
 * before initViews adds it. The fragment is added only when the container is empty, so after
 * recreation the restored fragment with its saved arguments is kept. The header's back button
 * finishes the activity, and getHeaderView gives other code the header.
 */
package com.solrora.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MyDoctorDetialFragment;
import com.solrora.dao.MyDoctor;
import com.solrora.widget.HeaderView;

public class MyDoctorDetialActivity extends BaseActivity {

    private HeaderView headerView;

    private FragmentManager fragmentManager;
    private MyDoctorDetialFragment doctorDetailFragment;

    private Context context;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_seedoctor;
	}

	@Override
	protected void initData() {
	    Bundle bundle = new Bundle();
		
        fragmentManager = getSupportFragmentManager();
        doctorDetailFragment = new MyDoctorDetialFragment();
        // The cast needs the extra to be a MyDoctor; a missing extra stores null under "myDoctor".
        bundle.putSerializable("myDoctor",(MyDoctor) getIntent().getSerializableExtra("item"));
        // Arguments must be set before the fragment is added in initViews.
        doctorDetailFragment.setArguments(bundle);
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// When the activity is recreated, the fragment restored here is kept and the new one made
		// in initData is never added.
		if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.publish_fl, doctorDetailFragment);
			fragmentTransaction.commit();
		}
	}
    
	   // 接收eventbus消息
    public void onEventMainThread(String text) {
    }
    
    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view)
            {
                finish();
            }
            
        });
        
    }

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}
	
    /**
     * 返回标题栏
     */
    public HeaderView getHeaderView() {
        // Returns null until initViews has found the header.
        if(headerView != null) {
            return headerView;
        }
        return null;
    }
	
	

	
}
