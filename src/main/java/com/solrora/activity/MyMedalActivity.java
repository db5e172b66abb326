/*
 * Shows the user's medals in a pull-to-refresh grid. MyMedalRequest fetches them for userId, and
 * the reply comes back as a MyMedalModel event, so the activity registers with EventBus in
 * initData and unregisters in onDestroy. The grid lists the model's medaldays followed by its
 * medaltimes. A failed load shows the load-fail layout only while nothing has been shown yet;
 * after that it just ends the refresh. The initial load, the pull-down and the retry text all send
 * the same request.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshGridView;
import com.solrora.R;
import com.solrora.adapter.MyMedalAdapter;
import com.solrora.mode.MyMedalModel;
import com.solrora.request.MyMedalRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

/**
 * 我的勋章的activity
 */
public class MyMedalActivity extends BaseActivity {
	private HeaderView headerView;

	private RelativeLayout loadFailLayout;
	private PullToRefreshGridView pullGridView;

	/**
	 * Becomes true after the first successful load; it decides whether a later failure hides the
	 * grid behind the failure layout.
	 */
	private boolean hasData;

	private String userId;
	private MyMedalRequest medalRequest;
	private MyMedalAdapter adapter;
	private TextView tipContent;
	private TextView clickAgainView;
	private TextView hintView;
	private boolean initialized;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_medal;
	}

	@Override
	protected void initData() {
		// Created here because bindListeners attaches it to the grid.
		adapter = new MyMedalAdapter(this);
		EventBus.getDefault().register(this);
		super.initData();
	}

	@Override
	protected void initViews() {
		// 正常界面的view
		clickAgainView = (TextView) findViewById(R.id.tv_click_again);
		tipContent = (TextView) findViewById(R.id.tv_tixing_content);
		loadFailLayout = (RelativeLayout) findViewById(R.id.layout_load_fail);
		headerView = (HeaderView) findViewById(R.id.headerView);
		pullGridView = (PullToRefreshGridView) findViewById(R.id.pull_grid_view);
	}

	/**
	 * Each call makes a new request and overwrites the field, so onDestroy reaches only the latest
	 * one.
	 */
	private void requestMedals() {
		medalRequest = new MyMedalRequest(this, userId);
		medalRequest.execute();
	}

	@Override
	protected void onDestroy() {
		// The pending request gets logout rather than cancel, and the activity unregisters from
		// EventBus before the base class is destroyed.
		if (medalRequest != null)
			medalRequest.logout();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void bindListeners() {
		pullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						// A pull-down sends a request only while a connection is available.
						if (ConnectionDetector.isConnected(MyMedalActivity.this)) {
							requestMedals();
							pullGridView.setRefreshing();
							pullGridView.setRefreshing(true);
						}

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					}
				});
		// Indicator for the initial load sent after the adapter is attached.
		pullGridView.setRefreshing();

		headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {

			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}

			@Override
			public void onTitleClick(View view) {

			}

			@Override
			public void onRightButtonClick(View view) {

			}

			@Override
			public void onRightDrawableClick(View rightDrawable) {

			}

			@Override
			public void onCountChanged(int count) {

			}
		});
		// The adapter is attached before the first request is sent, so the reply always has a grid
		// to fill.
		pullGridView.setAdapter(adapter);
		requestMedals();
		// Retry: when connected, it hides the failure layout and reloads with the indicator
		// showing.
		clickAgainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionDetector.isConnected(MyMedalActivity.this)) {
					requestMedals();
					loadFailLayout.setVisibility(View.GONE);
					pullGridView.setRefreshing();
					pullGridView.setRefreshing(true);
				}

			}
		});

		// When offline at start, the failure layout shows with the prompt to turn the connection
		// on.
		if (!ConnectionDetector.isConnected(MyMedalActivity.this)) {
			loadFailLayout.setVisibility(View.VISIBLE);
			tipContent.setText(getString(R.string.str_open_connect));
		}

		clickAgainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionDetector.isConnected(MyMedalActivity.this)) {
					requestMedals();
					loadFailLayout.setVisibility(View.GONE);
					pullGridView.setRefreshing();
					pullGridView.setRefreshing(true);
				}

			}
		});

	}

	/**
	 * Success with code 0 fills the grid; any other reply ends the refresh or, with no earlier
	 * data, shows the failure layout.
	 */
	public void onEventMainThread(MyMedalModel model) {
		if (model.isSuccess) {
			loadFailLayout.setVisibility(View.GONE);
			if (model.code == 0) {

				hasData = true;
				// Day medals are set first and time medals appended, so the grid shows all of
				// medaldays before any of medaltimes.
				adapter.setItems(model.medaldays);
				adapter.addItems(model.medaltimes);
				adapter.notifyDataSetChanged();
				pullGridView.onRefreshComplete(true);
			} else {

				if (hasData) {
					pullGridView.onRefreshComplete(false);
				} else {
					loadFailLayout.setVisibility(View.VISIBLE);
				}
				pullGridView.onRefreshComplete(false);
			}

		} else {
			if (hasData) {
				pullGridView.onRefreshComplete(false);
			} else {
				loadFailLayout.setVisibility(View.VISIBLE);
			}

		}
	}
}
