/*
 * Shows a paged feed of posts in a pull-to-refresh list and keeps it in step with results that
 * arrive as EventBus events. loadFoundList sends pullType and index to a request provider, and the
 * matching onEventMainThread overload reads pullType back to decide whether the page replaces or
 * extends the adapter's items. Pulling down starts at offset 0; pulling up uses the adapter's
 * current count as the offset. PariseFoundModel events either carry a single-item change (like,
 * unlike, delete, comment edits, reload) or a page of posts. The fragment registers with EventBus
 * in onCreate and unregisters in onDestroy, where it also cancels pending requests.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.CirclePublishActivity;
import com.solrora.adapter.MainCircleAdapter;
import com.solrora.auth.Auth;
import com.solrora.auth.UserSession;
import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleFound;
import com.solrora.dao.CirclePraise;
import com.solrora.mode.CircleFoundModel;
import com.solrora.mode.LoginModel;
import com.solrora.mode.PariseFoundModel;
import com.solrora.request.Request;
import com.solrora.request.provider.CircleFoundRequestProvider;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainDynamicFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreate, so the adapter built in onCreate gets a
     * non-null context.
     */
    private Context context;
    private PullToRefreshListView refreshListView;
    private MainCircleAdapter adapter;
    private String userId;
    private Request request;
    private CircleFoundModel circleFoundModel;
    private ImageView publishButton;
    private String nickName;
    /**
     * "down" means the next result replaces the list and "up" means it is appended; it is read
     * again when the response event arrives.
     */
    private String pullType = "down";
    /**
     * Offset sent with each request, for example 20 when 20 posts are already shown and the user
     * pulls up.
     */
    private int index = 0;
    /**
     * Set only by the two pull listeners and cleared by the two list-result handlers, so a second
     * pull while one is running sends no request.
     */
    private boolean isRequesting = false;
    private RelativeLayout layoutLoadFail;
    private LoadingView loadingView;
    private TextView topNotifyText;
    private TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This EventBus finds the onEventMainThread methods by their name and calls them on the
        // main thread.
        EventBus.getDefault().register(this);
        adapter = new MainCircleAdapter(context);
        // Cached identity, replaced when a LoginModel event arrives; the unlike branch matches
        // praises against userId.
        nickName = UserSession.getNickname();
        userId = UserSession.getUserId();
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_circle_found, container, false);
        layoutLoadFail = (RelativeLayout) view.findViewById(R.id.layout_load_fail);
        topNotifyText = (TextView) view.findViewById(R.id.top_notify);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.circle_found_lv);
        // Only pull-down is allowed at first; pull-up is enabled by switching to BOTH after the
        // first successful network load from a pull-down.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setAdapter(adapter);
        publishButton = (ImageView) view.findViewById(R.id.publish_dynamic);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPublish();
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline, the banner shows for 3 seconds and the refresh header is closed
                // after 1 second with a false result.
                if (ConnectionDetector.isConnected(context)) {
                    pullType = "down";
                    if (!isRequesting) {
                        index = 0;
                        isRequesting = true;
                        loadFoundList();
                    }
                } else {
                    topNotifyText.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            topNotifyText.setVisibility(View.GONE);
                        }
                    }, 3000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete(false);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (ConnectionDetector.isConnected(context)) {
                    pullType = "up";
                    if (!isRequesting) {
                        index = adapter.getCount();
                        isRequesting = true;
                        loadFoundList();
                    }
                } else {
                    // Unlike the pull-down case, the footer is closed at once here, with no delay.
                    refreshListView.onRefreshComplete(false);
                    topNotifyText.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            topNotifyText.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        // Posted with no delay so the first load runs after the view setup finishes; pullType and
        // index still hold their defaults, "down" and 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.setRefreshing();
                refreshListView.setRefreshing(true);
                loadFoundList();
            }
        }, 0);
    }

    public void onEventMainThread(CircleFoundModel circleFoundModel) {
        isRequesting = false;
        // A failed model never replaces the stored one, so the stored model shows whether any load
        // has ever succeeded.
        if (circleFoundModel.isSuccess) {
            this.circleFoundModel = circleFoundModel;
            layoutLoadFail.setVisibility(View.GONE);
            if (circleFoundModel.founds.size() > 0) {
                if (pullType.equals("down")) {
                    adapter.setItems(circleFoundModel.founds);
                    // Local results fill the list but leave the refresh header open, so the
                    // network result that follows can close it.
                    if (circleFoundModel.isLocal) {
                        circleFoundModel.founds.get(circleFoundModel.founds.size() - 1).setLast(true);
                    } else {
                        refreshListView.onRefreshComplete(true);
                        // A page of fewer than 10 posts marks its last post as the end; for 7
                        // posts, the post at position 6 is marked, while a full page of 10 marks
                        // nothing.
                        if (circleFoundModel.founds.size() < 10) {
                            circleFoundModel.founds.get(circleFoundModel.founds.size() - 1).setLast(true);
                        }
                    }
                } else {
                    // On a pull-up, local results are ignored and only network pages are appended.
                    if (!circleFoundModel.isLocal) {
                        adapter.getItems().addAll(circleFoundModel.founds);
                        if (circleFoundModel.founds.size() < 10) {
                            circleFoundModel.founds.get(circleFoundModel.founds.size() - 1).setLast(true);
                        }
                    }
                }
            } else {
                // An empty network page marks the current last item as the end, but only when more
                // than one item is shown.
                if (!circleFoundModel.isLocal && adapter.getItems().size() > 1) {
                    adapter.getItems().get(adapter.getItems().size() - 1).setLast(true);
                }
            }
            if (!circleFoundModel.isLocal) {
                refreshListView.onRefreshComplete(true);
                if (pullType.equals("down")) {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        } else {
            if (pullType.equals("down")) {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            refreshListView.onRefreshComplete(false);
            // The failure panel appears only if no load has ever succeeded; otherwise the posts
            // already shown stay visible.
            if (this.circleFoundModel == null || !this.circleFoundModel.isSuccess) {
                // errorText is never looked up from the layout
                if (errorText != null) {
                    errorText.setText(context.getString(R.string.str_open_connect));
                }
                layoutLoadFail.setVisibility(View.VISIBLE);
            }else {
                layoutLoadFail.setVisibility(View.GONE);
            }
        }
        // Runs on every path, including failure, so changes from setLast calls are redrawn.
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(PariseFoundModel pariseFoundModel) {
        // When isRefresh is set, a positive refreshPositionType is applied to one item, and only
        // when from is 1; zero or less just shows the refresh header.
        if (pariseFoundModel.isRefresh) {
            if (pariseFoundModel.refreshPositionType > 0) {
                if (pariseFoundModel.from == 1) {
                    applyFoundUpdate(pariseFoundModel.refreshPositionType, pariseFoundModel.position, pariseFoundModel.comment);
                }
            } else {
                refreshListView.setRefreshing();
            }
        } else {
            // Otherwise the event carries a page of posts, placed according to the pullType of the
            // last pull.
            isRequesting = false;
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            refreshListView.onRefreshComplete();
            if (pullType.equals("down")) {
                adapter.setItems(pariseFoundModel.founds);
            } else {
                if (pariseFoundModel.founds != null && pariseFoundModel.founds.size() > 0) {
                    adapter.addItems(pariseFoundModel.founds);
                } else {
                    // An empty append shows a "no more" message and returns before the notify and
                    // the error check below.
                    DialogUtil.showMessage(context, R.string.loading_no_more);
                    return;
                }
            }
            adapter.notifyDataSetChanged();
            if (!pariseFoundModel.isSuccess) {
                DialogUtil.showMessage(context, R.string.loading_more_error);
            }
        }
    }

    public void onEventMainThread(LoginModel loginModel) {
        nickName = loginModel.nickName;
        userId = loginModel.userId;
    }

    /**
     * Type codes: 1 adds a like by the current user, 2 removes it, 3 deletes the post, 4 and 5
     * pass 1 or 2 to updateComments, and 6 reloads from the start.
     */
    private void applyFoundUpdate(int type, int position, CircleComment circleComment) {
        CircleFound circleFound = adapter.getItem(position);
        if (circleFound != null) {
            if (type == 1) {
                //点赞
                List<CirclePraise> praiseList = circleFound.getCirclePraiseList();
                if (praiseList == null) {
                    praiseList = new ArrayList<CirclePraise>();
                }
                CirclePraise newPraise = new CirclePraise();
                // The new praise takes its identity from UserSession, while type 2 matches praises
                // against the cached userId field.
                newPraise.setUserName(UserSession.getNickname());
                newPraise.setUserId(UserSession.getUserId());
                praiseList.add(newPraise);
                circleFound.setCirclePraiseList(praiseList);
            } else if (type == 2) {
                //取消点赞
                List<CirclePraise> praiseList = circleFound.getCirclePraiseList();
                if (praiseList == null) {
                    return;
                }
                // Only the first matching praise is removed; the break also stops the loop before
                // the shifted indexes could be misread.
                for (int i = 0; i < praiseList.size(); i++) {
                    CirclePraise p = praiseList.get(i);
                    if (p.getUserId().equals(userId)) {
                        praiseList.remove(i);
                        break;
                    }
                }
                circleFound.setCirclePraiseList(praiseList);
            } else if (type == 3) {
                adapter.removeItem(position);
            } else if (type == 4) {
                adapter.updateComments(position, circleComment, 1);
            } else if (type == 5) {
                adapter.updateComments(position, circleComment, 2);
            } else if (type == 6) {
                // A reload resets to the first page, so the result replaces the whole list.
                pullType = "down";
                index = 0;
                loadFoundList();
            }
            // Reached for every type unless type 2 found no praise list; nothing happens when no
            // post exists at that position.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        adapter.cancelRequests();
        // Only the most recent list request can be cancelled, because each load overwrites this
        // field.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    private void loadFoundList() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("pullType", pullType);
        parameters.put("index", index);
        // The request's result is not returned here; it comes back as a CircleFoundModel event
        // handled above.
        request = new CircleFoundRequestProvider(context).createRequest(parameters);
        request.execute();
    }


    public void openPublish() {
        Auth auth = new Auth(context);
        // The publish screen opens only when redirectToLoginIfNeeded returns false.
        if (!auth.redirectToLoginIfNeeded()) {
            startActivity(new Intent(context, CirclePublishActivity.class));
        }
    }
}
