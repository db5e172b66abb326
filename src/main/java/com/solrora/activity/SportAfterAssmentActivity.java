/*
 * Self-assessment screen after exercise: it adds one assessment fragment to its container unless
 * one is already there, which avoids a duplicate when the activity is recreated.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.SportAfterAssmentFragment;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

/**
 * 运动后自评
 */
public class SportAfterAssmentActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private HeaderView headerView;
    private SportAfterAssmentFragment assessmentFragment;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        // Created in initData so initViews can add it to the container.
        assessmentFragment = new SportAfterAssmentFragment();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_assment;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.publish_fl, assessmentFragment);
            ft.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open after input in
                // the fragment.
                CommonUtils.hideKeyboard(SportAfterAssmentActivity.this);
                finish();
            }
        });
    }
}
