package com.dramerel.aceband.ble.net.pub;

import static org.junit.Assert.assertEquals;

import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.StepRecordOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

/** The band data upload, one request per day: a day the server took is marked synced, the others stay to be sent. */
@RunWith(RobolectricTestRunner.class)
public class DateUploadCallbackTest {

	@Test
	public void onlyTheUploadedDayIsMarkedSynced() throws Exception {
		String uid = "10000000077";
		int day = 1765728000, nextDay = day + 24 * 60 * 60;
		StepRecordOp.saveStepRecordList(Arrays.asList(
				new StepRecord("s1", "dev", day, day + 600, day + 1200, 300, 0, uid),
				new StepRecord("s2", "dev", nextDay, nextDay + 600, nextDay + 1200, 400, 0, uid)));
		Constructor<UploadDataTask> task = UploadDataTask.class.getDeclaredConstructor(String.class);
		task.setAccessible(true);
		// the first day's upload is answered; the next day's is still on its way
		new DateUploadCallback(new OneDateUploader(task.newInstance(uid), day, null, null, null)).onComplete();
		List<StepRecord> unsynced = StepRecordOp.getNoSyncStepRecordsByUid(uid);
		assertEquals(1, unsynced.size());
		assertEquals("s2", unsynced.get(0).getId());
	}
}
