/*
 * Exercise report screen: pulling down requests the report for the sport sub-code passed in the
 * intent, and the result arrives on the EventBus as a SportReportModel. A successful result is
 * turned by fillReport into FormField rows and a conclusion text, then refreshList shows either
 * the first three rows or all of them depending on the expand toggle. The intent also supplies
 * fallback anhelation and exhaustion levels when the report leaves them empty. EventBus
 * registration in initData is undone in onDestroy.
 */
package com.solrora.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.R;
import com.solrora.adapter.SportReportAdapter;
import com.solrora.mode.FormField;
import com.solrora.mode.SportReportModel;
import com.solrora.request.SportReportRequest;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LinearLayoutForListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 完整报告
 */
public class SportCommpletReport extends BaseActivity {
    private HeaderView headerView;
    private SportReportAdapter sportReportAdapter;
    private ImageButton downImageButton;
    private TextView tvExpand;
    /**
     * False at start, so the list opens collapsed; the expand row flips it.
     */
    private boolean isExpand;
    private View rlExpand;
    private View mainLayout;
    private String[] wearnessDegrees;
    private TextView tvResult;
    private String conclusion;
    private int pendingCount;
    private PullToRefreshScrollView reportPullToScrollView;
    private String subCode;
    private SportReportRequest reportRequest;
    private LinearLayoutForListView reportListView;
    /**
     * Rows built by fillReport, kept so that toggling the expand state can redraw without a new
     * request.
     */
    List<FormField> formFields = new ArrayList<FormField>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_commplet_report;
    }

    @Override
    protected void initData() {
        sportReportAdapter = new SportReportAdapter(SportCommpletReport.this);
        wearnessDegrees = getResources().getStringArray(R.array.wearnessDegree);
        EventBus.getDefault().register(this);
        subCode = getIntent().getStringExtra("sportsubcode");
    }

    @Override
    protected void initViews() {
        reportListView = (LinearLayoutForListView) findViewById(R.id.reportListView);
        headerView = (HeaderView) findViewById(R.id.hv_sport_report);
        reportListView.setAdapter(sportReportAdapter);
        downImageButton = (ImageButton) findViewById(R.id.downImageButton);
        tvExpand = (TextView) findViewById(R.id.tv_expand);
        rlExpand = findViewById(R.id.rl_expand);
        mainLayout = findViewById(R.id.ll_main);
        tvResult = (TextView) findViewById(R.id.tv_result);
        reportPullToScrollView = (PullToRefreshScrollView) findViewById(R.id.reportPullToScrollView);
        // Called before any data exists, so the list starts empty but the arrow and expand label
        // are already set.
        refreshList();

    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        rlExpand.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        reportPullToScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestReport();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // After a short delay the refreshing state is set, which runs the pull-down handler and
        // loads the report once the screen is up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportPullToScrollView.setRefreshing();
            }
        }, 200);
    }

    /**
     * 刷新项目列表
     */
    private void refreshList() {
        reportListView.removeAllViews();
        List<FormField> items = new ArrayList<FormField>();
        if (isExpand) {
            for (int i = 0; i < formFields.size(); i++) {
                items.add(formFields.get(i));
            }
            sportReportAdapter.setItems(items);
            downImageButton.setRotation(180);
            tvExpand.setText(R.string.click_up);
        } else {
            // The collapsed view shows at most the first three rows; with only two rows both are
            // shown.
            for (int i = 0; i < 3; i++) {
                if (i < formFields.size())
                    items.add(formFields.get(i));
            }
            sportReportAdapter.setItems(items);
            downImageButton.setRotation(0);
            tvExpand.setText(R.string.click_expand);
        }
        reportListView.removeAllViews();
        reportListView.setAdapter(sportReportAdapter);
        sportReportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_expand:
                isExpand = !isExpand;
                refreshList();
                break;
            case R.id.btn_confirm:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestReport() {
        reportRequest = new SportReportRequest(SportCommpletReport.this, subCode);
        reportRequest.execute();
    }

    public void onEventMainThread(SportReportModel reportModel) {
        // onRefreshComplete is called on every result, while rows are rebuilt only on success; a failure keeps
        // the previous rows.
        reportPullToScrollView.onRefreshComplete(reportModel.isSuccess);
        if (reportModel.isSuccess) {
            fillReport(reportModel);
            refreshList();
        }
    }

    private void fillReport(SportReportModel report) {
        // Rows from a previous result are dropped first, so a repeated refresh does not append
        // duplicates.
        formFields.clear();
        mainLayout.setVisibility(View.VISIBLE);

        FormField formField0 = new FormField();
        long realDuration = report.getRealDuration();
        int anhelation;
        if (!TextUtils.isEmpty(report.getAnhelation())) {
            // Levels may arrive as decimal text and are truncated, e.g. "3.7" becomes 3; an empty
            // value falls back to the level passed in the intent, defaulting to 1.
            anhelation = (int) Float.parseFloat(report.getAnhelation());
        } else {
            anhelation = getIntent().getIntExtra("anhelationStand", 1);
        }

        int exhaustion;
        if (!TextUtils.isEmpty(report.getExhaustion())) {
            exhaustion = (int) Float.parseFloat(report.getExhaustion());
        } else {
            exhaustion = getIntent().getIntExtra("extentionStand", 1);
        }

        // When the average heart rate is zero no heart-rate rows are built, so the expand toggle
        // and both tips are hidden.
        if (report == null || report.getAverageHeartRate() == 0) {
            rlExpand.setVisibility(View.GONE);
            findViewById(R.id.tv_tips1).setVisibility(View.GONE);
            findViewById(R.id.tv_tips2).setVisibility(View.GONE);
        }
        int startTime = 0;
        // Row 0 holds planned and real duration; its visible flag is true when the real duration
        // reaches the plan, e.g. 30 planned and 32 real.
        if (report.getAverageHeartRate() != 0) {
            formField0.setLabel(String.valueOf(report.getDuration()));
            formField0.setUnit(String.valueOf(realDuration));
            formField0.setVisible(realDuration >= report.getDuration());
            formFields.add(formField0);

            FormField formField1 = new FormField();
            formField1.setFormat(String.valueOf(report.getHeartRateEnableTime()));
            formField1.setHint("20～30");
            // A non-numeric enable time leaves startTime at 0. From 20 up the conclusion is over,
            // below 10 unReach, and 10 to 19 reach; e.g. 15 gives reach.
            if (CommonUtils.StringUtils.isNumeric(report.getHeartRateEnableTime())) {
                startTime = Integer.parseInt(report.getHeartRateEnableTime());
            }
            formField1.setVisible(20 <= startTime);
            if (startTime >= 20) {
                conclusion = getString(R.string.conclusion_over);
            } else {
                if (startTime < 10) {
                    conclusion = getString(R.string.conclusion_unReach);
                } else {
                    conclusion = getString(R.string.conclusion_reach);
                }
            }
            formField1.setPosition(1);
            formFields.add(formField1);

            FormField formField2 = new FormField();
            formField2.setPlaceholder(String.valueOf(report.getBxlf()));
            formField2.setPattern(String.valueOf(report.getAverageHeartRate()));
            // Row 2 is flagged when the average heart rate is at most 10 below the target value;
            // e.g. target 120 and average 112 passes since 110 <= 112.
            formField2.setVisible(report.getBxlf() - 10 <= report.getAverageHeartRate());

            formField2.setPosition(2);
            formFields.add(formField2);
        }

        FormField formField3 = new FormField();
        int levelLimit = 1;
        if (report != null && !TextUtils.isEmpty(report.getAnhelationstandard()))
            levelLimit = (int) Float.parseFloat(report.getAnhelationstandard());
        // Levels index the wearness string array from 1, so each standard and level must lie
        // between 1 and the array length; 0 or a larger value throws an index exception.
        formField3.setPrefix(wearnessDegrees[levelLimit - 1]);

        formField3.setTag(wearnessDegrees[anhelation - 1]);

        // Row 3 is flagged when the reported anhelation is at least its standard, e.g. level 4
        // against standard 3.
        formField3.setVisible(anhelation >= levelLimit);
        formField3.setPosition(3);
        boolean reached = formField3.isVisible();
        formFields.add(formField3);

        FormField formField4 = new FormField();
        levelLimit = 1;
        if (!TextUtils.isEmpty(report.getExhaustionstandard()))
            levelLimit = (int) Float.parseFloat(report.getExhaustionstandard());

        formField4.setSuffix(wearnessDegrees[levelLimit - 1]);

        formField4.setGroup(wearnessDegrees[exhaustion - 1]);
        formField4.setVisible(levelLimit <= exhaustion);

        // reached ends up true if either the anhelation row or the exhaustion row is flagged.
        if (reached == false) {
            reached = formField4.isVisible();
        }
        formField4.setPosition(4);
        formFields.add(formField4);
        // Below 10 the heart-rate conclusion is replaced by one based on the two levels: over if
        // either level reached its standard, otherwise unreachTips. With no heart-rate rows
        // startTime stays 0, so this branch always decides the conclusion.
        if (startTime < 10) {
            if (reached == true) {
                conclusion = getString(R.string.conclusion_over);
            } else {
                conclusion = getString(R.string.unreachTips);
            }
        }
        if (!TextUtils.isEmpty(conclusion))
            tvResult.setText(conclusion);
    }
}
