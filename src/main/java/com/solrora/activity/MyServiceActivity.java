/*
 * Lists online consultation records in a pull-to-refresh list that pages by offset. Pull-down
 * resets the offset to 0 and replaces the list. Pull-up uses the current item count as the offset
 * and appends. Results arrive through EventBus in onEventMainThread, registered in initData and
 * unregistered in onDestroy. The shared refreshMode field tells that handler whether to append or
 * replace. After one successful load, every onResume reloads from offset 0.
 */
package com.solrora.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.fragment.chat.session.ChatSessionLauncher;
import com.solrora.adapter.OnlineConsultServiceAdapter;
import com.solrora.mode.ConsultRecord;
import com.solrora.mode.OnlineConsultServersModel;
import com.solrora.request.OnlineConsultListRequest;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

/**
 * <p>说明：我的一问医在线咨询列表
 */
public class MyServiceActivity extends BaseActivity {
    /**
     *标题栏
     */
    private HeaderView headerView;

    /**
     * 加载数据的索引
     */
    private int offset = 0;
    /**
     * 下拉列表mode
     */
    private String refreshMode;
    /**
     * 我的一问医下拉列表
     */
    private PullToRefreshListView listView;
    /**
     * 在线咨询列表adapter
     */
    private OnlineConsultServiceAdapter adapter;
    /**
     * 在线咨询列表请求request
     */
    private OnlineConsultListRequest request;
    /**
     * 是否已经加载过
     */
    private boolean loaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_service;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.hv_myService);
        listView = (PullToRefreshListView) findViewById(R.id.myServiceListView);
        adapter = new OnlineConsultServiceAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only records with level 0 start a chat session, using the record title; other
                // items and null entries are ignored.
                Object item = parent.getAdapter().getItem(position);
                if (item != null) {
                    ConsultRecord record = (ConsultRecord) item;
                    // 启动在线咨询
                    if (record.getLevel() == 0) {
                        ChatSessionLauncher.startSession(MyServiceActivity.this, record.getTitle());
                    }
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset = 0;
                refreshMode = "down";
                loadServices();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page starts after what is already shown. For example, 20 loaded items
                // give offset 20.
                offset = adapter.getCount();
                refreshMode = "up";
                loadServices();
            }
        });
        // Puts the list into its refreshing state 200 ms after the listeners are set; no direct
        // loadServices call is made here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setRefreshing();

            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops results from reaching a destroyed screen. Only the latest request
        // can be cancelled, because each load overwrites the field.
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * 我的一问医
     */
    private void loadServices() {
        // Each call replaces request, so an older in-flight request is no longer referenced here.
        request = new OnlineConsultListRequest(this, offset);
        request.execute();
    }

    public void onEventMainThread(OnlineConsultServersModel model) {
        // The refresh indicator is closed on both success and failure. On failure, the items, mode
        // and loaded flag stay untouched.
        listView.onRefreshComplete(model.isSuccess);
        if (model.isSuccess) {
            loaded = true;
            // An empty page switches to PULL_FROM_START, which turns off pull-up paging until a
            // non-empty result restores BOTH.
            if ("up".equals(refreshMode)) {
                if (model.getServices().size() > 0) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    adapter.addItems(model.getServices());
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // On a pull-down with no records the adapter is not cleared, so the previously
                // shown items remain.
                if (model.getServices().size() > 0) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    adapter.setItems(model.getServices());
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag skips reloading on the first resume, before the initial refresh has succeeded.
        if (loaded) {
            this.offset = 0;
            refreshMode = "down";
            loadServices();
        }
    }
}
