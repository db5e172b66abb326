/*
 * Robolectric tests of the inhaler monitor served by GattAppService. They cover listing it in
 * Standard treatment, prescribing its medicine, switching Bluetooth on, scanning, binding with a
 * dose count and reminder, syncing stored uses, listing the records and unbinding from My devices.
 * Helpers send the app's own save and bind requests to set up server state directly, and
 * deviceListedBy waits until the device list has made a device current. Each test clears the
 * current device and serves GattAppService before it starts, and switches all BleAir peripherals
 * off afterwards. Waits go through AppDriver, and StandInServer's rows show what reached the
 * server.
 */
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
import android.view.ViewGroup;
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
import com.solrora.activity.PrescribedMedicationListActivity;
import com.solrora.activity.StandardTreatmentActivity;
import com.solrora.activity.SyncDeviceInfoActivity;
import com.solrora.auth.UserSession;
import com.solrora.blueTooth.GattAppService;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.request.BindDeviceRequest;
import com.solrora.request.SavePrescribedMedicationRequest;
import com.solrora.standin.StandInServer;
import com.solrora.standin.device.InhalerMonitor;

import org.junit.After;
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
		// Clearing first makes deviceListedBy wait for this test's device list rather than pass on
		// one left by an earlier test.
		FeeDoctorApplication.setMonitorEquipmentData(null);
		BleAir.serve(GattAppService.class);
	}

	@After
	public void switchOff() {
		BleAir.switchOffAll();
	}

	/** Job 34: a bought monitor, its medicine chosen, Bluetooth switched on, the monitor bound, its uses synced and listed. */
	@Test
	public void inhalerMonitorIsBoundSyncedAndItsUsesListed() {
		AppDriver.signIn("13900003401", "inhaler3401");
		// Set on the server before Standard treatment loads, so its device list reflects this
		// user.
		StandInServer.state().setBought(UserSession.getUserId(), "M01");
		StandardTreatmentActivity treatment = AppDriver.launch(StandardTreatmentActivity.class);
		MonitorEquipmentData monitor = deviceListedBy(treatment);
		assertTrue(monitor.isDeviceCough());
		// The medicine is prescribed before the medicine list opens, so the later wait for its
		// name can pass.
		prescribe(treatment, monitor.getMedicinecode());
		// The monitor is switched on with three stored uses, made three, two and one hour ago,
		// before the app connects; these are what the sync hands over.
		final InhalerMonitor inhaler = BleAir.switchOn(new InhalerMonitor("D0:39:72:A1:34:01", "INHALER"));
		long now = System.currentTimeMillis();
		inhaler.use(now - 3 * 3600 * 1000L);
		inhaler.use(now - 2 * 3600 * 1000L);
		inhaler.use(now - 3600 * 1000L);

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth off, the monitor row's path goes through OpenBluetoothActivity, whose
		// enable request is answered by hand below.
		shadowOf(adapter).setEnabled(false);
		((ViewGroup) treatment.findViewById(R.id.monitorListView)).getChildAt(0).performClick();
		PrescribedMedicationListActivity medicines = AppDriver.follow(treatment, PrescribedMedicationListActivity.class);
		waitForText(medicines, monitor.getMedicinename());
		ListView list = ((PullToRefreshListView) medicines.findViewById(R.id.lv_medicine_list)).getRefreshableView();
		// Position getHeaderViewsCount() is the first medicine row, because the list's adapter
		// counts the pull-to-refresh header first; that row's view is built and clicked directly.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		OpenBluetoothActivity open = AppDriver.follow(medicines, OpenBluetoothActivity.class);
		open.findViewById(R.id.btn_confirm).performClick();
		Intent enable = shadowOf(open).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// The adapter comes on before the result is delivered, the same order that
		// BleAir.switchBluetoothOnFrom keeps.
		shadowOf(adapter).setEnabled(true);
		shadowOf(open).receiveResult(enable, Activity.RESULT_OK, null);
		final ConnectEquipmentActivity connect = AppDriver.follow(open, ConnectEquipmentActivity.class);

		// The advertisement goes out once the connect screen's scan is running, and idling then
		// fills the device dialog.
		BleAir.advertise(inhaler);
		AppDriver.idle();
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_ble);
		shadowOf(devices).performItemClick(0);
		final BindMonitorQuipMentActivity bind = AppDriver.follow(connect, BindMonitorQuipMentActivity.class);
		// The bind screen counts as ready once its "90%" text appears; the dose count of 120 is
		// then typed in.
		waitForText(bind, "90%");
		((EditText) bind.findViewById(R.id.et_drug_num)).setText("120");
		bind.findViewById(R.id.rl_upload_data).performClick();
		// The upload row's dialog sets the reminder choice; without it binding stops at the
		// reminder prompt, as bindScreenAsksForDoseCountAndReminder shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		bind.findViewById(R.id.btn_bindImmediately).performClick();

		final SyncDeviceInfoActivity sync = AppDriver.follow(bind, SyncDeviceInfoActivity.class);
		// The binding is already on the server when the sync screen launches, so its rows contain
		// the monitor's address.
		assertTrue(StandInServer.state().rows("binding").toString().contains(inhaler.getAddress()));
		waitForText(sync, "数据同步成功");
		// 117 is the 120 doses typed on the bind screen less the 3 uses synced.
		assertTrue("120 doses less the 3 synced", AppDriver.texts(sync).contains("117"));
		assertTrue(AppDriver.texts(sync).contains("3喷"));
		// After the sync the monitor holds no stored uses; they were moved off it.
		assertEquals("the monitor handed its uses over", 0, inhaler.storedUses());
		// The clock is set asynchronously during the sync, and the wait ends once the monitor
		// reports it set.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return inhaler.isClockSet();
			}
		});
		assertTrue("the monitor's clock was set from the server's", inhaler.isClockSet());
		// A use while still connected reaches the open sync screen: the count falls from 117 to
		// 116 and the use total goes from 3 to 4.
		inhaler.use(System.currentTimeMillis());
		waitForText(sync, "116");
		assertTrue("a puff while connected is one use", AppDriver.texts(sync).contains("4喷"));

		sync.findViewById(R.id.rl_upload_data).performClick();
		DrugRecordListActivity records = AppDriver.follow(sync, DrugRecordListActivity.class);
		waitForText(records, monitor.getMedicinename() + " 使用3次");
	}

	/** A use list that cannot be loaded says so, and stays ready for another pull. */
	@Test
	public void drugRecordListThatFailsToLoadSaysSo() {
		AppDriver.signIn("13900003406", "inhaler3406");
		deviceListedBy(AppDriver.launch(StandardTreatmentActivity.class));
		DrugRecordListActivity records = AppDriver.launch(DrugRecordListActivity.class);
		AppDriver.passTimeUntil(() -> true);
		// With the server stopped, the pull-to-refresh below gets no answer and the screen must
		// show the load-failure string.
		StandInServer.stop();
		((PullToRefreshListView) records.findViewById(R.id.lv_drug_record)).setRefreshing();
		waitForText(records, records.getString(R.string.toast_load_fail));
	}

	/** The bind screen asks for the daily count and a reminder choice before it binds. */
	@Test
	public void bindScreenAsksForDoseCountAndReminder() {
		AppDriver.signIn("13900003402", "inhaler3402");
		// Gives the current device an address, so the server's rows would contain it if binding
		// went through.
		deviceListedBy(AppDriver.launch(StandardTreatmentActivity.class)).setDevicecode("D0:39:72:A1:34:02");
		BindMonitorQuipMentActivity bind = AppDriver.launch(BindMonitorQuipMentActivity.class);
		// The first tap, with no dose count, only prompts; the second, with 30 doses but no
		// reminder chosen, prompts again.
		bind.findViewById(R.id.btn_bindImmediately).performClick();
		assertTrue(AppDriver.texts(bind).contains("请输入用药次数"));
		((EditText) bind.findViewById(R.id.et_drug_num)).setText("30");
		bind.findViewById(R.id.btn_bindImmediately).performClick();
		assertTrue(AppDriver.texts(bind).contains("请选择提醒方式"));
		// Idling first lets any request the taps posted finish before the server rows are checked.
		AppDriver.idle();
		assertFalse(StandInServer.state().rows("binding").toString().contains("D0:39:72:A1:34:02"));
	}

	/** With no monitor in range the scan ends after ten seconds with "not found" and a retry button. */
	@Test
	public void scanWithoutMonitorEndsNotFound() {
		AppDriver.signIn("13900003403", "inhaler3403");
		deviceListedBy(AppDriver.launch(StandardTreatmentActivity.class));
		ConnectEquipmentActivity connect = AppDriver.launch(ConnectEquipmentActivity.class);
		// Eleven seconds of main-looper time go past the ten-second scan with nothing advertised.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(AppDriver.texts(connect).contains("未找到设备"));
		assertEquals(View.VISIBLE, connect.findViewById(R.id.btn_scan_again).getVisibility());
	}

	/** Job 34, a bound monitor: its row in Standard treatment connects it by name and goes straight to syncing. */
	@Test
	public void boundMonitorSyncsFromStandardTreatment() {
		AppDriver.signIn("13900003404", "inhaler3404");
		// The monitor is bound on the server through the bind request, then the current device is
		// cleared so the next Standard treatment load must fetch it again, with its bound flag.
		bindOnServer(AppDriver.launch(StandardTreatmentActivity.class), "D0:39:72:A1:34:04");
		FeeDoctorApplication.setMonitorEquipmentData(null);
		StandardTreatmentActivity treatment = AppDriver.launch(StandardTreatmentActivity.class);
		assertTrue(deviceListedBy(treatment).isBind());
		assertTrue(AppDriver.texts(treatment).contains("已绑定"));
		((ViewGroup) treatment.findViewById(R.id.monitorListView)).getChildAt(0).performClick();
		ConnectEquipmentActivity connect = AppDriver.follow(treatment, ConnectEquipmentActivity.class);
		// No device is picked from a dialog here: the connect screen goes from the advertisement
		// straight to the sync screen.
		BleAir.advertise(BleAir.switchOn(new InhalerMonitor("D0:39:72:A1:34:04", "INHALER")));
		SyncDeviceInfoActivity sync = AppDriver.follow(connect, SyncDeviceInfoActivity.class);
		waitForText(sync, "数据同步成功");
	}

	/** Job 35: My devices lists the bound monitor; unbinding it removes it here and on the server. */
	@Test
	public void myDevicesUnbindsTheMonitor() {
		AppDriver.signIn("13900003501", "inhaler3501");
		MonitorEquipmentData monitor = bindOnServer(AppDriver.launch(StandardTreatmentActivity.class), "D0:39:72:A1:35:01");

		final MyDeviceActivity mine = AppDriver.launch(MyDeviceActivity.class);
		waitForText(mine, monitor.getDevicename());
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pull_list_view)).getRefreshableView();
		// The unbind button of the first device row is clicked on a view built from the adapter,
		// and the dialog's OK confirms it.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// The row count is checked only after the top view has turned visible.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mine.findViewById(R.id.top).getVisibility() == View.VISIBLE;
			}
		});
		// Data rows are the adapter count less headers and footers, and none may remain.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertFalse(StandInServer.state().rows("binding").toString().contains("D0:39:72:A1:35:01"));
	}

	/** Adds the medicine to the user's prescribed medicines with the app's save request, as the edit screen sends it. */
	private static void prescribe(Activity context, final String medicinecode) {
		HashMap<String, Object> medicine = new HashMap<String, Object>();
		// The map holds the fields the save request sends, with the medicine code taken from the
		// listed monitor.
		medicine.put("prescribedcode", "0");
		medicine.put("medicinecode", medicinecode);
		medicine.put("asneed", "1");
		new SavePrescribedMedicationRequest(context, medicine).execute();
		// The request runs asynchronously; the wait ends when a prescribed row on the server
		// contains the user's id, matched as text.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandInServer.state().rows("prescribed").toString().contains(UserSession.getUserId());
			}
		});
	}

	/** Binds the listed monitor with the app's bind request, as the bind screen sends it. */
	private static MonitorEquipmentData bindOnServer(StandardTreatmentActivity treatment, final String address) {
		MonitorEquipmentData monitor = deviceListedBy(treatment);
		// The address and Bluetooth name are set on the listed device before the bind request is
		// sent, and that same device is returned to callers.
		monitor.setDevicecode(address);
		monitor.setBluetoothname("INHALER");
		HashMap<String, Object> choice = new HashMap<String, Object>();
		// A dose count of 30 and a reminder choice, the two things the bind screen requires before
		// it binds.
		choice.put("drugcount", 30);
		choice.put("uploadnoti", "1");
		new BindDeviceRequest(treatment, choice).execute();
		// The wait ends when the server's binding rows contain the address, matched as text.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StandInServer.state().rows("binding").toString().contains(address);
			}
		});
		return monitor;
	}

	/** Opens the device list of Standard treatment and returns the device it made the current one. */
	private static MonitorEquipmentData deviceListedBy(StandardTreatmentActivity treatment) {
		// the page starts loading 200 ms after it opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The current device is cleared before each test, so this wait only passes once the list
		// loaded here has set it.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FeeDoctorApplication.getMonitorEquipmentData() != null;
			}
		});
		assertNotNull("standard/devicelist answered", FeeDoctorApplication.getMonitorEquipmentData());
		return FeeDoctorApplication.getMonitorEquipmentData();
	}

	private static void waitForText(final Activity activity, final String text) {
		// AppDriver.shows is called first; the assertion then checks the text again, and its
		// message lists every text on screen so that a failure shows what was there.
		AppDriver.shows(activity, text);
		assertTrue(activity.getClass().getSimpleName() + " shows " + text + ": " + AppDriver.texts(activity),
				AppDriver.texts(activity).contains(text));
	}
}
