/*
 * Shows the health-file entries of type 5 in a pull-to-refresh list and pages through them by
 * offset. loadData sends the type and offset in a HealthFileRequest. onEventMainThread keeps only
 * HealthFileModel events of type 5. It replaces the rows when the offset was 0 (pull-down) and
 * appends them when the offset was the row count (pull-up). The initial load starts in
 * onViewCreated after the refresh listener is set. State in refreshDirection, index and requesting
 * passes from pull to reply, and onDestroyView unregisters from EventBus and cancels the latest
 * request.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.HealthFileAdapter5;
import com.solrora.mode.HealthFileModel;
import com.solrora.request.HealthFileRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthFileFragment5 extends Fragment {
    private Context context;
    private View rootView;
    private LoadingView loadingView;
    private PullToRefreshListView listView;
    private List<HealthFileModel.HealthFileData.HealthFileEntry> items;
    private HealthFileAdapter5 adapter;
    private HealthFileRequest request;
    private HealthFileModel model;
    private HealthFileModel.HealthFileData.HealthFileEntry entry;
    private ProgressDialog progressDialog;
    // 刷新方向（down：下拉刷新，up：上滑加载更多）
    private String refreshDirection = "down";
    /**
     * Entry type for this list; sent in each request and checked against model.type so replies for
     * other types are skipped.
     */
    private int type;
    /**
     * Offset used by the next request: 0 when refreshing, the adapter's row count when loading
     * more.
     */
    private int index = 0;
    /**
     * Blocks new pull requests until a reply of this type resets it.
     */
    private boolean requesting = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = 5;
        items = new ArrayList<HealthFileModel.HealthFileData.HealthFileEntry>();
        // onAttach runs first, so context is available; the adapter keeps its rows across view
        // recreation.
        adapter = new HealthFileAdapter5(context);
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        progressDialog = ProgressDialog.createDialog(context);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Undone in onDestroyView, giving a single registration per view lifetime.
        EventBus.getDefault().register(this);
        // Reuses the cached view after detaching it from any old parent, since a view with a
        // parent cannot be added elsewhere.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_health_log, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.log_list_lv);
            loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
            // Pull-down only until the first reply decides about load-more.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setAdapter(adapter);
        }else{
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 初始化刷屏参数
                refreshDirection = "down";
                if (!requesting) {
                    index = 0;
                    requesting = true;
                    loadData();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上滑加载更多，从已有条数处继续
                refreshDirection = "up";
                if (!requesting) {
                    // Load-more offset is the rows already shown: 30 rows give index 30.
                    index = adapter.getCount();
                    requesting = true;
                    loadData();
                }
            }
        });
        // The first page loads after the listener is set, each time the view is created; the
        // dialog stays until a matching reply.
        refreshDirection = "down";
        index = 0;
        loadData();
        progressDialog.show();
    }
    /**
     * Runs for every HealthFileModel posted on the bus while registered; replies for other types
     * are passed over.
     */
    public void onEventMainThread(HealthFileModel model) {
        // Replies to another type's request (another tab's fragment) are left to it.
        if (model.type != type) {
            return;
        }
        this.model = model;
        // Each reply allows both pulls again; a short refresh page below restricts it to
        // pull-down.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        progressDialog.dismiss();
        // Cleared on every reply, failed ones included, so pulls resume and the spinner stops.
        requesting = false;
        listView.onRefreshComplete();
        if (!this.model.isSuccess) {
            // A failed reply keeps the current rows.
            DialogUtil.showMessage(context, R.string.loading_more_error);
        } else {
            if (refreshDirection.equals("down")) {
                if (this.model.isSuccess) {
                    if(this.model.data.entries.size()==0){
                        Toast.makeText(context, "您还没有添加任何数据", Toast.LENGTH_SHORT).show();
                    }
                    // A refresh page below 10 entries is taken as the full list: 5 entries disable
                    // load-more, 11 keep it.
                    if(this.model.data.entries.size()<10){
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                // Refresh replaces the rows entirely, appended pages included.
                adapter.setItems(this.model.data.entries);
            } else {
                // An empty load-more page means the end; the early return skips notify because the
                // rows did not change.
                if (this.model.data.entries != null && this.model.data.entries.size() > 0) {
                    adapter.addItems(this.model.data.entries);
                } else {
                    DialogUtil.showMessage(context, R.string.loading_no_more);
                    return;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 加载数据
     */
    public void loadData(){
        // The reply reaches the list through onEventMainThread, not a return value. The request is
        // held so onDestroyView can cancel it, and each call replaces the one held.
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("index", index);
        request = new HealthFileRequest(context, data);
        request.execute();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No replies arrive after the view is gone; only the latest request is cancelled.
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.cancel();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
