/*
 * Robolectric tests of the wristband screens: the dashboard reached from the main screen's header,
 * the introduction screen's bind and buy buttons, and the scan-and-pick flow that ends at the
 * SDK's refused licence check. Each test signs in, launches a screen through AppDriver and follows
 * the intents that screen starts. It then waits on FeeDoctorApplication's current device, a toast
 * or the server's binding rows. The @Before hook clears the current device, so a wait for it only
 * passes once a screen has loaded it again. The @After hook switches off every BleAir peripheral,
 * so none of them outlives its test.
 */
package com.solrora.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.solrora.AppDriver;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.AceBandActivity2;
import com.solrora.activity.AceBandIntroduceActivity;
import com.solrora.activity.BuyEquipmentActivity;
import com.solrora.activity.ConnectAceBandEquipmentActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.OpenBluetoothActivity;
import com.solrora.standin.StandInServer;
import com.solrora.standin.device.AceBand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The band as the app reaches it: its dashboard from the rehab tab header, and binding it, which the band
 * SDK's licence check (a licence server that refuses) stops before anything is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

	/**
	 * Runs before each test; without it, a current device left by another test would satisfy the
	 * non-null waits at once.
	 */
	@Before
	public void noDeviceChosen() {
		FeeDoctorApplication.setMonitorEquipmentData(null);
	}

	@After
	public void switchOff() {
		// BleAir keeps switched-on peripherals in a static list; emptying it here keeps one test's
		// band from answering scans or GATT connections in the next.
		BleAir.switchOffAll();
	}

	/** Job 32: header "手环" opens the dashboard; with no band bound it shows it unconnected. */
	@Test
	public void dashboardFromRehabHeaderShowsTheUnboundBandAndLeadsToBinding() {
		AppDriver.signIn("13900003201", "band3201");
		MainActivity main = AppDriver.launch(MainActivity.class);
		// The header's right button is what starts the dashboard; Robolectric only records started
		// intents, so the next line takes that intent and launches the activity by hand.
		MainActivity.getHeaderView().getRightBtnTv().performClick();
		final AceBandActivity2 dashboard = AppDriver.launch(AceBandActivity2.class, AppDriver.nextStarted(main));
		// The dashboard fetches the device list asynchronously, and the wait ends once a current
		// device has been stored.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FeeDoctorApplication.getMonitorEquipmentData() != null;
			}
		});
		assertTrue("the band from standard/devicelist is the current device",
				FeeDoctorApplication.getMonitorEquipmentData().isAceBand());
		assertFalse(FeeDoctorApplication.getMonitorEquipmentData().isBind());
		assertTrue(AppDriver.texts(dashboard).contains("手环未连接"));
		assertEquals("心率", text(dashboard, R.id.tv_topName));
		// With nothing bound there is no reading, so the heart-rate value stays at "0".
		assertEquals("0", text(dashboard, R.id.tv_topValue));

		// The sleep row swaps the top panel: its title changes and the sleep layout becomes
		// visible.
		dashboard.findViewById(R.id.rl_sleep).performClick();
		assertEquals("睡眠", text(dashboard, R.id.tv_topName));
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_sleep).getVisibility());

		// Tapping the connection status of an unbound band leads to the introduction screen, where
		// binding starts.
		dashboard.findViewById(R.id.rl_connectStatus).performClick();
		assertEquals(AceBandIntroduceActivity.class.getName(),
				AppDriver.nextStarted(dashboard).getComponent().getClassName());
	}

	/** Job 33: scan finds the band, picking it asks the SDK's licence server, which refuses; nothing is bound. */
	@Test
	public void bindingTheBandStopsAtTheRefusedLicence() {
		AppDriver.signIn("13900003301", "band3301");
		// The band is switched on before any screen opens, so a GATT client opened to its address
		// reaches it; it is not advertising yet.
		AceBand band = BleAir.switchOn(new AceBand("C4:7C:8D:6A:33:01", "ACEBAND"));
		AceBandIntroduceActivity intro = AppDriver.launch(AceBandIntroduceActivity.class);
		intro.findViewById(R.id.btn_connectBand).performClick();
		Intent next = AppDriver.nextStarted(intro);
		assertEquals("Bluetooth is on, so the connect screen comes next",
				ConnectAceBandEquipmentActivity.class.getName(), next.getComponent().getClassName());
		final ConnectAceBandEquipmentActivity connect = AppDriver.launch(ConnectAceBandEquipmentActivity.class, next);
		assertTrue(AppDriver.texts(connect).contains("请打开手环并靠近手机"));

		// The advertisement goes out only after the connect screen is up, because BleAir reports
		// the band just to scans running at that moment.
		BleAir.advertise(band);
		// Lets the work posted by the scan callbacks run, so the device dialog gets filled.
		AppDriver.idle();
		// Found devices appear in the list of the latest dialog, and exactly one row must be
		// there.
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_ble);
		assertEquals(1, devices.getAdapter().getCount());
		// Picking the row starts the SDK's licence check against its server.
		shadowOf(devices).performItemClick(0);
		// The licence answer comes back asynchronously; the wait ends at the first toast, whose
		// text is checked next.
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("验证出错", ShadowToast.getTextOfLatestToast());
		// The SDK manager is a singleton, and its bind flag staying false shows the refusal
		// stopped binding.
		assertFalse(AceBandSDKManager.getInstance().isHasBindDevice());
		assertEquals("no licence answer is kept", "", PrefUtil.readPreference("key_appidresult", ""));

		// Advances the main looper 11 seconds, past the connect screen's wait for a connection, so
		// it shows its failure text and the scan-again button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(AppDriver.texts(connect).contains("连接失败"));
		assertEquals(View.VISIBLE, connect.findViewById(R.id.btn_scan_again).getVisibility());
		// The server's binding rows are searched as text for the band's address; indexOf gives -1
		// only if no bind request carried it.
		assertTrue("no bind request reached the server",
				StandInServer.state().rows("binding").toString().indexOf(band.getAddress()) < 0);
	}

	/** Job 33 with Bluetooth off and no device data held: once Bluetooth is switched on, the band scan opens. */
	@Test
	public void switchingBluetoothOnToBindTheBandGoesOnToTheBandScan() {
		AppDriver.signIn("13900003303", "band3303");
		// With the adapter off, the connect button starts OpenBluetoothActivity instead of the
		// connect screen.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		AceBandIntroduceActivity intro = AppDriver.launch(AceBandIntroduceActivity.class);
		intro.findViewById(R.id.btn_connectBand).performClick();
		// switchBluetoothOnFrom confirms the prompt, turns the adapter on and answers the enable
		// request with RESULT_OK.
		OpenBluetoothActivity open = BleAir.switchBluetoothOnFrom(intro);
		// One second of main-looper time lets the activity act on that result and start the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ConnectAceBandEquipmentActivity.class.getName(),
				shadowOf(open).getNextStartedActivity().getComponent().getClassName());
		// The Bluetooth screen finishes itself after handing on, so it is not left on the back
		// stack.
		assertTrue(open.isFinishing());
	}

	/** Job 33: the introduction's buy button opens the band's shop page. */
	@Test
	public void buyButtonOpensTheBandShopPage() {
		AppDriver.signIn("13900003302", "band3302");
		MainActivity main = AppDriver.launch(MainActivity.class);
		MainActivity.getHeaderView().getRightBtnTv().performClick();
		// This dashboard is opened only so that it loads the current device, whose buy URL is what
		// the buy page must load.
		AppDriver.launch(AceBandActivity2.class, AppDriver.nextStarted(main));
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FeeDoctorApplication.getMonitorEquipmentData() != null;
			}
		});
		AceBandIntroduceActivity intro = AppDriver.launch(AceBandIntroduceActivity.class);
		intro.findViewById(R.id.btn_buyBand).performClick();
		BuyEquipmentActivity buy = AppDriver.launch(BuyEquipmentActivity.class, AppDriver.nextStarted(intro));
		WebView page = (WebView) buy.findViewById(R.id.instruction_wv);
		assertNotNull(page);
		// The loaded page is exactly the current device's buy URL, and the next check pins that
		// URL to the server's buy page path.
		assertEquals(FeeDoctorApplication.getMonitorEquipmentData().getTobuyurl(), shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("upload/device/buy.html"));
		assertTrue(AppDriver.texts(buy).contains("购买手环"));
	}

	/**
	 * Reads a view's text by id; if the view is not a TextView, the cast throws
	 * ClassCastException, and if there is no view, a NullPointerException follows.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
