/*
 * Shows one published post by passing the MyPublished from the "publish" intent extra to
 * MyPublishedDetailFragment, in the published_detail_fl container. initData reads the extra, and
 * initViews builds the fragment with the post as its "publish" argument before adding it. The
 * fragment is added only when the container is empty; after recreation the restored fragment and
 * its saved arguments are kept and the new one is dropped. The header's back button finishes the
 * activity.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MyPublishedDetailFragment;
import com.solrora.dao.MyPublished;
import com.solrora.widget.HeaderView;

public class MyPublishedDetailActivity extends BaseActivity {

    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private MyPublishedDetailFragment publishedDetailFragment;
    private MyPublished published;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_published_detail;
    }
    
    @Override
    protected void initData() {
        // The cast needs the extra to be a MyPublished; a missing extra leaves the field null and
        // passes null to the fragment.
        published = (MyPublished) getIntent().getSerializableExtra("publish");
    }
    
    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        Bundle data = new Bundle();
        // The fragment reads the post under the same "publish" key that the intent used.
        data.putSerializable("publish", published);
        publishedDetailFragment = new MyPublishedDetailFragment();
        publishedDetailFragment.setArguments(data);
        fragmentManager = getSupportFragmentManager();
        // A fragment is built on every call, but it is added only when the container is empty.
        if (fragmentManager.findFragmentById(R.id.published_detail_fl) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.published_detail_fl, publishedDetailFragment);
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
            
        });
    }
    
}
