/*
 * Builds a pull-to-refresh screen from four remote loads: a banner carousel, a
 * prescribed-medication list, a monitoring-device list and a paged "right medicine" list. initData
 * creates the adapters and registers for EventBus, and initViews hides the main layout. The
 * delayed refresh started in bindListeners reaches refreshData, which starts all four requests.
 * Each result comes back as an onEventMainThread event that fills its view and calls
 * handleLoadResult. That method counts successes, shows the main layout only after all four
 * succeed on the first load, and shows the failure view on any first-load failure. Pull-up fetches
 * only the next page of right medicine.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.applibs.widget.CarouselView;
import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.adapter.MonitoringEquipmentListAdapter;
import com.solrora.adapter.PrescribedMedicationAdapter;
import com.solrora.adapter.RightMedicnieAdapter;
import com.solrora.mode.MonitorEquipmentModel;
import com.solrora.mode.PrescribedMedicationModel;
import com.solrora.mode.RightMedicineModel;
import com.solrora.mode.StandardTreatmentBannerModel;
import com.solrora.mode.UnbindDeviceModel;
import com.solrora.request.MonitorEquipmentRequest;
import com.solrora.request.PrescribedMedicationListRequest;
import com.solrora.request.Request;
import com.solrora.request.StandardTreatmentBannerReuest;
import com.solrora.request.UnbindDeviceRequest;
import com.solrora.request.provider.PagedRequestProvider;
import com.solrora.util.CarouselUtil;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.view.FailLoadView;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LinearLayoutForListView;
import com.solrora.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 标准诊疗
 *
 */
public class StandardTreatmentActivity extends BaseActivity implements View.OnClickListener{

	private HeaderView headerView;

	private LinearLayoutForListView prescribedMedicationListView ; //处方药
	private PrescribedMedicationAdapter prescribedMedicationAdapter ;
	private LinearLayoutForListView monitorListView ; //监测设备

	private NoScrollListView correctMedicationListView ; //正确用药
	private StandardTreatmentBannerReuest bannerRequest;
	private PrescribedMedicationListRequest prescribedMedicationRequest;
	private MonitorEquipmentRequest monitorEquipmentRequest;
	private UnbindDeviceRequest unbindDeviceRequest ;
	private Request rightMedicineRequest;
	private MonitoringEquipmentListAdapter monitorEquipmentAdapter;
	private RightMedicnieAdapter rightMedicineAdapter;
	private CarouselView carouselView; //轮播
	private PullToRefreshScrollView scrollView;
	/**
	 * "down" means a full reload and "up" means the next page of right medicine. It is passed to
	 * the prescribed, monitor and paged requests, and onResume sets it to null.
	 */
	private String pullType = "down";
	/**
	 * Stays 0 and is used only by the prescribed-medication adapter constructor.
	 */
	private int listType = 0;
	/**
	 * Offset sent as "index" with the paged request. It is 0 for a reload and the current adapter
	 * count for more, so with 15 items shown the next request asks from index 15.
	 */
	private int pageIndex = 0;
	/**
	 * Stays true until one round has four successes, and the retry button sets it back to true.
	 * While it is true, the main layout stays hidden.
	 */
	private boolean isFirstLoad = true; //首次加载
	private int loadCount = 0; //有多少个list的数据已加载
	/**
	 * Matches the four requests that refreshData starts.
	 */
	private final int requiredLoads = 4;//必须满足才显示页面的list数
	
	private View mainLayout;
	private FailLoadView loadingStatusView;
	
	@Override
	protected void initData() {
		prescribedMedicationAdapter = new PrescribedMedicationAdapter(this, listType);
		monitorEquipmentAdapter = new MonitoringEquipmentListAdapter(this);
		rightMedicineAdapter = new RightMedicnieAdapter(this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_standard_treatment;
	}

	@Override
	protected void initViews() {
		
		headerView = (HeaderView) findViewById(R.id.headerView);
		prescribedMedicationListView = (LinearLayoutForListView) findViewById(R.id.prescribedMedicationListView);
		prescribedMedicationListView.setAdapter(prescribedMedicationAdapter);
		
		monitorListView = (LinearLayoutForListView) findViewById(R.id.monitorListView);
		monitorListView.setAdapter(monitorEquipmentAdapter);
		
		carouselView = (CarouselView) findViewById(R.id.carouse_view);
		CarouselUtil.applyLayout(this, carouselView, CarouselUtil.MODE_LINEAR, 2.5f);
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.sv_medication_monitor);
		correctMedicationListView = (NoScrollListView) findViewById(R.id.nsv_correct_medication);
		
		carouselView.setFocusable(true);
		carouselView.setFocusableInTouchMode(true);
		carouselView.requestFocus();
		
		correctMedicationListView.setAdapter(rightMedicineAdapter);
		
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		FrameLayout container = (FrameLayout) findViewById(R.id.fl_container);
		// Retry puts the screen back into first-load mode, hides both the failure view and the
		// main layout, and restarts the refresh. The results then go through the first-load branch
		// of handleLoadResult again.
		loadingStatusView = new FailLoadView(this, container, new FailLoadView.RetryListener() {
			
			@Override
			public void onRetry() {

				isFirstLoad = true;
				loadingStatusView.setFailViewShown(false);
				mainLayout.setVisibility(View.GONE);
				scrollView.setRefreshing();
				scrollView.setRefreshing(true);
			}
		});
		// Both views start hidden, so until the first round finishes, only the refresh indicator
		// is seen.
		loadingStatusView.showFailView(false);
		
		mainLayout = findViewById(R.id.ll_main);
		mainLayout.setVisibility(View.GONE);
	}

	@Override
	protected void bindListeners() {
		
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.iv_help).setOnClickListener(this);
		findViewById(R.id.btn_add_medicine).setOnClickListener(this);
		
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) { // 下拉加载
				
				// A pull-down resets paging and reloads all four sections. refreshData does its
				// own connectivity check.
				pullType = "down";
				pageIndex = 0;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) { // 上拉加载更多
				pullType = "up";
				// Pull-up reloads only the right-medicine list, so its result alone drives
				// handleLoadResult for this gesture.
				if (ConnectionDetector.isConnected(StandardTreatmentActivity.this)) {
					pageIndex = rightMedicineAdapter.getCount();
					requestRightMedicine();
				} else {
					// When offline, the refresh ends as failed and the current list is kept.
					scrollView.onRefreshComplete(false);
					new Handler().postDelayed(new Runnable() {
						public void run() {
						}
					}, 3000);
				}
			}
		});
		
		// 延迟启动刷新动画
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.setRefreshing();
			}
		}, 200);
	}
	
	/**
	 * Passing true shows the failure view and hides the main layout, and passing false does the
	 * reverse.
	 */
	private void showLoading(boolean show){
		loadingStatusView.showFailView(show);
		mainLayout.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	// 统计已成功加载的列表数，全部加载完成后显示主界面
	private void handleLoadResult(boolean success){
		// Failures are not counted. In first-load mode, the banner, prescribed and monitor
		// successes leave loadCount at 3 with nothing shown. The fourth success reveals the page,
		// leaves first-load mode and resets the count, and any failure shows the failure view at
		// once.
		if(success){
			loadCount ++;
		}
		if(isFirstLoad){
			if(!success){
				scrollView.onRefreshComplete(success);
				showLoading(true);
			}else{
				if(loadCount >= requiredLoads){
					showLoading(false);
					isFirstLoad = false;
					loadCount = 0;
					scrollView.onRefreshComplete();
				}
			}
		}else{
			// After the first load, the main layout stays visible. The refresh ends on the fourth
			// success, or on any failure.
			showLoading(false);
			if(loadCount >= requiredLoads){
				scrollView.onRefreshComplete();
				loadCount = 0;
			}else if(!success){
				scrollView.onRefreshComplete(success);
			}
		}
	}
	
	private void refreshData(){
		if (ConnectionDetector.isConnected(StandardTreatmentActivity.this)) {
			// Resetting before the four requests keeps successes from an earlier round from
			// counting toward this one.
			loadCount = 0;
			requestBanner();
			requestPrescribedMedication();
			requestMonitorEquipment();
			requestRightMedicine();
		} else {
			scrollView.onRefreshComplete(false);
			// When offline, the failure view is shown only if nothing has loaded yet, and later
			// refreshes keep the old content.
			if(isFirstLoad){
				showLoading(true);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The intent is built first so the add-medicine case can attach its "isAdd" extra. Unknown
		// ids leave toClass null and start nothing.
		Intent intent = new Intent();
		Class<?> toClass = null;
		switch (v.getId()) {
		case R.id.iv_help:
			toClass = InstructionActivity.class;
			break;
		case R.id.btn_add_medicine:
			toClass = MedicineWareHouse.class;
			intent.putExtra("isAdd", true);
			break;
		}
		
		if (toClass != null) {
			intent.setClass(StandardTreatmentActivity.this, toClass);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Each request field holds only the latest request, so only the most recent one of each
		// kind is released here.
		if (bannerRequest != null) {
			bannerRequest.logout();
		}
		if (prescribedMedicationRequest != null) {
			prescribedMedicationRequest.logout();
		}
		if (monitorEquipmentRequest != null) {
			monitorEquipmentRequest.logout();
		}

		if (rightMedicineRequest != null) {
			rightMedicineRequest.cancel();
		}
	}
	
	public void onEventMainThread(RightMedicineModel model) { 
		// Counting happens before the success check, so a failed page still reaches the failure
		// handling.
		handleLoadResult(model.isSuccess);
		if(model.isSuccess){
			scrollView.onRefreshComplete();
			
			// "down" and the null set by onResume both mean a fresh list. Anything else takes the
			// append branch.
			if (pullType == null || pullType.equals("down")) {
				scrollView.setMode(PullToRefreshBase.Mode.BOTH);
				rightMedicineAdapter.setItems(model.rightMedicine);
			} else {
				// An empty "up" page shows the no-more message and returns without notifying the
				// adapter, so the list is unchanged.
				if (model.rightMedicine != null && model.rightMedicine.size() > 0) {
					rightMedicineAdapter.addItems(model.rightMedicine);
					scrollView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {//没有更多数据
					DialogUtil.showMessage(StandardTreatmentActivity.this, R.string.loading_no_more); 
					return;
				}
			}
			rightMedicineAdapter.notifyDataSetChanged();
		}
	}
	
	public void onEventMainThread(StandardTreatmentBannerModel model){ 
		handleLoadResult(model.isSuccess);
		if(model.isSuccess){
			scrollView.onRefreshComplete();
			// The carousel's images are replaced with the URLs from this result.
			carouselView.setImageUrls(model.urls);
		}
	}


	public void onEventMainThread(PrescribedMedicationModel model) {//处方药加载完成
		handleLoadResult(model.isSuccess);
		if (model.isSuccess) {
			// Old child views are removed before the adapter is set again with the new items.
			prescribedMedicationListView.removeAllViews();
			prescribedMedicationAdapter.setItems(model.list);
			prescribedMedicationListView.setAdapter(prescribedMedicationAdapter);
		}
	}

	public void onEventMainThread(MonitorEquipmentModel model) { //监测设备加载完成
		handleLoadResult(model.isSuccess);
		if (model.isSuccess) {
			monitorListView.removeAllViews();
			monitorEquipmentAdapter.setItems(model.list);
			// The first device is stored in the application for use elsewhere. An empty list
			// leaves any earlier stored device in place.
			if(model.list.size() > 0){
				FeeDoctorApplication.setMonitorEquipmentData(model.list.get(0)); 
			}
			monitorListView.setAdapter(monitorEquipmentAdapter);
		}
	}
	
	private void requestBanner() {
		bannerRequest = new StandardTreatmentBannerReuest(this);
		bannerRequest.execute();
	}

	

	private void requestPrescribedMedication() {
		prescribedMedicationRequest = new PrescribedMedicationListRequest(this, pullType);
		prescribedMedicationRequest.execute();
	}

	private void requestMonitorEquipment() {
		monitorEquipmentRequest = new MonitorEquipmentRequest(this, pullType, "0");
		monitorEquipmentRequest.execute();
	}
	
	/**
	 * This is public and uses the current pullType and pageIndex, so callers set those first.
	 */
	public void requestRightMedicine() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pullType", pullType);
		params.put("index", pageIndex);
		params.put("type", "1");
		
		// Each call replaces rightMedicineRequest, so onDestroy cancels only the latest page
		// request.
		rightMedicineRequest = new PagedRequestProvider(this, 1).createRequest(params);
		rightMedicineRequest.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume, because the initial refresh comes from the delayed
		// scrollView.setRefreshing() call. Later resumes reload everything except the banner, so they start
		// only three of the four loads.
		if(!isFirstLoad){
			requestMonitorEquipment();
			requestPrescribedMedication();
			pullType = null;
			pageIndex = 0;
			requestRightMedicine();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The right-medicine request is not released here, only in onDestroy.
		if (bannerRequest != null) {
			bannerRequest.logout();
		}
		if (prescribedMedicationRequest != null) {
			prescribedMedicationRequest.logout();
		}
		if (monitorEquipmentRequest != null) {
			monitorEquipmentRequest.logout();
		}
		
		if (unbindDeviceRequest != null) {
			unbindDeviceRequest.onFinish();
		}
	}
	
	/**
	 * The outcome comes back as an UnbindDeviceModel event.
	 */
	public void requestUnbindDevice(String deviceCode){
		unbindDeviceRequest = new UnbindDeviceRequest(this, deviceCode);
		unbindDeviceRequest.execute();
	}

	public void onEventMainThread(UnbindDeviceModel model){ 
		// Any server message is shown whether the unbind succeeded or failed.
		if (!TextUtils.isEmpty(model.msg)) {
			DialogUtil.showMessage(this, model.msg);
		}
		if (model.isSuccess) {
			// Only the device list is reloaded. Its result still goes through handleLoadResult and
			// adds to loadCount.
			requestMonitorEquipment();
		}
	}
}
