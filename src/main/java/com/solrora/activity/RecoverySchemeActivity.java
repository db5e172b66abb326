/*
 * Lists the user's recovery schemes in pages of ten inside a pull-to-refresh scroll view. Requests
 * go out through RecoverySchemeRequest and SyncSchemeRequest, and results come back as
 * RecoverySchemeModel and SyncSchemeModel events over EventBus. For that reason the activity
 * registers in initData and unregisters in onDestroy. refreshMode and listOffset are shared
 * between the refresh handlers and the result handler. Pulling down resets to the first page and
 * replaces the list; pulling up asks from the current item count and appends. When a result says
 * the schemes need updating, a sync is fired automatically.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.R;
import com.solrora.adapter.RecoverySchemeAdapter;
import com.solrora.auth.UserSession;
import com.solrora.mode.RecoverySchemeModel;
import com.solrora.mode.SyncSchemeModel;
import com.solrora.request.RecoverySchemeRequest;
import com.solrora.request.SyncSchemeRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class RecoverySchemeActivity extends BaseActivity {

    private HeaderView headerView;
    private PullToRefreshScrollView refreshScrollView;
    private NoScrollListView schemeListView;
    private RecoverySchemeAdapter schemeAdapter;

    private RelativeLayout failedLayout;
    private TextView retryText; // 点击重试
    private RecoverySchemeRequest schemeRequest;
    /**
     * The value down replaces the list on the next result and up appends to it. It is set just
     * before each request.
     */
    private String refreshMode = "down";
    /**
     * Start index for the next page request: 0 for a reload, or the adapter's item count for more
     * items.
     */
    private int listOffset;


    private SyncSchemeRequest syncRequest;
    private LinearLayout needUpdateLayout;
    private TextView updateText; //去更新
    private Button confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovery_scheme;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registering here, before the first request at the end of bindListeners, lets that
        // request's result event reach this screen.
        EventBus.getDefault().register(this);
        schemeAdapter = new RecoverySchemeAdapter(this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        needUpdateLayout = (LinearLayout) findViewById(R.id.ll_needupdate);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        schemeListView = (NoScrollListView) findViewById(R.id.nsl_doctor_scheme);
        schemeListView.setAdapter(schemeAdapter);
        failedLayout = (RelativeLayout) findViewById(R.id.layout_failed);
        retryText = (TextView) findViewById(R.id.tv_click_again);
        updateText = (TextView) findViewById(R.id.tv_update);
        confirmButton= (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() { //头部
            @Override
            public void onLeftButtonClick(View leftButton) {
                finish();
            }
        });
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() { //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) { //下
                refreshMode = "down";
                listOffset = 0;
                requestSchemes();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) { //上
                refreshMode = "up";
                // Example: with 20 items shown, the next request asks for start 20 and length 10.
                listOffset = schemeAdapter.getCount();
                requestSchemes();
            }
        });
 
        retryText.setOnClickListener(new View.OnClickListener() { //重试
            @Override
            public void onClick(View v) {
                refreshMode = "down";
                listOffset = 0;
                requestSchemes();
            }
        });
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecoverySchemeActivity.this, SyncDoctorSchemeActivity.class);
                intent.putExtra("from", "RecoverySchemeActivity");
                startActivity(intent);
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() { //确定
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Initial load of the first page, made after all listeners exist.
        requestSchemes();
    }

    //事件总线
    public void onEventMainThread(RecoverySchemeModel event) { //康复方案
        // Stops the refresh spinner on success and failure alike.
        refreshScrollView.onRefreshComplete();
        if (event.isSuccess) {
            failedLayout.setVisibility(View.GONE);
            // A needupdate of 0 means no sync; any other value starts a sync with isSync 0. The
            // update banner stays hidden in both cases.
            if (StringUtils.areEqual("0", event.getNeedupdate())) { //需要同步否
                needUpdateLayout.setVisibility(View.GONE);
            } else {
                needUpdateLayout.setVisibility(View.GONE);
                syncScheme(0); //自动更新
            }
            // In down mode the page replaces the whole list.
            if (refreshMode == "down") {
                schemeAdapter.setItems(event.recoverySchemes);
            } else {
                // An empty or missing page in up mode means there are no more items. A message is
                // shown and the list is left as it is.
                if (event.recoverySchemes == null || event.recoverySchemes.size() <= 0) {
                    DialogUtil.showMessage(this, R.string.loading_no_more);
                } else {
                    schemeAdapter.addItems(event.recoverySchemes);
                }
            }
            schemeAdapter.notifyDataSetChanged();
        } else {
            // The retry layout appears, and tapping it reloads from the first page.
            failedLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(SyncSchemeModel event) {
        // Reacts only to a successful sync that returned a prescription with a non-empty id.
        if (event.isSuccess == true && event.prescription != null && !TextUtils.isEmpty(event.prescription.getPreId())) {
            // Events whose from equals this class name open patient data validation once. The
            // static fromOtherPage flag is set afterwards, so later matching events do not open it
            // again.
            if ("RecoverySchemeActivity".equals(event.from)) {
                if(!PatientDataValidationActivity.fromOtherPage)
                {
                    Intent intent = new Intent(this, PatientDataValidationActivity.class);
                    intent.putExtra("patientInfo", event.info);
                    intent.putExtra("isRegist", true);
                    startActivity(intent);
                    PatientDataValidationActivity.fromOtherPage=true;
                }
            } else {
                // A sync event with any other from value reloads the first page.
                refreshMode = "down";
                listOffset = 0;
                requestSchemes();
            }
        }
    }

    /**
     * Asks for up to 10 schemes for the logged-in phone, starting at listOffset. The field keeps
     * only the latest request, which is the one onDestroy cancels.
     */
    private void requestSchemes() { //康复方案
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", UserSession.getLoginName());
        params.put("start", listOffset);
        params.put("length", 10);
        schemeRequest = new RecoverySchemeRequest(this, params);
        schemeRequest.execute();
    }

    private void syncScheme(int sync) {
        HashMap<String, Object> params = new HashMap<>();
        // The from value is the same string the SyncSchemeModel handler compares against
        // event.from.
        params.put("from","RecoverySchemeActivity");
        params.put("isSync", sync);
        syncRequest = new SyncSchemeRequest(this, params);
        syncRequest.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels any pending list and sync requests.
        if(schemeRequest!=null){
            schemeRequest.onCancel();
        }
        if(syncRequest!=null){
            syncRequest.onCancel();
        }
    }

}
