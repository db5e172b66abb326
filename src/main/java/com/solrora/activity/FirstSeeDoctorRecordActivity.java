/*
 * Shows the first-visit record page. It labels the header's right button with the edit text and
 * registers with EventBus for String events. The back button closes the page.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.solrora.R;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * 
 * @Description: 首诊记录页
 */
public class FirstSeeDoctorRecordActivity extends BaseActivity {
    private HeaderView headerView;
    private LoadingView loadingView;
    FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seedoctor;
    }

    @Override
    protected void initData() {
        // Registration needs the public onEventMainThread(String) method below to exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // The header supplies the right-button text view; only its label is set here.
        headerView.getRightBtnTv().setText("编辑首诊");
    }

    /**
     * The handler body is empty, so any String posted through EventBus.getDefault() reaches it with no
     * effect.
     */
    public void onEventMainThread(String str) {

    }

    @Override
    protected void bindListeners() {
        headerView.getRightBtnTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                FirstSeeDoctorRecordActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This is paired with EventBus.getDefault().register(this) in initData and runs before super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
