/*
 * Hosts a single history fragment in a container under a header whose back button closes the
 * screen. The fragment is built in initData and added in initViews, so initData must run first.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.SexMiniteHistoryFragment;
import com.solrora.widget.HeaderView;

public class SexMiniteHistoryActivity extends BaseActivity {

    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private SexMiniteHistoryFragment historyFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sex_minite_history;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        historyFragment = new SexMiniteHistoryFragment();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // When the activity is recreated the fragment manager restores the old fragment, so adding
        // only when the container is empty avoids stacking a second copy.
        if (fragmentManager.findFragmentById(R.id.container_fl) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.container_fl, historyFragment);
            ft.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onRightButtonClick(View rightButton) {

            }

            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }
}
