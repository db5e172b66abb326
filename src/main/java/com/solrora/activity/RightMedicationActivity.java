/*
 * Hosts a RightMedicationFragment under a header whose left button closes the screen and whose
 * title is set to 正确用药. The fragment is created in initData and attached in initViews, so
 * initViews relies on initData having set fragmentManager and fragment first.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.RightMedicationFragment;
import com.solrora.request.Request;
import com.solrora.widget.HeaderView;

/**
 * 正确用药
 */
public class RightMedicationActivity extends BaseActivity {
    private Request request;
    private FragmentManager fragmentManager;
    private RightMedicationFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_publish;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        fragment = new RightMedicationFragment();
    }
    private HeaderView headerView;
    @Override
    protected void initViews() {
        headerView = (HeaderView)findViewById(R.id.headerView);

        // Only add when the container is empty; after recreation the manager restores the earlier
        // fragment, and adding again would stack a second copy.
        if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.publish_fl, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                finish();

            }
        });
        headerView.setTitle("正确用药");

    }

}
