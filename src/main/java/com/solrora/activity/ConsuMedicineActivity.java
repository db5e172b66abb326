/*
 * Hosts the follow-up visit and medication reminder screen: ConsuMedicineFragment is placed in the
 * consultation_fl container, and the header's left button closes the screen.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.ConsuMedicineFragment;
import com.solrora.widget.HeaderView;

/**
 * 提醒设置 --  复诊 用药
 */
public class ConsuMedicineActivity extends BaseActivity{

    private HeaderView headerView;    //标题
    private FragmentManager fragmentManager;  //fragment管理者
    private ConsuMedicineFragment consuMedicineFragment;  //复诊用药的Fragment

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consultation_set;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        consuMedicineFragment = new ConsuMedicineFragment();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView)findViewById(R.id.headerView);
        // The fragment is added only into an empty container, so a recreated activity keeps the
        // fragment its FragmentManager restored instead of stacking a second copy.
        if (fragmentManager.findFragmentById(R.id.consultation_fl) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.consultation_fl, consuMedicineFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        // The left header button just finishes, with no result set.
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View leftView) {
                finish();
            }
        });
    }
}
