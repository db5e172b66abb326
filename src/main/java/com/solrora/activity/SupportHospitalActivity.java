/*
 * Lists supported hospitals in a pull-to-refresh list, paged by a start offset. The first request
 * is sent from bindListeners. Results come back as SupportHospitalModel events, and only those
 * with type 1 are handled. A pull-down replaces the items from offset 0, and a pull-up appends the
 * next page from the current item count. Failures and offline pulls show a layout whose retry text
 * resends the request.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.SupportHospitalAdapter;
import com.solrora.mode.SupportHospitalModel;
import com.solrora.request.SupportHospitalRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 支持医院列表页面
 * 
 *
 */
public class SupportHospitalActivity extends BaseActivity {

	private HeaderView headerView;
	private TextView tvClickAgain;
	private PullToRefreshListView listView;
	private RelativeLayout loadFailLayout;
	private SupportHospitalAdapter supportHospitalAdapter;
	
	/**
	 * Offset sent as "start": 0 for a reload, or the adapter count for the next page.
	 */
	private int start;
	private String pullType = "down";		// down 向下拖动；up 向上拖动
	
	private SupportHospitalModel supportHospitalModel;
	private SupportHospitalRequest supportHospitalRequest;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_support_hospital;
	}
	
	@Override
	protected void initData() {
		super.initData();
		EventBus.getDefault().register(this);
		supportHospitalAdapter = new SupportHospitalAdapter(this);
	}
	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		loadFailLayout = (RelativeLayout) findViewById(R.id.layout_load_fail);
		tvClickAgain = (TextView) findViewById(R.id.tv_click_again);
		listView = (PullToRefreshListView) findViewById(R.id.lv_support_hospital);
		
		// Only pull-down is allowed until the first successful result switches the mode to BOTH.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapter(supportHospitalAdapter);
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = "down";
				if (ConnectionDetector.isConnected(SupportHospitalActivity.this)) {
					start = 0;
					requestSupportHospitals();
				} else {
					// When offline, the failure layout is shown over the list, and the current
					// items are kept.
					listView.onRefreshComplete(false);
	                loadFailLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = "up";
				if (ConnectionDetector.isConnected(SupportHospitalActivity.this)) {
					// With 20 hospitals shown, the next request asks from start 20.
					start = supportHospitalAdapter.getCount();
					requestSupportHospitals();
				} else {
					listView.onRefreshComplete(false);
	                loadFailLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tvClickAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry resends with the current start and pullType, so it repeats whichever
                // request failed.
                requestSupportHospitals();
            }
        });
		
		// The first load runs without a gesture, using the defaults start 0 and pullType "down",
		// so the result replaces the list.
		requestSupportHospitals();
	}
	
	public void onEventMainThread(SupportHospitalModel model) {
		// Type 1 is the value this screen sends in its request, and events with any other type are
		// ignored.
		if (model.type == 1) {
			if (model.isSuccess) {
				listView.onRefreshComplete(true);
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				loadFailLayout.setVisibility(View.GONE);
				
				// Comparing references works here because pullType is only assigned the literals
				// "down" and "up", which Java interns.
				if (pullType == "down") {
					supportHospitalAdapter.setItems(model.supportHospitals);
				} else {
					if (model.supportHospitals != null && model.supportHospitals.size() > 0) {
						supportHospitalAdapter.addItems(model.supportHospitals);
						supportHospitalAdapter.notifyDataSetChanged();
					} else {
						// An empty next page leaves the list unchanged and only shows the no-more
						// message.
						DialogUtil.showMessage(SupportHospitalActivity.this, R.string.loading_no_more); 
					}
				}
			} else {
				listView.onRefreshComplete(false);
				loadFailLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void requestSupportHospitals() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("start", start);
		params.put("type", 1);
		supportHospitalRequest = new SupportHospitalRequest(this, params);
		supportHospitalRequest.execute();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the latest request is finished here, because each request replaces the field.
        if(supportHospitalRequest != null){
        	supportHospitalRequest.onFinish();
        }
    }
}
