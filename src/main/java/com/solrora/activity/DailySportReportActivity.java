/*
 * Hosts a single DailySportReportFragment under a header whose back button closes the screen.
 * initData creates the fragment manager and the fragment, and initViews adds the fragment to
 * container_fl only when the container is still empty. A fragment the manager restores after
 * recreation is therefore kept, and the new instance is left unused.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.DailySportReportFragment;
import com.solrora.widget.HeaderView;

public class DailySportReportActivity extends BaseActivity {
    private HeaderView header;
    private FragmentManager fragmentManager;
    private DailySportReportFragment reportFragment;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        reportFragment = new DailySportReportFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_sport_report;
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.headerView);

        //开始事务，添加默认的Fragment
        if (fragmentManager.findFragmentById(R.id.container_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container_fl,reportFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

    }
}
