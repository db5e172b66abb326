/*
 * Exercises the band SDK end to end. Before each test, connectBand switches on an AceBand through
 * BleAir, binds the SDK to it and waits for the connect callback, and after each test disconnect
 * unbinds and switches every device off. A test loads the band with records, calls one SDK method
 * with an Answer, and blocks in Answer.text until the SDK reports success or failure, failing on
 * the latter. Events the SDK pushes, such as battery level and heart readings, reach a Listener
 * registered with the SDK. The last test calls CommandBuilder directly and compares its packets
 * byte by byte.
 */
package com.solrora.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.task.CommandBuilder;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BindOrUnBindDeviceCallback;
import com.dramerel.aceband.sdk.BleSyncProgressListener;
import com.dramerel.aceband.sdk.DeviceStateListener;
import com.dramerel.aceband.sdk.service.AceBandService;
import com.solrora.AppDriver;
import com.solrora.standin.device.AceBand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The band SDK's commands and their answers, against the band stand-in: what the band dashboard rests
 * on (sync into the SDK's database, sport data, the heart-rate test) and the packets CommandBuilder makes.
 * The SDK connects the band through its own bindDevice here, which the app calls only after the licence
 * check (see BandTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AceBandSdkTest {

	/**
	 * getInstance hands back one shared manager, so every test binds and unbinds the same object.
	 */
	private final AceBandSDKManager sdk = AceBandSDKManager.getInstance();
	private AceBand band;
	/**
	 * The start of today in local time, in milliseconds; band records are placed at offsets from
	 * it, so sums and daily queries fall on today.
	 */
	private long midnight;

	@Before
	public void connectBand() {
		// Calendar.getInstance gives the current time in the default zone; clearing hour, minute,
		// second and millisecond leaves today at 00:00:00.000.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		midnight = c.getTimeInMillis();
		band = BleAir.switchOn(new AceBand("C4:7C:8D:6A:00:32", "ACEBAND"));
		BleAir.serve(AceBandService.class);
		// Both bind callbacks are left empty; the connection is detected through the Listener's
		// connect callback instead.
		sdk.bindDevice(band.getAddress(), band.getName(), new BindOrUnBindDeviceCallback() {
			@Override
			public void onComplete(String deviceId) {
			}

			@Override
			public void onError(String errorMsg) {
			}
		});
		// The wait idles the main looper in 100 ms steps so the SDK's queued work can run and
		// report the connection; polling the flag alone would not advance it.
		final Listener events = listen();
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return events.connected;
			}
		});
		// The result of waitFor is not checked, so this assertion is what fails setup when the
		// band never connects.
		assertTrue("the SDK reports the band connected", events.connected);
	}

	@After
	public void disconnect() {
		sdk.unBindDevice();
		BleAir.switchOffAll();
	}

	@Test
	public void syncStoresTheBandsStepsAndSleepAndSumsTheNight() {
		// Two walks today, 8:00 to 8:30 with 1500 steps and 12:00 to 12:20 with 800; they must
		// come back as two stored records totalling 2300.
		band.addSteps(midnight + 8 * HOUR, midnight + 8 * HOUR + 30 * MINUTE, 1500);
		band.addSteps(midnight + 12 * HOUR, midnight + 12 * HOUR + 20 * MINUTE, 800);
		// The night crosses midnight: light sleep from 23:00 to 00:30, deep from 00:30 to 02:30,
		// then light again until 06:30, which gives deep 120 minutes and light 90 + 240 = 330.
		band.addSleep(midnight - HOUR, midnight + 30 * MINUTE, AceBand.SLEEP_LIGHT);
		band.addSleep(midnight + 30 * MINUTE, midnight + 150 * MINUTE, AceBand.SLEEP_DEEP);
		band.addSleep(midnight + 150 * MINUTE, midnight + 390 * MINUTE, AceBand.SLEEP_LIGHT);

		Answer sync = new Answer();
		sdk.syncAllBandData(sync);
		JSONObject synced = sync.ok();
		assertEquals(2, synced.getJSONArray("steps").size());
		assertEquals(3, synced.getJSONArray("sleeps").size());
		// The SDK's database is queried by the day's start in seconds since the epoch, which is
		// why midnight is divided by 1000.
		List<StepRecord> stored = StepRecordOp.loadDateStepRecordsByUid("", (int) (midnight / 1000));
		assertEquals(2, stored.size());
		assertEquals(2300, stored.get(0).getStep() + stored.get(1).getStep());

		Answer night = new Answer();
		// Asked for the night around the current time, the SDK gives durations in minutes and the
		// sleep start in seconds.
		sdk.getDaySleepInfo(System.currentTimeMillis(), night);
		JSONObject info = night.ok();
		assertEquals(120, info.getIntValue("deepDuration"));
		assertEquals(330, info.getIntValue("lightDuration"));
		// the band's clock is set from the phone's within the second the command takes
		assertEquals((midnight - HOUR) / 1000, info.getLongValue("nightEenterSleepTime"), 1);
	}

	@Test
	public void sportDataDeviceInfoAndBatteryAreReadFromTheBand() {
		band.addSteps(midnight + 9 * HOUR, midnight + 10 * HOUR, 4000);
		Answer sport = new Answer();
		sdk.getNewSportMsg(sport);
		JSONObject data = sport.ok();
		assertEquals(4000, data.getIntValue("steps"));
		// Distance is checked against 4000 × 170 × 0.415 / 100 = 2822 after rounding.
		assertEquals(Math.round(4000 * 170 * 0.415f / 100f), data.getIntValue("distance"));

		Answer info = new Answer();
		sdk.getDeviceInfo(info);
		assertEquals(band.getAddress(), info.ok().getString("deviceId"));

		Answer power = new Answer();
		sdk.getBatteryPower(power);
		// The band reports 80 until told otherwise; setBattery(35, true) must then both push the
		// new level to the listener and make the charge query answer 1.
		assertEquals(80, power.ok().getIntValue("power"));
		// A fresh listener starts with battery -1, so only a push after this point can make it 35.
		final Listener pushes = listen();
		band.setBattery(35, true);
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pushes.battery == 35;
			}
		});
		assertEquals(35, pushes.battery);
		Answer charge = new Answer();
		sdk.queryDeviceIsCharge(charge);
		assertEquals(1, charge.ok().getIntValue("chargingState"));
	}

	@Test
	public void heartRateTestPushesReadingsUntilClosed() {
		// The listener is registered and the band's rate set before the test is opened, so the
		// first pushed reading already carries 88.
		final Listener pushes = listen();
		band.setHeartRate(88);
		Answer open = new Answer();
		// The 3000 passed here appears in the packet check below as 0xB8 0x0B, its two bytes low
		// first.
		sdk.openHeartrateTest(open, 3000);
		assertNotNull(open.ok());
		// isMeasuring reads the band's own state, so this and the check after closing show the
		// commands reached the band, not only that the SDK answered.
		assertTrue(band.isMeasuring());
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pushes.heartRate != null;
			}
		});
		// Each pushed reading is JSON text with the rate under heartRateCount.
		assertEquals(88, JSON.parseObject(pushes.heartRate).getIntValue("heartRateCount"));

		Answer close = new Answer();
		sdk.closeHeartrateTest(close);
		assertNotNull(close.ok());
		assertFalse(band.isMeasuring());
	}

	@Test
	public void heartRatesSyncedFromTheBandKeepTheirValueAndTime() {
		// one two-minute packet: the reading at +10 s is its second, the one at +70 s its eighth
		band.addHeartRate(midnight + 8 * HOUR + 10 * 1000, 72);
		band.addHeartRate(midnight + 8 * HOUR + 70 * 1000, 150);
		Answer sync = new Answer();
		// text() is called only to wait for the sync to finish and to fail on an error; its
		// content is not used.
		sdk.syncHeartRateData(sync);
		sync.text();

		// as the band dashboard reads the day's rates back
		Answer day = new Answer();
		// Times here are seconds from midnight: the window 28800 to 28910 covers 8:00:00 to
		// 8:01:50, so both readings, at 28810 and 28870, fall inside it.
		sdk.getHeartRateDataByTime(midnight + 8 * HOUR, 8 * 3600, 8 * 3600 + 110, day);
		// Maps each stored timestamp to its rate, so each reading is checked at its own second
		// rather than by its order in the answer.
		Map<Integer, Integer> heartAt = new HashMap<Integer, Integer>();
		JSONArray stored = JSON.parseArray(day.text());
		for (int i = 0; i < stored.size(); i++) {
			heartAt.put(stored.getJSONObject(i).getIntValue("ts"), stored.getJSONObject(i).getIntValue("heart"));
		}
		assertEquals(Integer.valueOf(72), heartAt.get(8 * 3600 + 10));
		assertEquals("a rate above 127 at its own time", Integer.valueOf(150), heartAt.get(8 * 3600 + 70));
	}

	@Test
	public void commandPacketsFollowTheBandFormat() {
		byte[] time = CommandBuilder.buildTimeSyncCmd();
		// Bytes 1 to 4 are put back together as a little-endian int, low byte first; & 0xFF stops
		// bytes above 127 from being sign-extended.
		int stamp = (time[1] & 0xFF) | (time[2] & 0xFF) << 8 | (time[3] & 0xFF) << 16 | (time[4] & 0xFF) << 24;
		assertEquals(0x01, time[0]);
		// Allows one second between building the packet and reading the clock again.
		assertTrue(Math.abs(DateTimeUtil.getCurrentDeviceTimeStamp() - stamp) <= 1);
		// 8000 appears as its four little-endian bytes 0x40 0x1F 0 0 and 500 as the two bytes 0xF4
		// 0x01; 170 needs a cast because it is larger than a Java byte's 127.
		assertArrayEquals(new byte[]{0x02, 0x40, 0x1F, 0, 0, (byte) 0xF4, 0x01, (byte) 170, 60, 45, 1},
				CommandBuilder.buildUserInfoCmd(8000, 500, 170f, 60f, 45, "男"));
		// The seven day flags become one bit each, the first entry lowest: with entries 1 and 7
		// set that is 1 + 64 = 0x41.
		assertArrayEquals("Monday and Sunday", new byte[]{0x05, 2, 1, 7, 30, 0x41, 1},
				CommandBuilder.buildAlarmCmd(2, 1, 7, 30, new int[]{1, 0, 0, 0, 0, 0, 1}, true));
		assertArrayEquals(new byte[]{0x15, 1, (byte) 0xB8, 0x0B}, CommandBuilder.buildOpenHeartRateCmd(3000));
		assertArrayEquals(new byte[]{0x17, 1}, CommandBuilder.buildSportSleepSelectCmd(1));

		// After a four-byte header of command, type, packet count and packet index, title and text
		// share 16 bytes: "Title", a 0 separator and ten digits fill them exactly.
		List<byte[]> remind = CommandBuilder.buildTextRemindCmds(3, "0123456789", "Title");
		assertEquals("16 text bytes a packet", 1, remind.size());
		assertArrayEquals(new byte[]{0x12, 3, 1, 1, 'T', 'i', 't', 'l', 'e', 0, '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9'}, remind.get(0));
		// Twelve characters overrun those 16 bytes by two, so a second packet, numbered 2 of 2,
		// carries only 'A' and 'B'.
		List<byte[]> longer = CommandBuilder.buildTextRemindCmds(3, "0123456789AB", "Title");
		assertEquals(2, longer.size());
		assertArrayEquals(new byte[]{0x12, 3, 2, 2, 'A', 'B'}, longer.get(1));
	}

	/**
	 * Millisecond spans used to place band records relative to midnight.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/** Waits for an SDK task's answer on the main thread. */
	private static final class Answer implements BleSyncProgressListener {
		/**
		 * Written by the SDK's callbacks and read by the polling in text(); text() fails if
		 * failure has been set by the time either field is filled.
		 */
		private volatile String success;
		private volatile String failure;

		@Override
		public void onSuccess(String message) {
			success = message;
		}

		@Override
		public void onFailed(String errorMsg) {
			failure = errorMsg;
		}

		@Override
		public void progress(int progress) {
		}

		@Override
		public void syctodayDataOver() {
		}

		/**
		 * Parses the answer as a single JSON object; answers that are arrays are read through
		 * text() instead.
		 */
		JSONObject ok() {
			return JSON.parseObject(text());
		}

		/** The answer as the SDK gives it (a JSON array for record lists). */
		String text() {
			// Waits for whichever callback comes first; if neither arrives, the checks below fail
			// with "no answer".
			AppDriver.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return success != null || failure != null;
				}
			});
			assertEquals("failure", null, failure);
			assertNotNull("no answer", success);
			return success;
		}
	}

	/**
	 * Registers a fresh listener, so its fields hold their defaults and reflect only events after
	 * this call.
	 */
	private Listener listen() {
		Listener listener = new Listener();
		sdk.registerDeviceStateListener(listener);
		return listener;
	}

	private static final class Listener implements DeviceStateListener {
		volatile boolean connected;
		/**
		 * -1 means no battery push has arrived yet, so a genuine reading of 0 is still told apart.
		 */
		volatile int battery = -1;
		volatile String heartRate;

		@Override
		public void connect(String s) {
			connected = true;
		}

		@Override
		public void disConnect(String s) {
		}

		@Override
		public void rssiChange(int rssi) {
		}

		@Override
		public void pushBatteryPower(int power) {
			battery = power;
		}

		@Override
		public void pushHeartRateData(String json) {
			heartRate = json;
		}

		@Override
		public void pushSportData(String json) {
		}

		@Override
		public void takePhoto() {
		}

		@Override
		public void deviceFindPhone() {
		}
	}
}
