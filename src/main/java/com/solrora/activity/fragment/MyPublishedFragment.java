/*
 * Lists the current user's published posts in a pull-to-refresh list. Pages are loaded by a
 * request built from pullType, index and the user id, and the results arrive as MyPublishedModel
 * events. PariseFoundModel events change single rows in place, choosing by refreshPositionType
 * between adding or removing the user's praise, removing the row, or updating a comment.
 * Connectivity is checked before each pull; when offline, the pull ends without a request and a
 * failure layout appears after 3 seconds, with a retry text that reloads once the device is
 * connected again. loading blocks new pulls until a page result arrives, and loadedOnce keeps
 * later failures from showing the failure layout.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.MyPublishedNewAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyPublished;
import com.solrora.dao.MyPublishedComment;
import com.solrora.dao.MyPublishedPraise;
import com.solrora.mode.MyPublishedModel;
import com.solrora.mode.PariseFoundModel;
import com.solrora.request.Request;
import com.solrora.request.provider.CircleFoundRequestProvider;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyPublishedFragment extends Fragment {

    private Context context;

    private PullToRefreshListView listView;
    private MyPublishedNewAdapter adapter;

    /**
     * Sent with each request and read again when the result arrives: "down" replaces the rows, any
     * other value appends them.
     */
    private String pullType = "down";
    /**
     * 0 for a pull down, or the current row count for a pull up.
     */
    private int index = 0;

    private LoadingView loadingView;
    private Request request;
    private String userName;
    /**
     * Read once in onCreate, so a later change of session is not seen. Used as a request
     * parameter, for new praise entries, and to find the user's own praise when removing it.
     */
    private String userCode;

    private RelativeLayout loadFailLayout;
    private TextView clickAgainView;
    private TextView hintView;
    private TextView tipContentView;

    //首次加载成功后置为true，之后加载失败不再显示失败布局
    private boolean loadedOnce;

    //避免因重复滑动而加载数据
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        // context was already set by onAttach, which runs before onCreate.
        adapter = new MyPublishedNewAdapter(context);

        userName = UserSession.getNickname();
        userCode = UserSession.getUserId();
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_my_published, container, false);

        listView = (PullToRefreshListView) view.findViewById(R.id.circle_found_lv);
        // Pull-up is enabled only after a successful page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);

        loadFailLayout = (RelativeLayout) view.findViewById(R.id.load_fail);
        // Stays hidden until a load fails before the first success or the device is offline.
        loadFailLayout.setVisibility(View.GONE);

        clickAgainView = (TextView) view.findViewById(R.id.tv_click_again);
        tipContentView = (TextView) view.findViewById(R.id.tv_tixing_content);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView emptyView = new TextView(context);
        emptyView.setText("还没有发表任何信息，快去发表吧！");
        emptyView.setLayoutParams(params);
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = "down";
                if (!loading) {
                    if (ConnectionDetector.isConnected(context)) {
                        index = 0;
                        loading = true;
                        loadPublished();
                    } else {
                        // Ends the pull without starting a request; loading and index keep their
                        // values.
                        listView.onRefreshComplete(false);
                        // The Handler posts to the main thread's queue, and after 3000 ms the
                        // layout is shown even if the connection has come back in the meantime.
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
                    if (ConnectionDetector.isConnected(context)) {
                        // Offset of the next page is the number of rows already shown; for
                        // example, 10 rows gives index 10.
                        index = adapter.getCount();
                        loading = true;
                        loadPublished();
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
        });

        // The first load starts here even when offline, and it does not set loading.
        listView.setRefreshing(); //加载中
        listView.setRefreshing(true);
        loadPublished();

        // Offline at start: the failure layout is shown with the str_open_connect text.
        if (!ConnectionDetector.isConnected(context)) {
            loadFailLayout.setVisibility(View.VISIBLE);
            tipContentView.setText(context.getString(R.string.str_open_connect));
        }
        clickAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry acts only when connected; it reuses the current pullType and index and
                // does not set loading.
                if (ConnectionDetector.isConnected(context)) {
                    loadPublished();
                    loadFailLayout.setVisibility(View.GONE);
                    listView.setRefreshing();
                    listView.setRefreshing(true);
                }
            }
        });
    }


    /**
     * Rows are changed only when isRefresh is set: a positive refreshPositionType updates the row
     * at model.position, and zero or less puts the list into its refreshing state.
     */
    public void onEventMainThread(PariseFoundModel model) {
        if (model.isRefresh) {
            if (model.refreshPositionType > 0) {
                MyPublishedComment comment = new MyPublishedComment();
                // model.comment is read only for types 4 and 5, so other events need not carry it;
                // the other types pass an empty comment.
                if (model.refreshPositionType == 4 || model.refreshPositionType == 5) {
                    comment.setContent(model.comment.getContent());
                    comment.setId(model.comment.getId());
                    comment.setPublishId(model.comment.getPublishId());
                    comment.setToUsername(model.comment.getToUsername());
                    comment.setUserName(model.comment.getUserName());
                    comment.setUserId(model.comment.getUserId());
                }
                updateItem(model.refreshPositionType, model.position, comment);
            } else {
                listView.setRefreshing();
            }
        }
    }

    /**
     * Only non-refresh events are page results; a page counts as a success only when isSuccess is
     * true and code is 0.
     */
    public void onEventMainThread(MyPublishedModel model) {
        if (!model.isRefresh) {
            loading = false;

            if (model.isSuccess && model.code == 0) {
                loadedOnce = true;
                loadFailLayout.setVisibility(View.GONE);
                listView.setMode(PullToRefreshBase.Mode.BOTH);

                listView.onRefreshComplete(true);

                if (pullType.equals("down")) {
                    // A first page of fewer than 10 posts turns pull-up off again, since there is
                    // nothing further to fetch.
                    if (model.founds.size() < 10) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.setItems(model.founds);
                } else if (model.founds == null || model.founds.size() <= 0) {
                    DialogUtil.showMessage(context, R.string.loading_no_more);
                    return;
                } else {
                    adapter.addItems(model.founds);
                }

                adapter.notifyDataSetChanged();

            } else {
                listView.onRefreshComplete(false);
                // After one successful page, a failure keeps the rows shown and no failure layout
                // appears.
                if (!loadedOnce) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            }
            // Checked for every result: a failed request shows the error message, but a response
            // with isSuccess true and a nonzero code shows none.
            if (!model.isSuccess) {
                DialogUtil.showMessage(context, R.string.loading_more_error);
            }
        }
    }

    /**
     * Type codes: 1 adds the user's praise, 2 removes it, 3 removes the row, and 4 and 5 pass the
     * comment to the adapter with mode 1 or 2. position indexes the adapter directly, and if the
     * adapter gives null for it nothing changes.
     */
    private void updateItem(int type, int position, MyPublishedComment comment) {
        MyPublished published = adapter.getItem(position);
        if (published != null) {
            if (type == 1) {
                List<MyPublishedPraise> praiseList = published.getMyPublishedPraiseList();
                if (praiseList == null) {
                    // The new list is saved back through setMyPublishedPraiseList below, so the first
                    // praise is kept.
                    praiseList = new ArrayList<MyPublishedPraise>();
                }
                MyPublishedPraise praise = new MyPublishedPraise();
                praise.setUserName(userName);
                praise.setUserId(userCode);
                praiseList.add(praise);
                published.setMyPublishedPraiseList(praiseList);
            } else if (type == 2) {
                List<MyPublishedPraise> praiseList = published.getMyPublishedPraiseList();
                if (praiseList == null) {
                    return;
                }
                Iterator<MyPublishedPraise> iterator = praiseList.iterator();
                while (iterator.hasNext()) {
                    // Stops after the first praise whose user id matches, so at most one entry is
                    // removed.
                    if (iterator.next().getUserId().equals(userCode)) {
                        iterator.remove();
                        break;
                    }
                }
                published.setMyPublishedPraiseList(praiseList);
            } else if (type == 3) {
                adapter.removeItem(position);
            } else if (type == 4) {
                adapter.updateComment(position, comment, 1);
            } else if (type == 5) {
                adapter.updateComment(position, comment, 2);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Rows may have requests of their own, so they are cancelled along with the page request
        // after the event bus is left.
        adapter.cancelRequests();
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads pullType, index and userCode at call time; the request is kept so onDestroy can cancel
     * it.
     */
    private void loadPublished() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pullType", pullType);
        params.put("index", index);
        params.put("userCode", userCode);
        request = new CircleFoundRequestProvider(context).createRequest(params);
        request.execute();
    }
}
