/*
 * Shows a pull-to-refresh list of health-file entries of type 0. Entries are requested through
 * HealthFileRequest, and replies arrive as HealthFileModel events on the EventBus. Pull-down
 * reloads from index 0 and replaces the list; pull-up requests from the current item count and
 * appends. loadDirection records which kind of load the next reply belongs to. The root view is
 * kept across view rebuilds, and bus registration lasts from onCreateView to onDestroyView.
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
import com.solrora.adapter.HealthFileAdapter;
import com.solrora.mode.HealthFileModel;
import com.solrora.request.HealthFileRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthFileFragment extends Fragment {
    private Context context;
    private PullToRefreshListView listView;
    private LoadingView loadingView;

    private int type;
    private HealthFileAdapter adapter;
    private HealthFileModel model;


    private HealthFileModel.HealthFileData.HealthFileEntry selectedItem;

    private List<HealthFileModel.HealthFileData.HealthFileEntry> items;

    private HealthFileRequest request;

    private ProgressDialog progressDialog;
    private View rootView;
    private String loadDirection = "down";
    private int index = 0;
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = 0;
        items = new ArrayList<HealthFileModel.HealthFileData.HealthFileEntry>();
        adapter = new HealthFileAdapter(context);
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        // The dialog is created as soon as a context exists, so onViewCreated can show it and
        // replies can dismiss it.
        progressDialog = ProgressDialog.createDialog(context);
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every view creation and unregistered in onDestroyView, so replies are
        // handled only while a view exists.
        EventBus.getDefault().register(this);
        // The first inflated view is reused when the view is rebuilt. It is detached from its old
        // parent first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_health_log, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.log_list_lv);
            loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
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
        // 添加刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
                loadDirection = "down";
                if (!loading) {
                    index = 0;
                    loading = true;
                    loadData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉刷新
                loadDirection = "up";
                if (!loading) {
                    // Pull-up continues from the number of rows already shown; for example, 20
                    // loaded entries request index 20.
                    index = adapter.getCount();
                    loading = true;
                    loadData();
                }
            }
        });
        // The initial load works like a pull-down but does not set loading. It shows the progress
        // dialog until a reply of this type arrives.
        loadDirection = "down";
        index = 0;
        loadData();
        progressDialog.show();

    }

    public void onEventMainThread(HealthFileModel result) {
        // Replies to another type's request (another tab's fragment) are left to it.
        if (result.type != type) {
            return;
        }
        model = result;
        // Both pull directions are enabled after any matching reply, then narrowed below when a
        // reload comes back short.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        progressDialog.dismiss();
        // loading is cleared before the reply is inspected, so a failure or an empty page still
        // lets the user pull again.
        loading = false;
        listView.onRefreshComplete();
        if (!model.isSuccess) {
            DialogUtil.showMessage(context, R.string.loading_more_error);
            progressDialog.dismiss();
        } else {
            if (loadDirection.equals("down")) {
                if (model.isSuccess) {
                    if (model.data.entries.size() == 0) {
                        Toast.makeText(context, "您还没有添加任何数据", Toast.LENGTH_SHORT).show();
                    }
                    // A reload with fewer than ten entries disables pull-up; for example, 7
                    // entries leave only pull-down, while ten or more keep both.
                    if (model.data.entries.size() < 10) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                adapter.setItems(model.data.entries);
            } else {
                // An empty or null page from pull-up shows a "no more" message and leaves the
                // current list untouched.
                if (model.data.entries == null || model.data.entries.size() <= 0) {
                    DialogUtil.showMessage(context, R.string.loading_no_more);
                    return;
                }
                adapter.addItems(model.data.entries);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The request carries type and index. Its result comes back not from this method but as a
     * HealthFileModel event handled in onEventMainThread.
     */
    public void loadData() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("type", type);
        parameters.put("index", index);

        request = new HealthFileRequest(context, parameters);
        request.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels the last request's outstanding calls, since after unregistering their replies
        // would no longer be handled.
        if (request != null) {
            request.cancelRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
