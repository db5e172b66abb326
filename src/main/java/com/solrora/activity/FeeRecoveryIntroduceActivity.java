/*
 * Shows an introduction page by placing a FeeRecoveryIntroFragment, given the "url" extra, into
 * the container, with two buttons that open SyncDoctorSchemeActivity or SupportHospitalActivity.
 * It registers with the EventBus so that a successful FinishModel closes it, and it unregisters in
 * onDestroy.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.solrora.R;
import com.solrora.activity.fragment.FeeRecoveryIntroFragment;
import com.solrora.mode.FinishModel;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

public class FeeRecoveryIntroduceActivity extends BaseActivity implements View.OnClickListener {

    private HeaderView headerView;
    private Button syncSchemeButton;
    private Button supportHospitalButton;
    private FeeRecoveryIntroFragment introFragment;
    private String url;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feerecovery_intro;
    }

    @Override
    protected void initData() {
        // The url is read here because bindListeners uses it, which relies on initData running
        // before bindListeners.
        super.initData();
        EventBus.getDefault().register(this);
        this.url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initViews() {
        this.headerView = (HeaderView) this.findViewById(R.id.headerView);
        this.syncSchemeButton = (Button) this.findViewById(R.id.btn_sync_scheme);
        this.supportHospitalButton = (Button) this.findViewById(R.id.btn_support_hospital);
        this.syncSchemeButton.setOnClickListener(this);
        this.supportHospitalButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        this.headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }


        });

        fragmentManager = this.getSupportFragmentManager();
        // A fragment is always created, but it is only attached when the check below passes.
        introFragment = new FeeRecoveryIntroFragment();
        Bundle bundle = new Bundle();
        // The fragment is added only when a url exists and the container is empty, so a recreated
        // activity whose fragment the FragmentManager restored does not get a second copy.
        if (!StringUtils.isEmpty(url) && fragmentManager.findFragmentById(R.id.rl_container) == null) {
            bundle.putString("url", url);
            introFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.rl_container, introFragment);
            fragmentTransaction.commit();
        }

    }

    /**
     * A FinishModel that is not successful is ignored and the screen stays open.
     */
    public void onEventMainThread(FinishModel model) {
        if (model.isSuccess) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Class<?> toActivity = null;
        switch (v.getId()) {
            case R.id.btn_sync_scheme:
                // The sync screen is opened with isRegist false and a "from" marker naming this
                // activity.
                toActivity = SyncDoctorSchemeActivity.class;
                intent.putExtra("isRegist", false);
                intent.putExtra("from", "FeeRecoveryIntroduceActivity");
                break;
            case R.id.btn_support_hospital:
                toActivity = SupportHospitalActivity.class;
                break;
        }
        // Any other view id leaves toActivity null, so nothing starts.
        if (toActivity != null) {
            intent.setClass(this, toActivity);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
