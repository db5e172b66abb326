/*
 * Hosts the medical record entry screen as two pages in a pager that cannot be swiped: a general
 * disease fragment at index 0 and a COPD fragment at index 1. The pager opens on the COPD page,
 * and only the header's tab selection moves between pages. The header's left button closes the
 * screen and hides the keyboard.
 */
package com.solrora.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.RecordCOPDDiseaseFragment;
import com.solrora.activity.fragment.RecordDiseaseFragment;
import com.solrora.adapter.StateSafeFragmentAdapter;
import com.solrora.widget.HeaderView;
import com.solrora.widget.MainScrollViewPager;

import java.util.ArrayList;

/**
 * 录入病历
 *
 */
public class RecordDiseaseActivity extends BaseActivity {

    /**
     * Page order matters: index 0 is RecordDiseaseFragment and index 1 is
     * RecordCOPDDiseaseFragment. Tab index i is passed straight to setCurrentItem, so it shows
     * page i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;
    private StateSafeFragmentAdapter adapter;
    private MainScrollViewPager viewPager;
    private HeaderView headerView;
    private FeeDoctorApplication app;
    private int selectedIndex;

    @Override
    protected void initData() {

        app = (FeeDoctorApplication) getApplication();
        fragmentManager = getSupportFragmentManager();
        RecordDiseaseFragment diseaseFragment = new RecordDiseaseFragment();
        RecordCOPDDiseaseFragment copdDiseaseFragment = new RecordCOPDDiseaseFragment();
        fragments.add(0, diseaseFragment);
        fragments.add(1, copdDiseaseFragment);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);

        viewPager = (MainScrollViewPager) findViewById(R.id.mainViewpager);
        // With swiping off, tab selection is the only way to change pages.
        viewPager.setCanScroll(false);
        adapter = new StateSafeFragmentAdapter(fragmentManager, viewPager, fragments);
        viewPager.setAdapter(adapter);



        // Starts on the COPD page.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void bindListeners() {

        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View leftButton) {
                int index = viewPager.getCurrentItem();
                // Both branches finish, so the current page does not change the outcome.
                if (index == 1) {
                    finish();
                } else {
                    finish();
                }
                hideKeyboard();
            }

            @Override
            public void onTabSelected(int index) {
                // selectedIndex records the tab last chosen before the pager moves to it.
                selectedIndex = index;
                viewPager.setCurrentItem(index);
                RecordDiseaseActivity.this.onPageSelected();
            }

            @Override
            public void onRightButtonClick(View rightButton) {

            }
        });
    }

    /**
     * Empty hook called after each tab change.
     */
    private void onPageSelected() {
    }

    /**
     * Public so other code holding this activity can reach the header.
     */
    public HeaderView getHeaderView() {
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_disease;
    }

}
