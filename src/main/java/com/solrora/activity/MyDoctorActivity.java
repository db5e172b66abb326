/*
 * Hosts MyDoctorFragment, the screen's content, in the publish_fl container under a header whose
 * back button finishes the activity. The fragment is created in initData and added in initViews
 * only when the container is still empty, so a recreated activity keeps the fragment restored by
 * the FragmentManager. getHeaderView hands the header to other code.
 */
package com.solrora.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MyDoctorFragment;
import com.solrora.widget.HeaderView;

/**
 * 我的医生的activity
 */
public class MyDoctorActivity extends BaseActivity {


    private FragmentManager fragmentManager;
    private MyDoctorFragment doctorFragment;
    private HeaderView headerView;

    private Context context;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mydoctor;
	}

	@Override
	protected void initData() {
	    fragmentManager = getSupportFragmentManager();
	    doctorFragment = new MyDoctorFragment();
	}

	@Override
	protected void initViews() {
	    headerView = (HeaderView) findViewById(R.id.headerView);
	    // After recreation the FragmentManager restores the earlier fragment into this container,
	    // and adding another would stack a second copy.
	    if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	        fragmentTransaction.add(R.id.publish_fl, doctorFragment);
	        fragmentTransaction.commit();
	    }
	}

	   // 接收eventbus消息
    public void onEventMainThread(String text) {
    }
    
    @Override
    protected void bindListeners() {
        // DefaultHeaderClickListener lets only the back button be overridden; the other header
        // events do nothing.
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
        // Returns null until initViews has looked up the header.
        if(headerView != null) {
            return headerView;
        }
        return null;
    }
    
    
}
