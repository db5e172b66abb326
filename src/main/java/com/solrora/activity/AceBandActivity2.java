/*
 * Hosts the band's main screen as a fragment in fl_container, reusing one already attached after
 * the activity is recreated. initData looks up or creates the fragment and opens a transaction.
 * initViews binds the views, adds the fragment if needed, refreshes its header and commits, so
 * initData must run before initViews.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrora.R;
import com.solrora.activity.fragment.MainBandFramgment;
import com.solrora.widget.HeaderView;

public class AceBandActivity2 extends BaseActivity{
    @BindView(R.id.hv_wristBand)
    HeaderView hv_WristBand;
    @BindView(R.id.fl_container)
    FrameLayout fl_Container;

    private MainBandFramgment mainFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ace_band;
    }

    @Override
    protected void initData() {
        super.initData();
        fragmentManager = getSupportFragmentManager();
        mainFragment = (MainBandFramgment) fragmentManager.findFragmentById(R.id.fl_container);
        // Only a fragment found by the lookup is already added; a new one is created here and
        // added in initViews.
        if (mainFragment == null) {
            mainFragment = new MainBandFramgment();
        }
        transaction = fragmentManager.beginTransaction();
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        if (!mainFragment.isAdded()) {
            transaction.add(R.id.fl_container, mainFragment);//添加手环主界面
        }
        mainFragment.refreshHeader();
        // Commits in every case, even when nothing was added because the fragment was reused.
        transaction.commit();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }
}
