/*
 * Shows the user's saved items by adding a MyCollectFragment to its container and closes on the
 * header's back button. initData creates the manager and fragment that initViews uses, so it has
 * to run first.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MyCollectFragment;
import com.solrora.widget.HeaderView;

public class MyCollectActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private MyCollectFragment collectFragment;
    private HeaderView headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        collectFragment = new MyCollectFragment();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) this.findViewById(R.id.headerView);
        // Skipped when a restored fragment already fills the container, so recreation does not add
        // a duplicate.
        if (fragmentManager.findFragmentById(R.id.my_collect_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.my_collect_fl, collectFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                MyCollectActivity.this.finish();
            }
        });
    }
}
