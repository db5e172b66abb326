/*
 * Lists Bluetooth devices from whichever of two adapters it was built with, and starts a
 * connection when the user taps one. A tap saves the device address and name in the application's
 * shared monitor-equipment data. It then calls into the host activity, picked by the context's
 * runtime type, to connect. The cancel button closes the dialog and tells the same host activity
 * to stop scanning. For the ConnectEquipmentActivity host, setGattService must be called before a
 * tap for a connection to start.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.ConnectAceBandEquipmentActivity;
import com.solrora.activity.ConnectEquipmentActivity;
import com.solrora.activity.ConnectLungEquipmentActivity;
import com.solrora.adapter.BleDeviceListAdapter;
import com.solrora.adapter.DeviceAdapter;
import com.solrora.blueTooth.GattAppService;

/**
 * <p>
 * Title: 蓝牙下拉的弹框选择类(BleDeviceListAdapter)
 * </p>
 */
public class BluetoothDeviceDialog extends Dialog implements
		android.view.View.OnClickListener {

	private BleDeviceListAdapter bleAdapter;

	private DeviceAdapter deviceAdapter;

	private ListView deviceList;
	private Context context;

	/**
	 * Address of the most recently tapped row; null until the first tap unless set through the
	 * setter.
	 */
	private String selectedAddress;

	private GattAppService gattService;

	public GattAppService getGattService() {
		return gattService;
	}

	public String getSelectedAddress() {
		return selectedAddress;
	}

	public void setSelectedAddress(String selectedAddress) {
		this.selectedAddress = selectedAddress;
	}

	public void setGattService(GattAppService gattService) {
		this.gattService = gattService;
	}

	/**
	 * Each constructor sets exactly one adapter, and initViews binds whichever one is non-null.
	 */
	public BluetoothDeviceDialog(Context context, DeviceAdapter adapter) {

		super(context, R.style.actionSheetdialog);

		this.context = context;

		this.deviceAdapter = adapter;

		initViews();
	}

	public BluetoothDeviceDialog(Context context, BleDeviceListAdapter adapter) {

		super(context, R.style.actionSheetdialog);

		this.context = context;

		this.bleAdapter = adapter;

		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		setContentView(R.layout.dialog_choose_bluetooth);

		// Touching outside does not close this sheet, so closing it through the cancel button is
		// the path that also stops the host's scan.
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.animation_style;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		lp.format = PixelFormat.TRANSPARENT;

		deviceList = (ListView) findViewById(R.id.lv_ble);

		if (deviceAdapter != null) {
			deviceList.setAdapter(deviceAdapter);
		}
		if (bleAdapter != null) {
			deviceList.setAdapter(bleAdapter);
		}

		// The dialog stays open after a tap; this handler neither dismisses it nor stops the scan.
		deviceList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				String selectedName = null;
				// deviceAdapter takes precedence when present; otherwise bleAdapter must have been
				// supplied.
				if (deviceAdapter != null) {
					selectedAddress = deviceAdapter.getDeviceAddress(position);
					selectedName = deviceAdapter.getDeviceName(position);
				} else {
					selectedAddress = bleAdapter.getDeviceAddress(position);
					selectedName = bleAdapter.getDeviceName(position);
				}

				// Saved before any connect call so the host activity can read the chosen device
				// from the shared data.
				FeeDoctorApplication.getMonitorEquipmentData().setDevicecode(selectedAddress);
				FeeDoctorApplication.getMonitorEquipmentData().setBluetoothname(selectedName);
				
				// Dispatch is by host type, and a host of none of these types gets only the saved
				// data. The AceBand branch reads the device object from bleAdapter, so it relies
				// on the BleDeviceListAdapter constructor.
				if (context instanceof ConnectEquipmentActivity) {
					// Without a GATT service this host never connects, although the address and
					// name are already saved above.
					if (gattService != null) {
						gattService.connect(selectedAddress);
						((ConnectEquipmentActivity) context).connectDevice();
					}

				} else if (context instanceof ConnectLungEquipmentActivity) {
					((ConnectLungEquipmentActivity) context).setDeviceAddress(selectedAddress);
					((ConnectLungEquipmentActivity) context).connectDevice();
				} else if (context instanceof ConnectAceBandEquipmentActivity) {
					((ConnectAceBandEquipmentActivity) context)
							.setSelectedDevice(bleAdapter.getDevice(position));
					((ConnectAceBandEquipmentActivity) context)
							.startConnecting();
				}
			}
		});

		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			if (context instanceof ConnectEquipmentActivity) {
				((ConnectEquipmentActivity) context).stopScan();
			} else if (context instanceof ConnectLungEquipmentActivity) {
				((ConnectLungEquipmentActivity) context).stopScan();
			} else if (context instanceof ConnectAceBandEquipmentActivity) {
				((ConnectAceBandEquipmentActivity) context).stopScanning();
			}
			break;
		}
	}

}
