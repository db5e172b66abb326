package com.solrora.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.AppDriver;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.BindMonitorQuipMentActivity;
import com.solrora.activity.ConnectEquipmentActivity;
import com.solrora.activity.DrugRecordListActivity;
import com.solrora.activity.MyDeviceActivity;
import com.solrora.activity.OpenBluetoothActivity;
import com.solrora.activity.StandardTreatmentActivity;
import com.solrora.activity.SyncDeviceInfoActivity;
import com.solrora.blueTooth.GattAppService;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.request.BindDeviceRequest;
import com.solrora.standin.StandInServer;
import com.solrora.standin.device.InhalerMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The inhaler monitor (GattAppService) against its stand-in: binding it, syncing its uses to the server
 * and listing them (job 34), and unbinding it from My devices (job 35).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorDeviceTest {

	@Before
	public void serveGatt() {
		FeeDoctorApplication.setMonitorEquipmentData(null);
		BleAir.serve(GattAppService.class);
	}

	/** Job 34: Bluetooth off, switched on, the monitor found, bound, its stored uses synced and listed. */
	@Test
	public void inhalerMonitorIsBoundSyncedAndItsUsesListed() {
		System.out.println("T0 " + System.currentTimeMillis());
		AppDriver.signIn("13900003401", "inhaler3401");
		System.out.println("T1 " + System.currentTimeMillis());
		MonitorEquipmentData monitor = deviceListedBy(AppDriver.launch(StandardTreatmentActivity.class));
		System.out.println("T2 " + System.currentTimeMillis());
		assertTrue(monitor.isDeviceCough());
		System.out.println("T3 " + System.currentTimeMillis());
		final InhalerMonitor inhaler = BleAir.switchOn(new InhalerMonitor("D0:39:72:A1:34:01", "INHALER"));
		System.out.println("T4 " + System.currentTimeMillis());
		long now = System.currentTimeMillis();
		System.out.println("T5 " + System.currentTimeMillis());
		inhaler.use(now - 2 * 3600 * 1000L);
		System.out.println("T6 " + System.currentTimeMillis());
		inhaler.use(now - 3600 * 1000L);
		System.out.println("T7 " + System.currentTimeMillis());

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		System.out.println("T8 " + System.currentTimeMillis());
		shadowOf(adapter).setEnabled(false);
		System.out.println("T9 " + System.currentTimeMillis());
		OpenBluetoothActivity open = AppDriver.launch(OpenBluetoothActivity.class);
		System.out.println("T10 " + System.currentTimeMillis());
		open.findViewById(R.id.btn_confirm).performClick();
		System.out.println("T11 " + System.currentTimeMillis());
		Intent enable = shadowOf(open).getNextStartedActivityForResult().intent;
		System.out.println("T12 " + System.currentTimeMillis());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		System.out.println("T13 " + System.currentTimeMillis());
		shadowOf(adapter).setEnabled(true);
		System.out.println("T14 " + System.currentTimeMillis());
		shadowOf(open).receiveResult(enable, Activity.RESULT_OK, null);
		System.out.println("T15 " + System.currentTimeMillis());
		final ConnectEquipmentActivity connect = AppDriver.launch(ConnectEquipmentActivity.class, started(open));
		System.out.println("T16 " + System.currentTimeMillis());

		BleAir.advertise(inhaler);
		System.out.println("T17 " + System.currentTimeMillis());
		AppDriver.idle();
		System.out.println("T18 " + System.currentTimeMillis());
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_ble);
		System.out.println("T19 " + System.currentTimeMillis());
		shadowOf(devices).performItemClick(0);
		System.out.println("T20 " + System.currentTimeMillis());
		final BindMonitorQuipMentActivity bind = AppDriver.launch(BindMonitorQuipMentActivity.class, started(connect));
		System.out.println("T21 " + System.currentTimeMillis());
		waitForText(bind, "90%");
		System.out.println("T22 " + System.currentTimeMillis());
		((EditText) bind.findViewById(R.id.et_drug_num)).setText("60");
		System.out.println("T23 " + System.currentTimeMillis());
		bind.findViewById(R.id.rl_upload_data).performClick();
		System.out.println("T24 " + System.currentTimeMillis());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		System.out.println("T25 " + System.currentTimeMillis());
		bind.findViewById(R.id.btn_bindImmediately).performClick();
		System.out.println("T26 " + System.currentTimeMillis());

		final SyncDeviceInfoActivity sync = AppDriver.launch(SyncDeviceInfoActivity.class, started(bind));
		System.out.println("T27 " + System.currentTimeMillis());
		assertTrue(StandInServer.state().rows("binding").toString().contains(inhaler.getAddress()));
		System.out.println("T28 " + System.currentTimeMillis());
		waitForText(sync, "数据同步成功");
		System.out.println("T29 " + System.currentTimeMillis());
		assertTrue("60 doses less the 2 synced", AppDriver.texts(sync).contains("58"));
		System.out.println("T30 " + System.currentTimeMillis());
		assertTrue(AppDriver.texts(sync).contains("2喷"));
		System.out.println("T31 " + System.currentTimeMillis());
		assertEquals("the monitor handed its uses over", 0, inhaler.storedUses());
		System.out.println("T32 " + System.currentTimeMillis());
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return inhaler.isClockSet();
			}
		});
		System.out.println("T33 " + System.currentTimeMillis());
		assertTrue("the monitor's clock was set from the server's", inhaler.isClockSet());
		System.out.println("T34 " + System.currentTimeMillis());

		sync.findViewById(R.id.rl_upload_data).performClick();
		System.out.println("T35 " + System.currentTimeMillis());
		DrugRecordListActivity records = AppDriver.launch(DrugRecordListActivity.class, started(sync));
		System.out.println("T36 " + System.currentTimeMillis());
		waitForText(records, monitor.getMedicinename() + " 使用2次");
		System.out.println("T37 " + System.currentTimeMillis());
	}

	/** The bind screen asks for the daily count and a reminder choice before it binds. */
	@Test
	public void bindScreenAsksForDoseCountAndReminder() {
		AppDriver.signIn("13900003402", "inhaler3402");
		deviceListedBy(AppDriver.launch(StandardTreatmentActivity.class)).setDevicecode("D0:39:72:A1:34:02");
		BindMonitorQuipMentActivity bind = AppDriver.launch(BindMonitorQuipMentActivity.class);
		bind.findViewById(R.id.btn_bindImmediately).performClick();
		assertTrue(AppDriver.texts(bind).contains("请输入用药次数"));
		((EditText) bind.findViewById(R.id.et_drug_num)).setText("30");
		bind.findViewById(R.id.btn_bindImmediately).performClick();
		assertTrue(AppDriver.texts(bind).contains("请选择提醒方式"));
		AppDriver.idle();
		assertFalse(StandInServer.state().rows("binding").toString().contains("D0:39:72:A1:34:02"));
	}

	/** With no monitor in range the scan ends after ten seconds with "not found" and a retry button. */
	@Test
	public void scanWithoutMonitorEndsNotFound() {
		AppDriver.signIn("13900003403", "inhaler3403");
		deviceListedBy(AppDriver.launch(StandardTreatmentActivity.class));
		ConnectEquipmentActivity connect = AppDriver.launch(ConnectEquipmentActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(AppDriver.texts(connect).contains("未找到设备"));
		assertEquals(View.VISIBLE, connect.findViewById(R.id.btn_scan_again).getVisibility());
	}

	/** Job 35: My devices lists the bound monitor; unbinding it removes it here and on the server. */
	@Test
	public void myDevicesUnbindsTheMonitor() {
		AppDriver.signIn("13900003501", "inhaler3501");
		StandardTreatmentActivity treatment = AppDriver.launch(StandardTreatmentActivity.class);
		MonitorEquipmentData monitor = deviceListedBy(treatment);
		monitor.setDevicecode("D0:39:72:A1:35:01");
		monitor.setBluetoothname("INHALER");
		HashMap<String, Object> choice = new HashMap<String, Object>();
		choice.put("drugcount", 30);
		choice.put("uploadnoti", "1");
		new BindDeviceRequest(treatment, choice).execute();
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandInServer.state().rows("binding").toString().contains("D0:39:72:A1:35:01");
			}
		});

		final MyDeviceActivity mine = AppDriver.launch(MyDeviceActivity.class);
		waitForText(mine, monitor.getDevicename());
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pull_list_view)).getRefreshableView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mine.findViewById(R.id.top).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertFalse(StandInServer.state().rows("binding").toString().contains("D0:39:72:A1:35:01"));
	}

	/** Opens the device list of Standard treatment and returns the device it made the current one. */
	private static MonitorEquipmentData deviceListedBy(StandardTreatmentActivity treatment) {
		// the page starts loading 200 ms after it opens
		final long t0 = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		System.out.println("IDLEFOR " + (System.currentTimeMillis() - t0));
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FeeDoctorApplication.getMonitorEquipmentData() != null;
			}
		});
		System.out.println("LISTED " + (System.currentTimeMillis() - t0));
		assertNotNull("standard/devicelist answered", FeeDoctorApplication.getMonitorEquipmentData());
		return FeeDoctorApplication.getMonitorEquipmentData();
	}

	private static Intent started(Activity from) {
		Intent next = AppDriver.nextStarted(from);
		assertNotNull(from.getClass().getSimpleName() + " opened the next screen", next);
		return next;
	}

	private static void waitForText(final Activity activity, final String text) {
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.texts(activity).contains(text);
			}
		});
		assertTrue(activity.getClass().getSimpleName() + " shows " + text + ": " + AppDriver.texts(activity),
				AppDriver.texts(activity).contains(text));
	}
}
