/*
 * Pages the medication guide list from the server and keeps it in step with favourites changed
 * elsewhere. loadData builds a PagedRequestProvider request from pullType and index. The result
 * comes back on the main thread as a RightMedicineModel through EventBus, and it replaces or
 * extends the adapter's items depending on pullType. The loading flag blocks a second pull while a
 * request is pending. The fragment registers with EventBus in onCreate and, in onDestroy,
 * unregisters and cancels the pending request.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.applibs.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.RightMedicnieAdapter;
import com.solrora.dao.service.RightMedicine;
import com.solrora.mode.CollectModel;
import com.solrora.mode.RightMedicineModel;
import com.solrora.request.Request;
import com.solrora.request.provider.PagedRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 正确用药列表
 * Pages through the medication guides (type "1", ten at a time): pulling down reloads, pulling up
 * appends the next page. Tapping a row opens the guide (RightMedicnieAdapter).
 */
public class RightMedicationFragment extends Fragment {

	private Context context;
	private PullToRefreshListView listView;
	private LoadingView loadingView;
	private RightMedicnieAdapter adapter;
	private Request request;

	/**
	 * "down" replaces the list and "up" appends to it. The value is read again when the result
	 * arrives, and the loading guard keeps it from changing in between.
	 */
	private String pullType = "down";
	/**
	 * Offset of the first requested item: 0 on a reload, or the adapter's count on an append. For
	 * example, with 20 rows shown the next page is requested from 20.
	 */
	private int index = 0;
	private boolean loading = false;

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before the first request so its result event cannot be missed.
		EventBus.getDefault().register(this);
		adapter = new RightMedicnieAdapter(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_right_medication, container, false);
		loadingView = (LoadingView) root.findViewById(R.id.loadingView);
		listView = (PullToRefreshListView) root.findViewById(R.id.articles_lv);
		// Only pull-down is allowed until a successful load shows whether more pages may exist.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setAdapter(adapter);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					pullType = "down";
					index = 0;
					loadData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					pullType = "up";
					index = adapter.getCount();
					loadData();
				}
			}
		});
		// The first load uses the field defaults, "down" and 0, so it is a full reload.
		loadData();
	}

	public void onEventMainThread(RightMedicineModel model) {
		// Cleared on every result, success or failure, so the user can pull again.
		loading = false;
		loadingView.setVisibility(View.GONE);
		listView.onRefreshComplete();
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
			return;
		}
		// Enabling both directions on success lets pull-up fetch the next page; a short reload
		// turns pull-up off again below.
		listView.setMode(Mode.BOTH);
		if (pullType.equals("down")) {
			// Fewer than a page: nothing more to load.
			if (model.rightMedicine.size() < 10) {
				listView.setMode(Mode.PULL_FROM_START);
			}
			adapter.setItems(model.rightMedicine);
		} else {
			// An empty page on pull-up only shows the no-more message and leaves the list and mode
			// as they are.
			if (model.rightMedicine.isEmpty()) {
				DialogUtil.showMessage(context, R.string.loading_no_more);
				return;
			}
			adapter.addItems(model.rightMedicine);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新收藏状态（详情页收藏后发出）
	 */
	public void onEventMainThread(CollectModel model) {
		// Handles only favourite changes for this list type. toDelete 1 marks a row as collected,
		// 0 clears it, and any other value is ignored.
		if ("RightMedication".equals(model.type) && (model.toDelete == 1 || model.toDelete == 0)) {
			for (RightMedicine medicine : adapter.getItems()) {
				if (medicine.getUseMedecineId() == model.cmsid) {
					medicine.setIsCollection(model.toDelete == 1);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void loadData() {
		loading = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(PagedRequestProvider.pullTypeKey, pullType);
		params.put(PagedRequestProvider.indexKey, index);
		params.put("type", "1");
		request = new PagedRequestProvider(context, PagedRequestProvider.TYPE_ONE).createRequest(params);
		request.execute();
	}

	@Override
	public void onDestroy() {
		// Unregisters before cancelling, so a late result cannot reach a fragment being destroyed.
		EventBus.getDefault().unregister(this);
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}
}
