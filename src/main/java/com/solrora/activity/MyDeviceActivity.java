/*
 * Shows the user's bound devices in a pull-to-refresh list and lets them unbind one. Loading and
 * unbinding are network requests whose replies come back as EventBus events, handled by the two
 * onEventMainThread methods, so the activity registers in initData and unregisters in onDestroy.
 * An unbind starts from the adapter's listener, goes through a confirmation dialog, then
 * UnbindDeviceRequest, and the reply removes the row. For a device of type "2" the reply handler
 * also disconnects and unbinds through the band SDK, then turns Bluetooth off. bindListeners
 * relies on the views that initViews looks up.
 */
package com.solrora.activity;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.adapter.MyDeviceAdapter;
import com.solrora.dao.MyDevice;
import com.solrora.mode.MyDeviceModel;
import com.solrora.mode.UnbindDeviceModel;
import com.solrora.request.MyDeviceRequest;
import com.solrora.request.UnbindDeviceRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BindOrUnBindDeviceCallback;

import de.greenrobot.event.EventBus;

/**
 * 我的设备的activity
 */
public class MyDeviceActivity extends BaseActivity {
	private HeaderView headerView;

	private LinearLayout topLayout;

	private RelativeLayout loadFailLayout;
	private PullToRefreshListView pullListView;

	/**
	 * Set true after the first successful list load; a later failed load then only ends the
	 * refresh instead of covering the list with the load-fail layout.
	 */
	private boolean hasData;

	private String deviceCode;

	private UnbindDeviceRequest unbindRequest;
	private MyDeviceRequest deviceListRequest;
	private MyDeviceAdapter adapter;
	/**
	 * Remembered when an unbind is confirmed so the unbind reply can check the device's type.
	 */
	private MyDevice selectedDevice;
	private TextView tipContent;
	private ImageView emptyImage;
	private TextView clickAgainView;
	private TextView headerText;
	private TextView hintView;
	private boolean initialized;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_devicew;
	}

	@Override
	protected void initData() {
		// initViews attaches this adapter to the list, so it must already exist by then.
		adapter = new MyDeviceAdapter(this);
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
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);

		topLayout = (LinearLayout) findViewById(R.id.top);
		// The header text is looked up inside topLayout rather than the whole window.
		headerText = (TextView) topLayout.findViewById(R.id.tv_header);

		// 为listview设置adapter

		pullListView.setAdapter(adapter);

		// 初始状态下隐藏顶部布局
		topLayout.setVisibility(View.GONE);
	}

	@Override
	protected void bindListeners() {
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull-down sends a new request only when a connection is available.
						if (ConnectionDetector.isConnected(MyDeviceActivity.this)) {
							requestDevices();
							pullListView.setRefreshing();
						}

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});
		// Shows the refresh indicator for the initial load sent a few lines below.
		pullListView.setRefreshing();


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
		// Initial load; its reply arrives in onEventMainThread(MyDeviceModel).
		requestDevices();
		adapter.setUnbindListener(new MyDeviceAdapter.OnUnbindListener() {

			@Override
			public void onUnbind(final int position) {
				// Only onConfirm acts; cancelling leaves the list and selectedDevice unchanged.
				DialogUtil.showCancelableDialog(MyDeviceActivity.this, "确认提醒", "确认要解绑此设备？",
				        new DialogUtil.Callback<Void>() {
                            
                            @Override
                            public void onCancel(Void param) {
                                
                            }
                            
                            @Override
                            public void onConfirm(Void param) {
                                // The row's position is sent with the request and returns in the
                                // reply, so the reply handler knows which row to remove.
                                selectedDevice =
                                        adapter.getItem(position);
                                unbindDevice(
                                        adapter.getItem(position)
                                                .getDeviceCode(), position);
                            }
                        });
		        
			}
		});

		// Retry: only when connected, it hides the failure layout and restarts the load with the
		// indicator showing.
		clickAgainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionDetector.isConnected(MyDeviceActivity.this)) {
					requestDevices();
					loadFailLayout.setVisibility(View.GONE);
					pullListView.setRefreshing();
					pullListView.setRefreshing(true);
				}

			}
		});

		// Starting offline shows the failure layout with the prompt to turn the connection on.
		if (!ConnectionDetector.isConnected(MyDeviceActivity.this)) {
			loadFailLayout.setVisibility(View.VISIBLE);
			tipContent.setText(getString(R.string.str_open_connect));
		}

		clickAgainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionDetector.isConnected(MyDeviceActivity.this)) {
					requestDevices();
					loadFailLayout.setVisibility(View.GONE);
					pullListView.setRefreshing();
					pullListView.setRefreshing(true);
				}

			}
		});

	}

	/**
	 * Each call builds a new request and overwrites the field, so onDestroy can cancel only the
	 * latest one.
	 */
	private void requestDevices() {
		deviceListRequest = new MyDeviceRequest(this);
		deviceListRequest.execute();
	}

	/**
	 * The position travels with the request and comes back as UnbindDeviceModel.devicePosition.
	 */
	public void unbindDevice(String deviceCode, int position) {
		unbindRequest = new UnbindDeviceRequest(this, deviceCode, position);
		unbindRequest.execute();
	}

	// 解绑设备
	public void onEventMainThread(UnbindDeviceModel model) {
		// Changes are made only when the request succeeded and the server code is 0; any other
		// reply leaves the list as it was.
		if (model.isSuccess) {
			if (model.code == 0) {
				// 当前有数据
				if (adapter.getItems() != null && adapter.getItems().size() > 0) {
					// Removal is skipped when the adapter holds no items, so an empty list never
					// has a row removed.
					adapter.removeItem(model.devicePosition);
				}
				adapter.notifyDataSetChanged();
				// An unbind that empties the list shows the same top layout as an empty load.
				if (adapter.getItems() != null && adapter.getItems().size() == 0) {
					topLayout.setVisibility(View.VISIBLE);
				}

				if (selectedDevice != null) {
				    
				    // The type is compared as a string through String.valueOf, so the check does
				    // not depend on the type getDeviceType returns.
				    if ("2".equals(String.valueOf(selectedDevice.getDeviceType()))) {
				        // 解绑ble设备后断开sdk
				        AceBandSDKManager.getInstance().disConnectDevice();
				        // An SDK error is ignored; only a completed unbind turns the Bluetooth
				        // adapter off.
				        AceBandSDKManager.getInstance().unBindDevice(
				                new BindOrUnBindDeviceCallback() {
				                    
				                    @Override
				                    public void onError(String errorMsg) {
				                        
				                    }
				                    
				                    @Override
				                    public void onComplete(String result) {
				                        BluetoothAdapter.getDefaultAdapter().disable();
				                    }
				                }
				        );
				        // Cleared only in this branch; for other device types the field keeps its
				        // value until the next confirmation overwrites it.
				        selectedDevice = null;
				    }
				    
				}
			}
		}
	}

	/**
	 * Three outcomes: success with code 0 fills the list; success with another code or a failed
	 * request either just ends the refresh, when data was shown before, or shows the failure
	 * layout.
	 */
	public void onEventMainThread(MyDeviceModel model) {
		if (model.isSuccess) {
			loadFailLayout.setVisibility(View.GONE);
			if (model.code == 0) {

				// A null or empty list shows topLayout; any device hides it again.
				if (model.myDevices == null || model.myDevices.size() == 0) {
					topLayout.setVisibility(View.VISIBLE);
				} else {
					topLayout.setVisibility(View.GONE);
				}

				hasData = true;
				// The list from the reply is passed to the adapter even when it is null.
				adapter.setItems(model.myDevices);
				adapter.notifyDataSetChanged();
				pullListView.onRefreshComplete(true);
			} else {

				if (hasData) {
					pullListView.onRefreshComplete(false);
				} else {
					loadFailLayout.setVisibility(View.VISIBLE);
				}
				pullListView.onRefreshComplete(false);
			}

		} else {
			if (hasData) {
				pullListView.onRefreshComplete(false);
			} else {
				loadFailLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// After unregistering, EventBus no longer delivers replies to this activity; pending
		// requests are then cancelled.
		EventBus.getDefault().unregister(this);
		if (unbindRequest != null)
			unbindRequest.cancel();
		if (deviceListRequest != null)
			deviceListRequest.cancel();
	}

}
