/*
 * Hosts MyPublishedFragment, the user's published posts, in the my_publish_fl container. The
 * fragment is created in initData and added in initViews only when the container is empty, so a
 * fragment restored after recreation is kept. The header's back button finishes the activity, and
 * its right button opens CirclePublishActivity to write a new post.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MyPublishedFragment;
import com.solrora.widget.HeaderView;

/**
 * 我的发表集合的Activity
 */
public class MyPublishedActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private MyPublishedFragment publishedFragment;
    private HeaderView headerView;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_publish;
    }
    
    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        publishedFragment = new MyPublishedFragment();
    }
    
    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // A restored fragment already fills the container, so adding the new one would stack a
        // second copy.
        if (fragmentManager.findFragmentById(R.id.my_publish_fl) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.my_publish_fl, publishedFragment);
            fragmentTransaction.commit();
        }
    }
    
    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view)
            {
                finish();
            }
            // This activity stays on the back stack, so going back from CirclePublishActivity
            // returns to the list.
            @Override
            public void onRightButtonClick(View view)
            {
                Intent intent = new Intent(MyPublishedActivity.this, CirclePublishActivity.class);
                startActivity(intent);
                
            }
        });
    }
    
}
