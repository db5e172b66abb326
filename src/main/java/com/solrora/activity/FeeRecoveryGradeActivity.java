/*
 * Shows the patient's recovery level as a banner header above a list of levels. A
 * FeeRecoveryGradeRequest for userId is sent at start, on pull-down and on retry, and each result
 * arrives as a FeeRecoveryGradeModel on the main thread through the EventBus. A success with code
 * 0 fills the header and the list and marks the screen as having data. After that, failures only
 * end the refresh, while before it they show the load-fail layout.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.FeeRecoveryGradeAdapter;
import com.solrora.mode.FeeRecoveryGradeModel;
import com.solrora.request.FeeRecoveryGradeRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class FeeRecoveryGradeActivity extends BaseActivity {

    private HeaderView headerView;
    private PullToRefreshListView refreshListView;
    private FeeRecoveryGradeAdapter adapter;
    private RelativeLayout headerLayout;
    private ImageView bannerImage;
    private TextView gradeText;
    private RelativeLayout loadFailLayout;
    private TextView retryButton, errorTextView, emptyTextView;
    /**
     * Becomes true only after a code-0 response has filled the list, and decides whether a failure
     * shows the fail layout.
     */
    private boolean hasData;
    private boolean pendingRefresh;
    private DisplayImageOptions imageOptions;
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovery_grade;
    }

    @Override
    protected void initData() {
        // The adapter is created here because initViews hands it to the list, so initData must run
        // before initViews.
        adapter = new FeeRecoveryGradeAdapter(this);
        // Registers for onEventMainThread results; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Banner images are cached in memory and on disk, and EXIF orientation is applied.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

        super.initData();
    }

    @Override
    protected void initViews() {
        this.retryButton = (TextView) this.findViewById(R.id.tv_click_again);
        this.errorTextView = (TextView) this.findViewById(R.id.tv_tixing_content);
        this.loadFailLayout = (RelativeLayout) this.findViewById(R.id.layout_load_fail);
        this.headerView = (HeaderView) this.findViewById(R.id.headerView);
        this.refreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_list_view);
        // The header is inflated without a parent, hidden until the first successful result, and
        // added to the inner ListView of the pull-to-refresh wrapper.
        this.headerLayout = (RelativeLayout) View.inflate(this, R.layout.feerecovery_grade_header,
                null);
        this.bannerImage = (ImageView) this.headerLayout.findViewById(R.id.iv_banner_meadle);
        this.gradeText = (TextView) this.headerLayout.findViewById(R.id.top_tv_grade);
        this.refreshListView.setAdapter(this.adapter);
        this.headerLayout.setVisibility(View.GONE);
        this.refreshListView.getRefreshableView().addHeaderView(this.headerLayout);

    }// end initViews

    /**
     * Sends one request for the current userId; results are applied in onEventMainThread below.
     */
    private void loadGrade() {
        new FeeRecoveryGradeRequest(this, userId).execute();
    }

    @Override
    protected void bindListeners() {
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When there is no connection, a pull sends nothing and the refresh indicator is
                // reset.
                if (!ConnectionDetector.isConnected(FeeRecoveryGradeActivity.this)) {
                    refreshListView.onRefreshComplete(false);
                } else {
                    loadGrade();
                    // Shows the refresh indicator for the request just sent; the event handler
                    // ends it.
                    refreshListView.setRefreshing();
                }
            }
        });

        // The indicator is shown before the first loadGrade call further down.
        refreshListView.setRefreshing();
        this.headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onTabSelected(int tabIndex) {

            }

            @Override
            public void onRightNextButtonClick(View v) {

            }

            @Override
            public void onRightButtonClick(View v) {

            }

            @Override
            public void onLeftButtonClick(View v) {
                FeeRecoveryGradeActivity.this.finish();
            }
        });

        loadGrade();

        // The retry button does nothing while offline; when online it hides the fail layout,
        // reloads and shows the indicator.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ConnectionDetector.isConnected(FeeRecoveryGradeActivity.this)) {
                } else {
                    loadGrade();
                    loadFailLayout.setVisibility(View.GONE);
                    refreshListView.setRefreshing();
                    refreshListView.setRefreshing(true);
                }
            }
        });

        // When offline at start, the fail layout appears with the connection message, even though
        // loadGrade has already been called.
        if (!ConnectionDetector.isConnected(FeeRecoveryGradeActivity.this)) {
            loadFailLayout.setVisibility(View.VISIBLE);
            errorTextView.setText(getString(R.string.str_open_connect));
        }

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ConnectionDetector.isConnected(FeeRecoveryGradeActivity.this)) {
                } else {
                    loadGrade();
                    loadFailLayout.setVisibility(View.GONE);
                    refreshListView.setRefreshing();
                    refreshListView.setRefreshing(true);
                }
            }
        });
    }

    /**
     * Handles three cases: success with code 0 fills the screen, success with another code is
     * treated as a failure and returns early, and a non-success result takes the outer failure
     * path. For example, if the first response is a success with code 1, hasData is still false,
     * so the fail layout appears.
     */
    public void onEventMainThread(FeeRecoveryGradeModel result) {
        if (result.isSuccess) {
            this.loadFailLayout.setVisibility(View.GONE);
            if (result.code == 0) {
                 ImageLoader.getInstance().displayImage(result.currentkfurl,
                 bannerImage, imageOptions);
                this.headerLayout.setVisibility(View.VISIBLE);
                // The level is joined into the label, so patientlevel 3 reads "康复KF3级".
                this.gradeText.setText("康复KF" + result.patientlevel + "级");
                // The adapter receives the reached level before the items are set below.
                adapter.setReachedLevel(result.patientlevel);
            } else {
                if (hasData) {
                    refreshListView.onRefreshComplete(false);
                } else {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
                refreshListView.onRefreshComplete(false);
                return;
            }

            // Only a code-0 response reaches here, so later failures keep this list on screen and
            // only end the refresh.
            hasData = true;
            adapter.setItems(result.list);
            adapter.notifyDataSetChanged();
            refreshListView.onRefreshComplete(true);

        } else {
            if (hasData) {
                refreshListView.onRefreshComplete(false);
            } else {
                loadFailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initData, so this activity stops receiving events after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
