/*
 * Lists the user's saved articles in a pull-to-refresh list. It pages through them with requests
 * from MyCollectRequestProvider and applies the MyCollectModel results that EventBus delivers on
 * the main thread. The shared fields index, pullType and loading carry the pull direction from the
 * refresh listeners to loadCollects and on to the result handler. That handler replaces the list
 * on a downward pull and appends on an upward one. A failure panel with a retry link appears when
 * the device is offline or when nothing has loaded yet; long-pressing a row confirms and sends a
 * delete, after which the MyCollectDelModel event removes the row saved in selectedPosition.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.MyCollectDetailActivity;
import com.solrora.adapter.MyCollectAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyCollect;
import com.solrora.mode.CollectModel;
import com.solrora.mode.MyCollectDelModel;
import com.solrora.mode.MyCollectModel;
import com.solrora.request.Request;
import com.solrora.request.provider.MyCollectDeleteRequestProvider;
import com.solrora.request.provider.MyCollectRequestProvider;
import com.solrora.request.provider.RequestProvider;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 收藏列表、文章收藏Fragment
 */
public class MyCollectFragment extends Fragment {
    /**
     * Assigned in onAttach, which runs before onCreate builds the adapter with it.
     */
    private Context context;
    // 点击再试一次
    private TextView clickAgainView;
    private TextView reminderTitleView, reminderContent;
    private RelativeLayout loadFailLayout;

    private MyCollectAdapter adapter;
    private LoadingView loadingView;

    private PullToRefreshListView listView;

    /**
     * request always holds the newest list request, which onDestroy cancels; deleteRequest holds
     * the newest delete.
     */
    private Request request, deleteRequest;
    // 标志是否加载完成
    private boolean loaded;

    // 请求的页码
    private int index = 0;
    // loading标志
    private boolean loading = false;
    // 请求方式
    private String pullType = "down";

    // 选中的条目
    private int selectedPosition = 0;

    /**
     * Overrides Fragment.onCreate even without the annotation. The registration lets the
     * onEventMainThread methods receive events and is undone in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        System.out.println("我的ID：" + UserSession.getUserId());
        // Created here, not in onCreateView, so the items survive the view being inflated again.
        this.adapter = new MyCollectAdapter(context);
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_my_collect, container,
                false);

        listView = (PullToRefreshListView) view
                .findViewById(R.id.collects_lv);
        // Starts with pull-down only; a successful result enables both directions.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);

        clickAgainView = (TextView) view.findViewById(R.id.tv_click_again);
        reminderContent = (TextView) view.findViewById(R.id.tv_tixing_content);
        loadFailLayout = (RelativeLayout) view
                .findViewById(R.id.layout_load_fail);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // 设置空视图页面
        TextView emptyView = new TextView(context);
        emptyView.setText("还没有收藏任何文章，快去首页看看吧！");
        emptyView.setLayoutParams(params);
        listView.setEmptyView(emptyView);

        loadingView = (LoadingView) view.findViewById(R.id.loadingView);

        return view;
    }

    /**
     * 删除文章收藏
     *
     * @param deleteModel
     */
    public void onEventMainThread(MyCollectDelModel deleteModel) {

        // The removed row is the one recorded at the last long press; for example, long-pressing
        // list position 3 removes adapter item 2.
        if (deleteModel.isSuccess) {

            DialogUtil.showMessage(context, deleteModel.msg);

            // Removes the row locally instead of reloading the list from the server.
            adapter.removeItem(selectedPosition);

            adapter.notifyDataSetChanged();

        } else {
            DialogUtil.showMessage(context, R.string.loading_more_error);
        }
    }

    /**
     * 加载文章收藏
     *
     * @param collectModel
     */
    public void onEventMainThread(MyCollectModel collectModel) {
        // loading标志
        loading = false;

        // Success needs both the request to succeed and a server code of 0; anything else takes
        // the failure branch.
        if (collectModel.isSuccess && collectModel.code == 0) {
            // 加载成功标志变为true
            loaded = true;
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            loadFailLayout.setVisibility(View.GONE);

            listView.onRefreshComplete(true);

            if (pullType.equals("down")) {
                // Fewer than 10 items means no further page exists; for example, 4 items turns
                // pull-up off.
                if (collectModel.collects.size() < 10) {
                    listView
                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                adapter.setItems(collectModel.collects);

            } else {
                // An empty upward page only shows a "no more" message and returns before the
                // notify call.
                if (collectModel.collects == null
                        || collectModel.collects.size() <= 0) {
                    DialogUtil.showMessage(context, R.string.loading_no_more);
                    return;
                }

                adapter.addItems(collectModel.collects);
            }

            adapter.notifyDataSetChanged();

        } else {
            // On failure, rows already shown stay in place.
            listView.onRefreshComplete(false);

            // loaded stays true after the first success, so later failures never cover an existing
            // list with the failure panel.
            if (!loaded) {
                loadFailLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        // Cancels the latest list request after unregistering from EventBus.
        if (request != null) {
            request.cancel();
        }

        super.onDestroy();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = "down";
                if (!loading) {
                    // Checks connectivity before requesting. When offline, it stops the spinner
                    // and shows the failure panel after 3 seconds, using a Handler created on this
                    // thread.
                    if (ConnectionDetector.isConnected(context)) {
                        index = 0;
                        loading = true;
                        loadCollects();
                    } else {
                        listView.onRefreshComplete(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadFailLayout.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = "up";
                if (!loading) {
                    if (ConnectionDetector.isConnected(context)) { // 如果连上网络
                        // Requests the offset one past the current count; for example, with 10
                        // rows shown index becomes 11.
                        index = adapter.getCount() + 1;
                        loading = true;
                        loadCollects();
                    } else {
                        // 3秒后显示加载失败视图
                        listView.onRefreshComplete(false);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadFailLayout.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                }
            }
        });

        // Puts the list into its refreshing state while the initial loadCollects call at the end
        // of this method runs.
        listView.setRefreshing();
        listView.setRefreshing(true);

        // When offline at start, shows the failure panel with the "open connection" text; the
        // initial loadCollects call still runs.
        if (!ConnectionDetector.isConnected(context)) { // 如果没有上网
            loadFailLayout.setVisibility(View.VISIBLE);
            reminderContent.setText(context
                    .getString(R.string.str_open_connect));
        }

        clickAgainView.setOnClickListener(new View.OnClickListener() {
            // 再次加载
            @Override
            public void onClick(View v) {
                // Retry does nothing offline. It does not set loading or reset index and pullType,
                // so the request reuses the last values.
                if (ConnectionDetector.isConnected(context)) {
                    loadCollects();
                    loadFailLayout.setVisibility(View.GONE);
                    listView.setRefreshing();
                    listView.setRefreshing(true);

                }

            }
        });

        // listView的条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions run one ahead of adapter indices here, so position 1 maps to
                // adapter item 0.
                MyCollect selected = adapter.getItem(position - 1);

                Intent intent = new Intent();
                // readCount is a nullable boxed value. Only a non-null count is increased, and the
                // change is local so the row shows the new count at once.
                if (selected.getReadCount() != null) {
                    selected.setReadCount(selected.getReadCount() + 1);
                }
                // 更新点击次数
                adapter.notifyDataSetChanged();

                intent.setClass(context, MyCollectDetailActivity.class);
                // Passes the same object, with its count already increased, to the detail activity
                // under "collect".
                intent.putExtra("collect", selected);
                startActivity(intent);
            }
        });

        // listView的item的长事件
        ListView refListView = listView.getRefreshableView();
        refListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Saved so the MyCollectDelModel handler knows which adapter row to
                        // remove.
                        selectedPosition = position - 1;

                        final MyCollect collect = adapter
                                .getItem(selectedPosition);

                        // 自定义对话框（删除当前收藏）
                        DialogUtil.showCancelableDialog(context, "提示信息",
                                "确定要删除该收藏吗？",
                                new DialogUtil.Callback<Void>() {

                                    @Override
                                    public void onCancel(Void v) {
                                        // 点击取消
                                    }

                                    @Override
                                    public void onConfirm(Void v) {
                                        // 点击确定
                                        deleteCollect(collect);
                                        // 如果阅读量有值时，发送事件
                                        if (collect.getReadCount() != null) {
                                            // 设置实体参数，发送EventBus事件
                                            CollectModel model = new CollectModel();
                                            model.toDelete = 0;
                                            model.type = "article";
                                            model.cmsid = collect.getCmsid();
                                            EventBus.getDefault().post(model);
                                        }
                                    }
                                });

                        // Returning true consumes the long press.
                        return true;
                    }
                });

        // 第一次默认加载收藏列表
        loadCollects();
    }

    /**
     * 删除收藏项
     *
     * @param selected
     */
    private void deleteCollect(MyCollect selected) {
        // Deletion is identified only by the item's cmsid.
        RequestProvider requestProvider = new MyCollectDeleteRequestProvider(
                context);

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("cmsid", selected.getCmsid());

        deleteRequest = requestProvider.createRequest(parameters);
        deleteRequest.execute();
    }

    /**
     * 加载收藏项
     */
    private void loadCollects() {
        // Only pullType and index are sent; this request carries no user or keyword parameter.
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("pullType", pullType);

        parameters.put("index", index);

        RequestProvider requestProvider = new MyCollectRequestProvider(context);

        request = requestProvider.createRequest(parameters);

        request.execute();
    }

}
