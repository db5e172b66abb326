/*
 * Shows the circle discovery feed as a pull-to-refresh list that pages by offset and is also
 * updated in place from EventBus events. requestData sends pullType and index. It is called once
 * right after the view is created, from pull gestures, and when a ChangeViewModel selects index 3.
 * A CircleFoundModel event either carries a page, which is replaced or appended according to
 * pullType, or asks for a local change to one item, which handleCircleAction applies. The current
 * user's nickname and id come from UserSession and are replaced by LoginModel events; praise
 * entries added locally use them.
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
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.CircleFoundAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleFound;
import com.solrora.dao.CirclePraise;
import com.solrora.mode.ChangeViewModel;
import com.solrora.mode.CircleFoundModel;
import com.solrora.mode.LoginModel;
import com.solrora.request.Request;
import com.solrora.request.provider.CircleFoundRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CircleFoundFragment extends Fragment {

	private int index = 0;
	private boolean loading = false;
	private String pullType = "down";
	/**
	 * Stamped on praise entries added locally and used to find the current user's praise when one
	 * is removed.
	 */
	private String nickName, userId;
	private Request request;
	private LoadingView loadingView;
	private PullToRefreshListView listView;
	private CircleFoundAdapter adapter;
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		this.adapter = new CircleFoundAdapter(context);
		this.nickName = UserSession.getNickname();
		this.userId = UserSession.getUserId();
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_circle_found, container, false);
		this.loadingView = (LoadingView) root.findViewById(R.id.loadingView);
		this.listView = (PullToRefreshListView) root.findViewById(R.id.circle_found_lv);
		this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.listView.setAdapter(adapter);
		return root;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				CircleFoundFragment.this.pullType = "down";
				if (!loading) {
					CircleFoundFragment.this.index = 0;
					loading = true;
					requestData();
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CircleFoundFragment.this.pullType = "up";
				if (!loading) {
					CircleFoundFragment.this.index = adapter.getCount();
					loading = true;
					requestData();
				}
			}
		});
		
		// Posting with zero delay runs the first load after onViewCreated returns and the current
		// main-thread message finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestData();
			}
		}, 0);
	}
	
	public void onEventMainThread(ChangeViewModel model) {
		// Selecting view index 3 reloads the feed from offset 0.
		if (model.selectedIndex == 3) {
			this.pullType = "down";
			this.index = 0;
			requestData();
		}
	}
	
	public void onEventMainThread(CircleFoundModel model) {
		// Partial updates apply only when refreshPositionType is positive and from is 1; a
		// refreshPositionType of zero or less starts the list's refresh indicator instead.
		if (model.isRefresh) {
			if (model.refreshPositionType > 0) {
				// 是否需要局部刷新
				if (model.from == 1) {
					this.handleCircleAction(model.refreshPositionType, model.position, model.comment);
				}
			} else {
				this.listView.setRefreshing();
			}
		} else {
			loading = false;
			this.loadingView.setVisibility(View.GONE);
			this.listView.setMode(PullToRefreshBase.Mode.BOTH);
			this.listView.onRefreshComplete();
			
			// Unlike the pull-up branch, a pull-down result is handed to the adapter even when it
			// is empty.
			if (pullType.equals("down"))
				this.adapter.setItems(model.founds);
			else {
				if (model.founds == null || model.founds.size() <= 0) {
					DialogUtil.showMessage(context, R.string.loading_no_more);
					return;
				}
				this.adapter.addItems(model.founds);
			}
			adapter.notifyDataSetChanged();
			
			if (model.isSuccess == false) 
				DialogUtil.showMessage(context, R.string.loading_more_error);
		}
	}
	
	public void onEventMainThread(LoginModel model) {
		this.nickName = model.nickName;
		this.userId = model.userId;
	}
	
	private void handleCircleAction(int method, int position, CircleComment comment) {
		// method selects the change: 1 adds a praise by the current user, 2 removes one, 3 removes
		// the item, 4 adds the given comment and 5 deletes it. If getItem returns null, nothing
		// changes and the adapter is not notified.
		CircleFound found = this.adapter.getItem(position);
		if (found != null) {
			if (method == 1) {
				// 点赞
				List<CirclePraise> circlePraiseList = found.getCirclePraiseList();
				if (circlePraiseList == null)
					circlePraiseList = new ArrayList<CirclePraise>();
				CirclePraise circlePraise = new CirclePraise();
				circlePraise.setUserName(this.nickName);
				circlePraise.setUserId(this.userId);
				circlePraiseList.add(circlePraise);
				found.setCirclePraiseList(circlePraiseList);
			} else if (method == 2) {
				// 取消点赞
				List<CirclePraise> circlePraiseList = found.getCirclePraiseList();
				if (circlePraiseList == null) return;
				// Only the first praise whose user id matches is removed: with praises by A, B and
				// B and current user B, the list becomes A, B.
				Iterator<CirclePraise> iterator = circlePraiseList.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().getUserId().equals(this.userId)) {
						iterator.remove();
						break;
					}
				}
				found.setCirclePraiseList(circlePraiseList);
			} else if (method == 3) {
				// 删除当前Item
				this.adapter.removeItem(position);
			} else if (method == 4) {
				// 添加评论
				this.adapter.updateComment(position, comment, 1);
			} else if (method == 5) {
				// 删除评论
				this.adapter.updateComment(position, comment, 2);
			}
			this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistering first stops events from touching the adapter after its requests are
		// released; the last feed request is also cancelled.
		EventBus.getDefault().unregister(this);
		adapter.releaseRequests();
		if (this.request != null)
			this.request.cancel();
		super.onDestroy();
	}
	
	private void requestData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pullType", pullType);
		params.put("index", index);
		CircleFoundRequestProvider provider = new CircleFoundRequestProvider(context);
		this.request = provider.createRequest(params);
		this.request.execute();
	}
	
}
