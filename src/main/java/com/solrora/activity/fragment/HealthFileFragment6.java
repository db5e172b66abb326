/*
 * Shows a pull-to-refresh list of health file entries for record type 6 and pages through them by
 * offset. The first display and each pull build a request carrying the type and the current index.
 * The reply comes back through EventBus to onEventMainThread, which replaces the list on a
 * pull-down and appends to it on a pull-up. The loading flag, loadMode and index are shared
 * between the refresh callbacks and the reply handler, so a pull sends no new request until the
 * previous reply clears loading.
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
import com.solrora.adapter.HealthFileAdapter6;
import com.solrora.mode.HealthFileModel;
import com.solrora.request.HealthFileRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthFileFragment6 extends Fragment {

    private View rootView;
    private Context context;
    private HealthFileRequest request;
    private PullToRefreshListView listView;
    /**
     * Record type sent with every request and compared with each reply's type; fixed at 6 in
     * onCreate.
     */
    private int type;
    private HealthFileModel.HealthFileData.HealthFileEntry selectedRecord;
    private List<HealthFileModel.HealthFileData.HealthFileEntry> records;
    private HealthFileAdapter6 adapter;
    /**
     * Either "down" (replace the list from the start) or "up" (append the next page); read when
     * the reply arrives.
     */
    private String loadMode = "down";
    /**
     * Offset sent to the server: 0 for a fresh load, or the number of items already shown for a
     * pull-up, e.g. 20 when 20 items are listed.
     */
    private int index = 0;
    private boolean loading = false;
    private HealthFileModel model;
    private LoadingView loadingView;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = 6;
        records = new ArrayList<>();
        // context is already set here because onAttach runs before onCreate.
        adapter = new HealthFileAdapter6(context);

    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        progressDialog = ProgressDialog.createDialog(context);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered on every view creation and unregistered in onDestroyView, so replies are
        // handled only while the view exists.
        EventBus.getDefault().register(this);
        // The inflated view is kept in a field; when it is reused, it is detached from its old
        // parent before being returned, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_health_log, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.log_list_lv);
            loadingView = (LoadingView)rootView.findViewById(R.id.loadingView);

            // Only pull-down is allowed until the first reply shows whether more pages may exist.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setAdapter(adapter);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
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
                loadMode = "down";
                if (!loading) {
                    index = 0;
                    loading = true;
                    requestData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = "up";
                if (!loading) {
                    // The next page starts after the items already in the adapter.
                    index = adapter.getCount();
                    loading = true;
                    requestData();
                }
            }
        });

        // Initial load of the first page; the progress dialog shown here is dismissed by the reply
        // handler.
        loadMode = "down";
        index = 0;
        requestData();
        progressDialog.show();
    }

    public void onEventMainThread(HealthFileModel model) {
        // Replies to another type's request (another tab's fragment) are left to it.
        if (model.type != type) {
            return;
        }
        this.model = model;

        // Both directions are enabled first, then narrowed back to pull-down if a fresh load
        // returns fewer than 10 entries; for example, 7 entries means no later page is expected.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        progressDialog.dismiss();
        loading = false;
        listView.onRefreshComplete();
        if (!this.model.isSuccess) {
            DialogUtil.showMessage(context, R.string.loading_more_error);
        } else {
            if (loadMode.equals("down")) {
                if (this.model.data.entries.size() == 0) {
                    Toast.makeText(context, "您还没有添加任何数据", Toast.LENGTH_SHORT).show();
                }
                if (this.model.data.entries.size() < 10) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                adapter.setItems(this.model.data.entries);
            } else {
                if (this.model.data.entries == null || this.model.data.entries.size() <= 0) {
                    DialogUtil.showMessage(context, R.string.loading_no_more);
                    // Returning here skips notifyDataSetChanged because nothing was added, and
                    // pull-up stays enabled.
                    return;
                }
                adapter.addItems(this.model.data.entries);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends the type and index without touching loading; callers set loading first when they need
     * to block overlapping pulls. The latest request is kept so onDestroyView can cancel it.
     */
    public void requestData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("index", index);
        request = new HealthFileRequest(context, data);
        request.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
