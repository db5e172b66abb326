/*
 * Hosts DoctorRecordImagePublishFragment and passes it the Type, strAgeNames and treatmentrecordid
 * intent extras as arguments. The header's left button closes the screen, and the title is fixed.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.DoctorRecordImagePublishFragment;
import com.solrora.widget.HeaderView;

public class DoctorRecordImagePublishActivity extends BaseActivity {
    private HeaderView   header;
    private FragmentManager fragmentManager;
    private DoctorRecordImagePublishFragment publishFragment;

    /**
     * 初始化数据的
     */
    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        publishFragment = new DoctorRecordImagePublishFragment();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Missing extras arrive as 0 for Type and treatmentrecordid and as null for strAgeNames,
        // and are forwarded unchanged.
        int type = intent.getIntExtra("Type", 0);
        String strAgeNames =intent.getStringExtra("strAgeNames");
        long treatmentrecordid =intent.getLongExtra("treatmentrecordid",0);
        bundle.putLong("treatmentrecordid", treatmentrecordid);
        bundle.putInt("Type",type);
        bundle.putString("strAgeNames",strAgeNames);
        publishFragment.setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctorrecord_publish;
    }

    @Override
    protected void initViews() {

        header = (HeaderView) findViewById(R.id.headerView);
        // The fragment is added only when the container is empty, so an activity restored with its
        // fragment does not get a second copy; in that case the newly built fragment from initData
        // is never attached.
        if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.publish_fl, publishFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();

            }
        });
        // The title is set here, after the listener, so it depends on bindListeners running after
        // initViews has found the header.
        header.setTitle("选择图片");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
