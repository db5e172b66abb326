/*
 * Shows the signed-in user's own questions in a pull-to-refresh list. It pages through them with
 * requests built by AskAnswerRequestProvider and takes the results as MyAskModel events, which
 * EventBus delivers on the main thread. The shared fields index, pullType and loading are set by
 * the pull listeners and the initial load. loadAnswers sends them as request parameters, and the
 * result handler reads pullType back to decide whether to replace or append items. Tapping a row
 * opens a detail screen; long-pressing a row the user wrote offers deletion, and a
 * MyAskDeleteModel event then reloads from the start.
 */
package com.solrora.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.MyAskAnswerDetailActivity;
import com.solrora.adapter.MyAskAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyAskAnswer;
import com.solrora.mode.MyAskDeleteModel;
import com.solrora.mode.MyAskModel;
import com.solrora.request.AskAnswerDeleteRequest;
import com.solrora.request.Request;
import com.solrora.request.provider.AskAnswerRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyAskFragment extends BaseFragment {

    /**
     * Set on every row tap just before the detail activity starts. Because it is static, it holds
     * the last tapped answer across all instances.
     */
    public static MyAskAnswer selectedAnswer;

    private LoadingView mLoadingView;
    private PullToRefreshListView listView;
    private EditText keywordInput;
    private MyAskAdapter adapter;
    /**
     * "down" means load from the first item and replace the list; "up" means append after the rows
     * already shown.
     */
    private String pullType = "down";
    /**
     * Offset sent to the server: 0 for a downward pull, and the adapter's current count for an
     * upward one.
     */
    private int index = 0;
    /**
     * Set before a pull request and cleared by the MyAskModel handler, so a second pull is ignored
     * while one is pending. The initial load and the delete reload do not set it.
     */
    private boolean loading = false;

    private String keywords;
    private Request request;
    private AskAnswerDeleteRequest deleteRequest;
    private String usercode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than onCreateView, so the loaded items stay with the fragment
        // instance if its view is inflated again.
        this.adapter = new MyAskAdapter(context);

        // Needed for the onEventMainThread methods to receive events; it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Read once. A null value turns off long-press deletion, and the value is also sent as the
        // usercode request parameter.
        this.usercode = UserSession.getUserId();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_my_ask, container, false);

        mLoadingView = (LoadingView) view.findViewById(R.id.loadingView);
        listView = (PullToRefreshListView) view.findViewById(R.id.circle_askanswer_lv);

        // Starts with pull-down only. The result handler switches to BOTH and returns to
        // start-only when a downward page holds fewer than 10 answers.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);

        // The list shows this text on its own whenever the adapter holds no items.
        TextView emptyView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        emptyView.setText("还没有提问，快去提问吧！");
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
                    index = 0;
                    loading = true;
                    loadAnswers();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = "up";
                if (!loading) {
                    // Appends after the existing rows; for example, with 20 rows shown the next
                    // request asks from offset 20.
                    index = adapter.getCount();
                    loading = true;
                    loadAnswers();
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter indices here, so position 1 maps to
                // adapter item 0.
                MyAskAnswer answer = adapter.getItem(position - 1);
                MyAskFragment.selectedAnswer = answer;

                Intent intent = new Intent();
                intent.putExtra("askAnswer", answer);
                intent.setClass(context, MyAskAnswerDetailActivity.class);
                startActivity(intent);
            }
        });

        ListView refListView = listView.getRefreshableView();

        refListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returns false so the long press is not consumed when no user is signed in.
                if (MyAskFragment.this.usercode == null) {
                    return false;
                }

                final MyAskAnswer answer = adapter.getItem(position - 1);

                // Only the author of the answer gets the delete prompt. For other rows the method
                // still returns true, so the press is consumed with no visible effect.
                if (usercode.equals(answer.getUsercode())) {
                    DialogUtil.showCancelableDialog(context, "提示信息",
                            "确定要删除吗？", new DialogUtil.EmptyCallback<Void>() {
                                @Override
                                public void onConfirm(Void v) {
                                    // Passes the adapter index, not the raw list position, along
                                    // with the answer.
                                    deleteAnswer(answer, position - 1);
                                }
                            });
                }
                return true;
            }
        });

        // Cleared so that the first load is not filtered by keywords.
        keywords = null;

        // The initial load leaves loading false, so a pull made during it starts a second request.
        loadAnswers();
    }

    /**
     * After a delete, reloads the first page and replaces the list; it does not change loading or
     * the pull mode.
     */
    public void onEventMainThread(MyAskDeleteModel askDeleteModel) {
        keywords = null;
        index = 0;
        pullType = "down";
        loadAnswers();
    }

    public void onEventMainThread(MyAskModel model) {

        // Events marked isRefresh are ignored entirely.
        if (!model.isRefresh) {
            loading = false;
            mLoadingView.setVisibility(View.GONE);
            // Enables both pull directions first; a short downward page narrows this again below.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();
            if (pullType.equals("down")) {
                // Fewer than 10 answers means there is no further page; for example, 7 answers
                // turns pull-up off. This branch expects answers to be non-null.
                if (model.data.answers.size() < 10) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                adapter.setItems(model.data.answers);
            } else {
                // An empty upward page shows a "no more" message and returns before the notify
                // call and the error check.
                if (model.data.answers == null || model.data.answers.size() <= 0) {
                    DialogUtil.showMessage(context, R.string.loading_no_more);
                    return;
                }
                adapter.addItems(model.data.answers);
            }

            adapter.notifyDataSetChanged();

            // The failure message comes after the data is applied, so whatever answers arrived are
            // still shown.
            if (!model.isSuccess)
                DialogUtil.showMessage(context, R.string.loading_more_error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows on return so they reflect the adapter's current items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        // Cancels the latest list request after unregistering, so no further events reach this
        // instance.
        if (request != null) {
            request.cancel();
        }

        super.onDestroy();
    }

    /**
     * Builds the parameters from the shared fields at call time. keywords and usercode may be
     * null, which HashMap accepts as values. Each call overwrites request, so only the newest one
     * can be cancelled.
     */
    private void loadAnswers() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("index", index);
        parameters.put("pullType", pullType);
        parameters.put("keywords", keywords);
        parameters.put("usercode", usercode);

        request = new AskAnswerRequestProvider(context).createRequest(parameters);
        request.execute();
    }

    private void deleteAnswer(MyAskAnswer answer, int position) {
        // Sends the answer's id and adapter index; the list is refreshed by the MyAskDeleteModel
        // event handler.
        deleteRequest = new AskAnswerDeleteRequest(context, answer.getId(), position);
        deleteRequest.execute();
    }
}
