/*
 * Hosts FindPwdResetFragment for setting a new password. The login name received in the launching
 * intent is forwarded as the fragment's "loginName" argument, and the header's back button closes
 * the page.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.FindPwdResetFragment;
import com.solrora.widget.HeaderView;

/**
 * 
 * @Description: (重置密码页面)
 * 
 */
public class FindPwdResetActivity extends BaseActivity {

    private HeaderView headerView;

    private FindPwdResetFragment resetFragment;

    private FragmentManager fragmentManager;

    private String loginName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_reset;
    }

    @Override
    protected void initData() {
        // Null when the launcher passes no "loginName" extra; it is forwarded unchanged.
        loginName = getIntent().getStringExtra("loginName");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        Bundle bundle = new Bundle();
        bundle.putString("loginName", loginName);
        resetFragment = new FindPwdResetFragment();
        resetFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();

        // A fresh fragment is built every time, but it is only added when the container is empty,
        // so after recreation the restored fragment stays and the new one is dropped.
        if (fragmentManager.findFragmentById(R.id.find_pwd_frg) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.find_pwd_frg, resetFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                FindPwdResetActivity.this.finish();
            }
        });

    }

}
