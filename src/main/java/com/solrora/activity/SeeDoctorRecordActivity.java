/*
 * Shows the doctor-visit record list by hosting a SeeDoctorRecordFragment under a header whose
 * right button reads 添加 and whose left button closes the screen. initData creates the fragment and
 * initViews attaches it, so initViews needs initData to have run first. getHeaderView hands the
 * header to other code.
 */
package com.solrora.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.SeeDoctorRecordFragment;
import com.solrora.widget.HeaderView;

/**
 * 就医记录列表界面
 */
public class SeeDoctorRecordActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private SeeDoctorRecordFragment fragment;
    private Context context;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_seedoctor;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        fragment = new SeeDoctorRecordFragment();

    }

    @Override
    protected void initViews() {
        headerView = (HeaderView)findViewById(R.id.headerView);
        headerView.getRightBtnTv().setText("添加");

        // Skip adding when a restored fragment already fills the container, which avoids a
        // duplicate after recreation.
        if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.publish_fl, fragment);
            fragmentTransaction.commit();
        }

    }
    public void onEventMainThread(String event){

    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                 finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    public HeaderView getHeaderView(){
        // Returns null until initViews has found the header.
        return (headerView != null)?headerView:null;
    }
}
