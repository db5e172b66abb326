/*
 * Shows a pull-to-refresh list of prescribed medications. loadMedications sends a request, and the
 * reply arrives as a PrescribedMedicationModel event on the main thread. From that reply only
 * entries whose isVip() is true go to the adapter, replacing what it held before. Pulling down
 * reloads the list; pulling up does nothing. onDestroy unregisters from EventBus and calls logout
 * on the last request.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.PrescribedMedicationAdapter;
import com.solrora.mode.PrescribedMedicationModel;
import com.solrora.mode.UserProfile;
import com.solrora.request.PrescribedMedicationListRequest;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用药列表
 *
 */
public class PrescribedMedicationListActivity extends BaseActivity{

	/**
	 * 返回
	 */
	private HeaderView headerView;
	/**
	 * 显示用户药品的列表
	 */
	private PullToRefreshListView listView;
	/**
	 * 数据适配器
	 */
	private PrescribedMedicationAdapter adapter;
	/**
	 * Passed to the adapter's constructor and never changed.
	 */
	private int pageIndex = 1;
	/**
	 * 请求参数
	 */
	private String requestParam;
	private PrescribedMedicationListRequest medicationRequest;
	/**
	 * vip药品列表
	 */
	private List<UserProfile> filteredMedications;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_prescribed_medication_list;
	}

	@Override
	protected void initData() {
		// Registering before the first request, which bindListeners sends, means the reply event
		// cannot arrive unheard.
		EventBus.getDefault().register(this);
		super.initData();
		// Created here because initViews attaches it to the list.
		adapter = new PrescribedMedicationAdapter(this, pageIndex);
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) this.findViewById(R.id.headerView);
		listView = (PullToRefreshListView) this.findViewById(R.id.lv_medicine_list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMedications();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}



		});

		// Sends the first request and shows the refresh indicator; onEventMainThread hides it when
		// the reply comes.
		loadMedications();
		listView.setRefreshing();
		listView.setRefreshing(true);

	}

	// 获得加载用户的药品数据
	public void onEventMainThread(PrescribedMedicationModel model) {
		// On failure the indicator stops and the list keeps its current items.
		if (!model.isSuccess) {
			listView.onRefreshComplete(false);
		} else {
			// A new list is built on each success, so a refresh replaces the items rather than
			// appending. For example, 5 entries with 2 VIP ones leave 2 rows.
			filteredMedications = new ArrayList<UserProfile>();
			listView.onRefreshComplete();
			// 找到vip药品并显示
			for (int i = 0; i < model.list.size(); i++) {
				if (model.list.get(i).isVip()) {
					filteredMedications.add(model.list.get(i));
				}
			}
			adapter.setItems(filteredMedications);
			adapter.notifyDataSetChanged();
		}
	}

	// 请求数据
	private void loadMedications() {
		// Each load makes a new request; the field keeps the latest one for onDestroy.
		medicationRequest = new PrescribedMedicationListRequest(this, requestParam);
		medicationRequest.execute();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering ensures no reply event reaches this destroyed screen.
		EventBus.getDefault().unregister(this);
		if (medicationRequest != null) {
			medicationRequest.logout();
		}
	}

}
