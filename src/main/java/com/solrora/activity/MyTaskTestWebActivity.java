/*
 * Hosts MyTaskTestWebFragment in webtest_fl and passes it the "url" extra as an argument. initData
 * reads the URL and creates a new fragment. initViews reuses a fragment already held in the
 * container, for example after recreation, and otherwise adds the new one.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.solrora.R;
import com.solrora.activity.fragment.MyTaskTestWebFragment;
import com.solrora.widget.HeaderView;

/**
 * <p/>
 * Description：网页测试页面
 */
public class MyTaskTestWebActivity extends BaseActivity {
    private FrameLayout container;
    private String url;
    private MyTaskTestWebFragment fragment;
    private FragmentManager fragmentManager;
    private HeaderView header;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webtest;
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        url = i.getStringExtra("url");
        fragmentManager = getSupportFragmentManager();
        fragment = new MyTaskTestWebFragment();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.headerView);
        container = (FrameLayout) findViewById(R.id.webtest_fl);
        // If the manager already holds this fragment type in the container, that instance is kept
        // and the new one is dropped, avoiding a second copy on top.
        if (fragmentManager.findFragmentById(R.id.webtest_fl) instanceof MyTaskTestWebFragment) {
            fragment = (MyTaskTestWebFragment) fragmentManager.findFragmentById(R.id.webtest_fl);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //传值
        Bundle args = new Bundle();
        // The extra is passed unchanged, including null when the launching intent lacks it.
        args.putString("url", url);
        fragment.setArguments(args);
        //动态加载fragment
        transaction.add(R.id.webtest_fl, fragment);
        transaction.commit();
    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }
}
