/*
 * Shows the health report screen by hosting RecordDiseaseHistoryFragment in container_fl. After
 * recreation the fragment manager already holds the fragment, so initViews adopts it instead of
 * adding a second one. The header's left button closes the screen and the right button opens an
 * illustration dialog.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.RecordDiseaseHistoryFragment;
import com.solrora.widget.HeaderView;
import com.solrora.widget.HealthReportIllustrationDialog;

/**
 * 健康简报
 *
 */
public class RecordHealthReportActivity extends BaseActivity {

    private HeaderView headerView;

    private RecordDiseaseHistoryFragment diseaseHistoryFragment;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_health_report;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        // Created fresh each time, but replaced in initViews by the restored fragment when one
        // exists.
        diseaseHistoryFragment = new RecordDiseaseHistoryFragment();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Checking the container first keeps two history fragments from stacking after the
        // activity is recreated.
        if (fragmentManager.findFragmentById(R.id.container_fl) instanceof RecordDiseaseHistoryFragment) {
            diseaseHistoryFragment = (RecordDiseaseHistoryFragment) fragmentManager.findFragmentById(R.id.container_fl);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container_fl, diseaseHistoryFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View leftButton) {
                finish();
            }

            @Override
            public void onRightButtonClick(View rightButton) {
                // A new dialog is built on each tap.
                HealthReportIllustrationDialog healthReportIllustrationDialog = new HealthReportIllustrationDialog(RecordHealthReportActivity.this);
                healthReportIllustrationDialog.show();
            }
        });
    }
}
