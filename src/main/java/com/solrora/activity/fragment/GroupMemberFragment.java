/*
 * Lists the members of the team whose id arrives in the "tid" argument, fetched from the NIM team
 * service, and lets the user pick one. The list loads once when the view is created and again on
 * each pull-down. Every reply or failure clears the loading flag and ends the refresh animation.
 * Picking a member returns its account and display name to the hosting activity and finishes that
 * activity.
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
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.solrora.adapter.GroupMemberAdapter;
import com.solrora.auth.UserSession;
import com.solrora.request.Request;
import com.solrora.widget.LoadingView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class GroupMemberFragment extends Fragment {
    private Context context;
    private PullToRefreshListView listView;
    private LoadingView loadingView;

    private GroupMemberAdapter adapter;


    private String nickname, userId, tid;
    private Request request;


    private String loadDirection = "down";
    private int offset = 0;
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so context is already set when the adapter is built here.
        adapter = new GroupMemberAdapter(context);
        nickname = UserSession.getNickname();
        userId = UserSession.getUserId();
        tid = getArguments().getString("tid");
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_my_published, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        listView = (PullToRefreshListView) view.findViewById(R.id.circle_found_lv);
        // Only the pull-from-start gesture is enabled, so refreshes come from pulling down.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 添加刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
                // Pulling sets offset and the loading flag and reloads the member list; loading is
                // reset when the load ends.
                loadDirection = "down";
                if (!loading) {
                    offset = 0;
                    loading = true;
                    loadMembers();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉刷新
                loadDirection = "up";
                if (!loading) {
                    // offset becomes the number of members already shown; for example, 12 listed
                    // members give offset 12.
                    offset = adapter.getCount();
                    loading = true;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing the adapter, so
                // position 1 maps to the first member. The same adjusted item supplies both the
                // account and the team id.
                String account = adapter.getItem(position - 1).getAccount();
                String tid = adapter.getItem(position - 1).getTid();
                // The chosen member goes back to the caller as result code 1 with "account" and
                // "nickname" extras. The nickname is resolved by TeamService2 from the member's
                // own team id and account.
                Intent intent = new Intent();
                intent.putExtra("account",account);
                intent.putExtra("nickname",TeamService2.getInstance().getTeamMemberDisplayName(tid, account));
                ((Activity) context).setResult(1, intent);
                ((Activity) context).finish();
            }
        });


        // The initial load does not set loading, but finishLoading still clears it when the reply
        // arrives.
        loadMembers();
    }


    private void loadMembers() {
        // This is an asynchronous query. On success, the callback replaces the adapter's whole
        // item list. All three outcomes of this call end in finishLoading.
        NIMClient.getService(TeamService.class).queryMemberList(tid)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        adapter.setItems(teamMembers);
                        adapter.notifyDataSetChanged();
                        finishLoading();
                    }

                    @Override
                    public void onFailed(int i) {
                        finishLoading();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        finishLoading();
                    }
                });
    }

    /**
     * Clears the loading flag so the next pull-down can start a load, and stops the
     * pull-to-refresh indicator.
     */
    private void finishLoading() {
        loading = false;
        listView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
