/*
 * Hosts RegistFinishFragment for the registration step that completes the user's details. The
 * login name and identify code from RegistActivity reach the fragment as arguments under the same
 * keys. The screen also appends itself to the shared MainActivity.activities list.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.RegistFinishFragment;
import com.solrora.widget.HeaderView;

/**
 * 完善信息
 *
 */
public class RegistFinishActivity extends BaseActivity {

    private HeaderView headerView;
    private RegistFinishFragment registFinishFragment;

    private FragmentManager fragmentManager;

    private String loginName;
    private String identifyCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_finish;
    }

    @Override
    protected void initData() {
        // Appended, not reset, so this screen follows RegistActivity in the shared list.
        MainActivity.activities.add(this);
        Intent i = getIntent();
        loginName = i.getStringExtra("loginName");
        identifyCode = i.getStringExtra("identifycode");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        fragmentManager = getSupportFragmentManager();
        // The argument keys match the intent extras, so the fragment reads loginName and
        // identifycode.
        Bundle args = new Bundle();
        args.putString("loginName", loginName);
        args.putString("identifycode", identifyCode);
        registFinishFragment = new RegistFinishFragment();
        registFinishFragment.setArguments(args);
        // The fragment is added only when the container is empty. After recreation, the restored
        // fragment keeps the arguments it was first given.
        if (fragmentManager.findFragmentById(R.id.regist_perfect_frg) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.regist_perfect_frg, registFinishFragment);
            transaction.commit();
        }
    }


    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View leftButton) {
                finish();
            }
        });
    }

}
