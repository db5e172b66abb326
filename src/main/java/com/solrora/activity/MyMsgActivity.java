/*
 * Hosts MyMsgFragment, which shows the message content, in the my_msg_fl container below a header
 * whose back button finishes the activity. initData creates the fragment and initViews adds it;
 * bindListeners then uses the header that initViews found.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MyMsgFragment;
import com.solrora.widget.HeaderView;

/**
 * 我的消息activity，内容由fragment显示
 */
public class MyMsgActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private MyMsgFragment msgFragment;
    private HeaderView headerView;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_msg;
    }
    
    @Override
    protected void initData() {
        // Creating the fragment here means it exists before initViews decides whether to add it.
        fragmentManager = getSupportFragmentManager();
        msgFragment = new MyMsgFragment();
    }
    
    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        if (fragmentManager.findFragmentById(R.id.my_msg_fl) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment is added unless one was already restored into the container.
            fragmentTransaction.add(R.id.my_msg_fl, msgFragment);
            fragmentTransaction.commit();
        }
    }
    
    @Override
    protected void bindListeners() {
        // Only the back button is handled; the other header events keep
        // DefaultHeaderClickListener's behaviour.
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view)
            {
                finish();
            }
        });
    }
    
}
