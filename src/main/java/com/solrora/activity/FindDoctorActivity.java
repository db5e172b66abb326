/*
 * Shows a pull-to-refresh list of doctors and opens a doctor's evaluation page when a row is
 * tapped. Each load builds a DoctorListRequest from pageOffset and loadMode. The result comes back
 * as a FoundDoctorModel through EventBus to onEventMainThread. That handler reads the same
 * loadMode to decide whether to replace or append rows and whether pull-up paging stays enabled.
 * Without a connection no request is sent; the spinner stops and the failure layout is shown.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.FindDoctorAdapter;
import com.solrora.dao.DoctorData;
import com.solrora.mode.FoundDoctorModel;
import com.solrora.request.DoctorListRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 找医生列表页面
 */
public class FindDoctorActivity extends BaseActivity implements View.OnClickListener{
    private HeaderView headerView;
    private PullToRefreshListView listView;
    private FindDoctorAdapter adapter;
    private DoctorListRequest doctorRequest;
    /**
     * Offset of the first row to fetch: 0 for a pull-down refresh, the adapter's current row count
     * for a pull-up.
     */
    private int pageOffset;
    /**
     * Either "down" (replace the list) or "up" (append to it); must be set before loadDoctors
     * because the event handler reads it when the reply arrives.
     */
    private String loadMode = "down";
    private RelativeLayout loadFailLayout;
    private TextView retryText;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_doctor;
    }

    @Override
    protected void initData() {
        super.initData();
        // Needed so onEventMainThread receives FoundDoctorModel replies; onDestroy unregisters.
        EventBus.getDefault().register(this);
        adapter = new FindDoctorAdapter(this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        listView = (PullToRefreshListView) findViewById(R.id.lv_doctors);
        loadFailLayout = (RelativeLayout) findViewById(R.id.layout_load_fail);
        retryText = (TextView) findViewById(R.id.tv_click_again);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
            @Override
            public void onLeftButtonClick(View v) {
                FindDoctorActivity.this.finish();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = "down";
                if (ConnectionDetector.isConnected(FindDoctorActivity.this)) {
                    pageOffset = 0;
                    loadDoctors();
                } else {
                    // Offline: the refresh is closed as failed and the failure layout is shown,
                    // but no request is sent.
                    listView.onRefreshComplete(false);
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = "up";
                if (ConnectionDetector.isConnected(FindDoctorActivity.this)) {
                    // Paging continues from what is shown, e.g. 20 rows loaded means the next
                    // request starts at offset 20.
                    pageOffset = adapter.getCount();
                    loadDoctors();
                } else {
                    listView.onRefreshComplete(false);
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                DoctorData doctor = (DoctorData)parent.getItemAtPosition(position);
                Intent intent = new Intent(FindDoctorActivity.this,DoctorEvaluateActivity.class);
                intent.putExtra("doctorid", doctor.getDoctoruserid());
                startActivity(intent);
            }

        });
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses whatever pageOffset and loadMode the last pull left behind.
                loadDoctors();
            }
        });
        // First load runs with the defaults: offset 0 and mode "down".
        loadDoctors();
    }

    public void onEventMainThread(FoundDoctorModel model) {
        if (model.isSuccess) {
            listView.onRefreshComplete(true);
            loadFailLayout.setVisibility(View.GONE);
            if ("down".equals(loadMode)) {
                // A refresh that returns no doctors leaves the previously shown rows in place.
                if (model.count > 0) {
                    adapter.setItems(model.doctors);
                }
                // A full page of 10 or more keeps pull-up paging on; e.g. 7 results allow
                // pull-down only, as no further page is expected.
                if (model.count >= 10) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // Pull-up is re-enabled first, then switched off again below when the appended
                // page was empty.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                adapter.addItems(model.doctors);
                if (model.count <= 0){
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // A failed reply closes the spinner but does not show the failure layout.
            listView.onRefreshComplete(false);
        }
    }

    private void loadDoctors(){
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("searchkey", "");
        // Each load replaces the field, so onDestroy can cancel only the most recent request.
        doctorRequest = new DoctorListRequest(this,pageOffset,loadMode,queryParams);
        doctorRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (doctorRequest != null) {
            doctorRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        Class<?> cls = null;
        switch (v.getId()) {
        default:
            break;
        }

        if (cls != null) {
            i.setClass(this, cls);
            startActivity(i);
        }
    }

}
