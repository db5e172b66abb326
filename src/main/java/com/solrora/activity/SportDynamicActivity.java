/*
 * Shows a pull-to-refresh list of circle posts, loaded in pages by CircleFoundRequest, whose
 * results come back as SportDynamicModel events over EventBus. Pulling down reloads from offset
 * zero and replaces the items; pulling up requests the items after those already shown and appends
 * them. An empty page turns off pulling up until the next pull-down enables both directions again.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.MainCircleAdapter;
import com.solrora.mode.SportDynamicModel;
import com.solrora.request.CircleFoundRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class SportDynamicActivity extends BaseActivity {
	private HeaderView header;
	private PullToRefreshListView listView;
	
	private MainCircleAdapter adapter;

	private int offset;
	private CircleFoundRequest loadTask;
	private String refreshMode;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_sport_dynamic;
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
		
		adapter = new MainCircleAdapter(this, false);
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.hv_sportDynamic);
		listView = (PullToRefreshListView) findViewById(R.id.sportDynamicListView);
		listView.setAdapter(adapter);
	}

	@Override
	protected void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				refreshMode = "down";
				
				offset = 0;
				loadData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				refreshMode = "up";
				
				// The next page starts after the items already listed; for example, with 20 shown
				// the request uses offset 20.
				offset = adapter.getCount();
				loadData();
			}
		});
		header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		
		// The first load relies on this refresh: a listener must set refreshMode before any result
		// arrives, because the event handler calls equals on it.
		listView.setRefreshing();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		
		if (loadTask != null) {
			// Cancels a page request still in flight so that no result arrives after the screen is
			// gone.
			loadTask.cancel();
		}
	}

	private void loadData() {
		loadTask = new CircleFoundRequest(this, offset, 0);
		loadTask.execute();
	}
	
	public void onEventMainThread(SportDynamicModel event) {
		// The indicator stops on both success and failure; a failure leaves the list unchanged.
		listView.onRefreshComplete(event.isSuccess);
		if (!event.isSuccess) {
			return;
		}
		if (refreshMode.equals("down")) {
			adapter.setItems(event.founds);
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		} else if (event.founds != null && event.founds.size() > 0) {
			adapter.addItems(event.founds);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			DialogUtil.showMessage(this, R.string.loading_no_more);
			return;
		}
		adapter.notifyDataSetChanged();
	}
}
