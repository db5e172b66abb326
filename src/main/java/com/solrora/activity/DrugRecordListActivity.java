/*
 * Shows the user's drug records in a pull-to-refresh list, where pull-down reloads from the start
 * and pull-up appends the next page. Requests go out through DrugRecordListRequest, and results
 * return as DrugRecordModel events on the main thread. loading blocks a new pull while a
 * pull-started request is pending. loadMode decides whether a response replaces or extends the
 * adapter.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.DrugRecordAdapter;
import com.solrora.mode.DrugRecordModel;
import com.solrora.request.DrugRecordListRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class DrugRecordListActivity extends BaseActivity {
    private HeaderView header;
    private PullToRefreshListView listView;
    private DrugRecordAdapter adapter;
    private DrugRecordListRequest drugRecordRequest;
    private Button backButton;
    /**
     * "down" replaces the adapter contents; any other value appends.
     */
    private String loadMode = "down";
    /**
     * Sent as the request's "index": 0 for the first page, and the adapter's current count for the
     * next one.
     */
    private int offset = 0;
    /**
     * Set by pulls and cleared by every response, success or failure. The first load from
     * initViews does not set it.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_record_list;
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        header = (HeaderView) this.findViewById(R.id.headerView);
        listView = (PullToRefreshListView) this.findViewById(R.id.lv_drug_record);
        backButton = (Button) this.findViewById(R.id.btn_back);
        adapter = new DrugRecordAdapter(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只允许下拉刷新
        listView.setAdapter(adapter);
        // The first page is requested as soon as the views exist, using offset 0 and loadMode
        // "down".
        loadDrugRecords();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // loadMode is assigned before the loading check, so a pull ignored during a
                // pending request still changes how that request's response is applied.
                loadMode = "down";
                if (!loading) {
                    offset = 0;//刷新为第一页
                    loading = true;
                    loadDrugRecords();
                    return;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = "up";
                if (!loading) {
                    // With 10 records shown, the next request starts at index 10.
                    offset = adapter.getCount();
                    loading = true;
                    loadDrugRecords();
                }
            }
        });
    }

    /**
     * A "down" response with fewer than 10 records turns off pull-up, because no further page is
     * expected; 7 records leaves only pull-down enabled. An "up" response that is empty shows a
     * no-more message and returns without notifying the adapter.
     */
    public void onEventMainThread(DrugRecordModel drugRecordModel) {
        if (drugRecordModel.isSuccess) {
            loading = false;
            listView.setMode(PullToRefreshBase.Mode.BOTH);//默认是双向的刷新
            listView.onRefreshComplete();
            if (loadMode.equals("down")) {
                if (drugRecordModel.drugRecords.size() < 10) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只允许下拉刷新
                }
                adapter.setItems(drugRecordModel.drugRecords);
            } else {
                if (drugRecordModel.drugRecords == null ||
                        drugRecordModel.drugRecords.size() <= 0) {
                    DialogUtil.showMessage(this, R.string.loading_no_more);
                    return;
                }
                adapter.addItems(drugRecordModel.drugRecords);
            }
            adapter.notifyDataSetChanged();
        } else {
            loading = false;
            listView.onRefreshComplete();
            DialogUtil.showMessage(this, R.string.toast_load_fail);
        }
    }

    /**
     * Builds the request from the current offset; the response is handled in onEventMainThread.
     */
    private void loadDrugRecords() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("index",Integer.valueOf(this.offset));
        this.drugRecordRequest = new DrugRecordListRequest(this,args);
        this.drugRecordRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(drugRecordRequest !=null){
            drugRecordRequest.onFinish();
        }
    }
}
