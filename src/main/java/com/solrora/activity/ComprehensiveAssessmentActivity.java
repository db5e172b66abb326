/*
 * Menu screen for the COPD assessment with two entries: the professional test opens
 * CatTestActivity with two extras and closes this screen, while the self-test opens
 * ChooseLevelActivity and keeps this screen on the stack. Both the header's back button and the
 * system back key leave through exitWithAnimation.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.solrora.R;
import com.solrora.widget.HeaderView;

/**
 * 慢阻肺综合评估
 */
public class ComprehensiveAssessmentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout professionalTestLayout;
    private LinearLayout copdSelfTestLayout;
    HeaderView headerView;

    @Override
    protected void initViews() {
        professionalTestLayout = (LinearLayout) findViewById(R.id.ll_professional_test);
        copdSelfTestLayout = (LinearLayout) findViewById(R.id.ll_copd_yourself_test);
        professionalTestLayout.setOnClickListener(this);
        copdSelfTestLayout.setOnClickListener(this);
        headerView = (HeaderView) findViewById(R.id.headerView);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                exitWithAnimation();
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_copd_comprehensive;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_professional_test:
                intent = new Intent(this, CatTestActivity.class);
                intent.putExtra(CatTestActivity.EXTRA_ENTER_MMRC, 1);
                intent.putExtra("startTask", 1);
                startActivity(intent);
                // Finishing here means that backing out of the test does not return to this menu.
                finish();
                break;
            case R.id.ll_copd_yourself_test:
                startActivity(new Intent(this, ChooseLevelActivity.class));
                break;
        }
    }

    private void exitWithAnimation(){
        this.finish();
        // Calling overridePendingTransition right after finish applies the left-enter and
        // right-exit animations to this closing transition.
        this.overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
    }
    @Override
    public void onBackPressed() {
        // The back key takes the same animated exit instead of the default finish.
        exitWithAnimation();
    }
}
