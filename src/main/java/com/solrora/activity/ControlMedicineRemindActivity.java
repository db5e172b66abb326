/*
 * Hosts the medicine-control reminder settings: ControlMedicineRemindFragment is placed in the
 * consultation_fl container, and the header's left button closes the screen.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.ControlMedicineRemindFragment;
import com.solrora.widget.HeaderView;

public class ControlMedicineRemindActivity extends BaseActivity {
    private FragmentManager fragmentManager;  //fragment管理者
    private HeaderView headerView;  //标题
    private ControlMedicineRemindFragment remindFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_controlmedicine_set;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        remindFragment = new ControlMedicineRemindFragment();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // The fragment is added only into an empty container, so after recreation the restored
        // fragment is kept and no second copy is added.
        if (fragmentManager.findFragmentById(R.id.consultation_fl) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.consultation_fl,remindFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View leftView) {
                finish();
            }
        });

    }

    /**
     * Returns the header view found in initViews; it is null until initViews has run.
     */
    public HeaderView getHeaderView(){
        return headerView;
    }

}
