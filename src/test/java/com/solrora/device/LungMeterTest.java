/*
 * Runs a lung-function measurement from the screen where it is started, through Bluetooth and the
 * connect screen, to the result screen. The meter is a LungMeter switched on and advertised
 * through BleAir. The tests then check the row uploaded to StandInServer's "lung" table and what
 * the lung-function screen reads back. Before each test the application's monitor data is cleared
 * and GattAppService is served, and afterwards every device is switched off. Launched with a
 * PeakFlowData extra, the result screen shows and uploads a reading without any device, which
 * measured() and the prediction test rely on.
 */
package com.solrora.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.AppDriver;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.ConnectLungEquipmentActivity;
import com.solrora.activity.LungFucationActivity;
import com.solrora.activity.OpenBluetoothActivity;
import com.solrora.auth.UserSession;
import com.solrora.blueTooth.GattAppService;
import com.solrora.mode.PeakFlowData;
import com.solrora.standin.StandInServer;
import com.solrora.standin.device.LungMeter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Job 14: a lung-function test measured on the meter's stand-in, uploaded and read back. */
@RunWith(RobolectricTestRunner.class)
public class LungMeterTest {

	@Before
	public void serveGatt() {
		// Resets the application-wide monitor data to null before each test, so nothing set by an
		// earlier test remains in it.
		FeeDoctorApplication.setMonitorEquipmentData(null);
		BleAir.serve(GattAppService.class);
	}

	@After
	public void switchOff() {
		BleAir.switchOffAll();
	}

	private static LungFucationActivity lungScreen() {
		// as the record tab's lung-function row opens it
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LungFucationActivity.class).putExtra("from", 1);
		LungFucationActivity lung = AppDriver.launch(LungFucationActivity.class, intent);
		// Runs the main looper for 400 ms, so the screen's first load is handled before the caller
		// inspects it.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return lung;
	}

	private static List<String> rows(final Activity screen) {
		// Waits until the content area is visible before reading, so the caller gets the loaded
		// rows and not an empty screen.
		AppDriver.waitFor(() -> screen.findViewById(R.id.rl_content).isShown());
		return AppDriver.texts(screen);
	}

	/** From the lung-function screen's "start test": Bluetooth switched on, the meter found, picked and connected. */
	private static ConnectLungEquipmentActivity connectMeter(LungFucationActivity lung, LungMeter meter) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is switched off first, so the start button has to go through
		// OpenBluetoothActivity, which BleAir then switches on.
		shadowOf(adapter).setEnabled(false);
		lung.findViewById(R.id.btn_starttest).performClick();
		OpenBluetoothActivity open = BleAir.switchBluetoothOnFrom(lung);
		Intent connectIntent = AppDriver.nextStarted(open);
		assertEquals(ConnectLungEquipmentActivity.class.getName(), connectIntent.getComponent().getClassName());
		ConnectLungEquipmentActivity connect = AppDriver.launch(ConnectLungEquipmentActivity.class, connectIntent);

		// The meter is switched on and advertised only once the connect screen is up, so it
		// appears in that screen's device list.
		BleAir.advertise(BleAir.switchOn(meter));
		AppDriver.idle();
		// Picks position 0 of the device list in the latest dialog, which starts the connection to
		// the advertised meter.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_ble)).performItemClick(0);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(connect).contains("连接成功，请对着肺功能仪用力吹气")));
		return connect;
	}

	@Test
	public void aBlowOnTheMeterIsShownUploadedAndReadBack() {
		AppDriver.signIn("13900000014", "pass1234");
		// a lung-function screen opened before and left with the back key
		ActivityController<LungFucationActivity> left = Robolectric.buildActivity(LungFucationActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LungFucationActivity.class).putExtra("from", 1)).setup();
		// Backing out of and destroying a first screen means the one opened next follows a
		// lung-function screen that has gone through its whole lifecycle.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		LungFucationActivity lung = lungScreen();
		// With no test recorded yet, the screen shows its no-test image.
		assertTrue(AppDriver.waitFor(() -> lung.findViewById(R.id.iv_notest).isShown()));
		LungMeter meter = new LungMeter("C8:FD:19:4A:14:01", "SPIRO", "SPIRO1401");
		ConnectLungEquipmentActivity connect = connectMeter(lung, meter);

		// PEF 420, FEV1 2.35 and FVC 3.1: FEV1/FVC is 75.8%, shown as 75% and stored as ratio
		// "75", because the fraction is dropped.
		meter.blow(420, 2.35f, 3.1f);
		LungFucationActivity result = AppDriver.launch(LungFucationActivity.class, AppDriver.nextStarted(connect));
		List<String> shown = AppDriver.texts(result);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("420", "2.35", "3.10", "75%")));
		// The measurement time is the text right after its label, and it must begin with today's
		// date.
		String when = shown.get(shown.indexOf("测量时间：") + 1);
		assertTrue(when, when.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// The upload is awaited by polling the server for a lung row that belongs to this user.
		assertTrue(AppDriver.waitFor(() -> ownLung() != null));
		JSONObject row = ownLung();
		assertEquals("420", row.getString("measuredpef"));
		assertEquals("75", row.getString("ratio"));
		// 确定 closes the result and the screen the test was started from
		result.findViewById(R.id.btn_starttest).performClick();
		assertTrue(lung.isFinishing());

		// A newly opened lung-function screen must list the same values, read back from the
		// server.
		List<String> readBack = rows(lungScreen());
		assertTrue(readBack.toString(), readBack.containsAll(Arrays.asList("420", "2.35", "3.10", "75%")));
	}

	@Test
	public void aBlowTheMeterCouldNotTakeAsksForAnother() {
		AppDriver.signIn("13900000114", "pass1234");
		LungMeter meter = new LungMeter("C8:FD:19:4A:14:02", "SPIRO", "SPIRO1402");
		ConnectLungEquipmentActivity connect = connectMeter(lungScreen(), meter);
		// A blow of all zeros is refused: the connect screen asks for another and stays open, and
		// the next valid blow starts the result screen.
		meter.blow(0, 0f, 0f);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(connect).contains("测量无效，请重新吹气")));
		assertFalse(connect.isFinishing());
		meter.blow(380, 2.0f, 2.9f);
		assertEquals(LungFucationActivity.class.getName(), AppDriver.nextStarted(connect).getComponent().getClassName());
	}

	@Test
	public void predictedValuesAndPercentagesFollowSexAgeAndHeight() {
		AppDriver.signIn("13900000214", "pass1234");
		// Sex, age and height are set in the session before the result screen is launched, and
		// relaunching after changing them changes the predicted values shown.
		UserSession.setSex("男");
		UserSession.setAge("60");
		UserSession.setHeight("170");
		PeakFlowData reading = new PeakFlowData();
		reading.pef = 420;
		reading.fev1 = 2.35f;
		reading.fvc = 3.1f;
		// Percentages are measured over predicted with the fraction dropped: 420/457 is 91.9% and
		// shows 91%, 2.35/2.99 is 78.6% and shows 78%, 3.1/3.91 is 79.3% and shows 79%.
		LungFucationActivity result = AppDriver.launch(LungFucationActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LungFucationActivity.class).putExtra("PeakFlowData", reading));
		// PEF 75.6 + 20.4a - 0.41a² + 0.002a³ + 1.19h = 457; FEV1 0.04525h - 0.03509a - 2.59946 = 2.99;
		// the third row's prediction -3.091 + 0.72 - 0.02a + 0.044h = 3.91
		assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).containsAll(
				Arrays.asList("457", "91%", "2.99", "78%", "3.91", "79%")));

		// The same reading is launched again for a different person; only the two predictions are
		// checked this time.
		UserSession.setSex("女");
		UserSession.setAge("12");
		UserSession.setHeight("150");
		result = AppDriver.launch(LungFucationActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LungFucationActivity.class).putExtra("PeakFlowData", reading));
		// under 18 years: PEF 4.94h - 399.8 = 341 (to 15 years); FEV1 0.788 * (h/100)^2.73 = 2.38
		assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).containsAll(Arrays.asList("341", "2.38")));
	}

	@Test
	public void aRefreshShowsTheNewestTestInPlaceOfTheOneShown() {
		AppDriver.signIn("13900000314", "pass1234");
		// The first test is stored through the result screen before the list is opened, and the
		// second only after the list has shown the first.
		measured(420, 2.35f, 3.1f);
		LungFucationActivity lung = lungScreen();
		assertTrue(rows(lung).containsAll(Arrays.asList("420", "2.35", "3.10")));
		measured(380, 2.0f, 2.9f);
		((PullToRefreshScrollView) lung.findViewById(R.id.pull_refreshview)).setRefreshing();
		// setRefreshing starts the reload a pull would start, and the wait ends once the newer PEF
		// is on screen.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lung).contains("380")));
		List<String> shown = AppDriver.texts(lung);
		// The newest test replaces the shown one instead of being added below it; 2.0/2.9 is
		// 68.97%, shown as 68%.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("380", "2.00", "2.90", "68%")) && !shown.contains("420"));
	}

	/** A reading shown on the result screen, which uploads it. */
	private static void measured(int pef, float fev1, float fvc) {
		PeakFlowData reading = new PeakFlowData();
		reading.pef = pef;
		reading.fev1 = fev1;
		reading.fvc = fvc;
		AppDriver.launch(LungFucationActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LungFucationActivity.class).putExtra("PeakFlowData", reading));
		// Waits until the server holds a lung row with this PEF; the row is matched by PEF only,
		// not by user.
		assertTrue(AppDriver.waitFor(() -> StandInServer.state().rows("lung").stream()
				.anyMatch(row -> String.valueOf(pef).equals(row.getString("measuredpef")))));
	}

	private static JSONObject ownLung() {
		for (JSONObject row : StandInServer.state().rows("lung")) {
			// Returns the first lung row whose usercode is the signed-in user's id, or null while
			// nothing has been uploaded.
			if (UserSession.getUserId().equals(row.getString("usercode"))) {
				return row;
			}
		}
		return null;
	}
}
