/*
 * Shows the user's messages in a pull-to-refresh list and deletes them on request, with results
 * coming back as MyMsgModel events on the main thread through EventBus. Each page request carries
 * the current pullType and index. Pulling down resets index to 0 and replaces the rows, while
 * pulling up uses the current row count as index and appends. The loading flag lets a pull start a
 * request only when it is false, and every page result clears it. A tap opens a message's detail
 * and clears its new flag; a confirmed long press sends a delete, whose result event removes the
 * row with the matching id.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.MyMsgDetailActivity;
import com.solrora.adapter.MyMsgAdapter;
import com.solrora.dao.MyMessage;
import com.solrora.mode.MyMsgModel;
import com.solrora.request.DeleteMessageRequest;
import com.solrora.request.Request;
import com.solrora.request.provider.MyMsgRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyMsgFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreate, so the adapter built in onCreate receives it.
     */
    private Context context;
    private MyMsgAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Replaced by each load and cancelled in onDestroy, so only the latest page request can be
     * cancelled.
     */
    private Request request;
    private LoadingView loadingView;
    private DeleteMessageRequest deleteRequest;

    /**
     * Sent with every page request and read again when the result arrives, to choose between
     * replacing and appending rows.
     */
    private String pullType = "down";
    /**
     * Offset of the next page: 0 for a pull down, or the row count for a pull up; for example, 20
     * rows shown gives index 20.
     */
    private int index = 0;

    /**
     * True from a pull until a page result arrives; the first load in onViewCreated does not set
     * it.
     */
    private boolean loading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new MyMsgAdapter(context);
        // Paired with the unregister in onDestroy, so onEventMainThread receives results only
        // between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_my_msg, container, false);

        listView = (PullToRefreshListView) view.findViewById(R.id.my_msg_lv);
        // Only pull-down is allowed until a page arrives; onEventMainThread enables both
        // directions.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView emptyView = new TextView(context);
        emptyView.setText("您还没有消息");
        emptyView.setLayoutParams(params);
        // The list shows this text while the adapter has no items.
        listView.setEmptyView(emptyView);

        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, so a message whose new flag was cleared by a tap shows as
        // read.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first so no late result reaches this fragment; the pending page
        // request and the delete request are then ended.
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.cancel();
        }
        if (deleteRequest != null) {
            deleteRequest.logout();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // pullType is set even when a load is already running, so the next result is treated by
        // the latest pull direction.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = "down";
                if (!loading) {
                    index = 0;
                    loading = true;
                    loadMessages();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = "up";
                if (!loading) {
                    index = adapter.getCount();
                    loading = true;
                    loadMessages();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter positions, so list position 1 is adapter
                // item 0.
                MyMessage message = adapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.setClass(context, MyMsgDetailActivity.class);
                intent.putExtra("myMessage", message);

                // Clears the flag on the adapter's own item, which onResume then redraws.
                if (message.isNew())
                    message.setNew(false);

                startActivity(intent);
            }
        });

        // 监听长点击事件
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The same one-row shift applies here; position - 1 is also the adapter index
                // passed to deleteMessage.
                final MyMessage message = adapter.getItem(position - 1);

                DialogUtil.showCancelableDialog(context, "提示信息", "确定要删除吗？", new DialogUtil.EmptyCallback() {
                    @Override
                    public void onConfirm(Object result) {
                        // The Object overload casts the result and forwards it to the Void
                        // overload, which starts the delete once the user confirms.
                        onConfirm((Void) result);
                    }

                    public void onConfirm(Void result) {
                        deleteMessage(message, position - 1);
                    }
                });
                return true;
            }
        });

        // First page, using the default pullType "down" and index 0 unless a pull has already
        // changed them.
        loadMessages();
    }

    /**
     * A delete result (isRefresh with a position of 0 or more) only removes the deleted message's
     * row, wherever it stands by now; any other event is treated as a page of messages.
     */
    public void onEventMainThread(MyMsgModel model) {

        if (model.isRefresh && model.position >= 0) {
            // Searches by id and stops at the first match; if no row matches, only the redraw
            // happens.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getId() == model.noticeId) {
                    adapter.removeItem(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // Any page result ends the load and enables pulling in both directions.
            loading = false;
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);

            if (pullType.equals("down")) {
                // A first page of fewer than 10 messages means there is nothing more to fetch, so
                // pull-up is turned off again; for example, 7 messages leaves PULL_FROM_START
                // only.
                if (model.myMessages.size() < 10) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                adapter.setItems(model.myMessages);
            } else {
                adapter.addItems(model.myMessages);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the pullType and index fields at call time, so the callers set them first; the request
     * is kept so onDestroy can cancel it.
     */
    private void loadMessages() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pullType", pullType);
        params.put("index", index);
        request = new MyMsgRequestProvider(context).createRequest(params);
        request.execute();
    }

    private void deleteMessage(MyMessage message, int position) {
        // The adapter position goes with the request so the result event can carry it;
        // onEventMainThread only checks that it is 0 or more.
        deleteRequest = new DeleteMessageRequest(context, message.getId(), position);
        deleteRequest.execute();
    }
}
