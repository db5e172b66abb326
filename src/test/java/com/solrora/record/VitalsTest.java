package com.solrora.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.BloodPressureAcitvity;
import com.solrora.activity.BloodSugarActivity;
import com.solrora.activity.DiaryEditActivity;
import com.solrora.activity.HeartRateActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.OxygenTherapyActivity;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

/** Job 13: heart rate, blood pressure, blood sugar and oxygen therapy of the day, saved through the diary. */
@RunWith(RobolectricTestRunner.class)
public class VitalsTest {

	/**
	 * Moves a wheel in a dialog straight to an index. The value shown is whatever the wheel lists
	 * there, so callers write the index as the wanted value less an offset (88 - 20), and the
	 * asserts then read that value back.
	 */
	private static void pick(Dialog dialog, int wheelId, int index) {
		((AbstractWheel) dialog.findViewById(wheelId)).setCurrentItem(index);
	}

	/**
	 * Answers the single-wheel picker that the heart-rate and oxygen screens show once launched.
	 * It takes the newest dialog, so it must run right after the launch, before any other dialog
	 * appears. It confirms through the header's right button.
	 */
	private static void confirmNumber(int index) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		pick(dialog, R.id.wv_chooseNotify, index);
		((HeaderView) dialog.findViewById(R.id.headerView)).getRightBtnTv().performClick();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void vitalsAreSavedInTheDiaryAndShownOnTheRecordTab() {
		AppDriver.signIn("13900000013", "pass1234");
		MainActivity main = RecordTab.open();
		String today = RecordTab.DAY.format(new Date());

		main.findViewById(R.id.rl_heartRate).performClick();
		// nextStarted takes the intent the tab's click started. The same intent goes to
		// returnResult, so the tab receives the result of that request.
		Intent started = AppDriver.nextStarted(main);
		HeartRateActivity heart = AppDriver.launch(HeartRateActivity.class, started);
		// Index 68 is expected to hold 88 beats; the assertion reads it back as 88次/分钟 once the
		// result reaches the tab.
		confirmNumber(88 - 20);
		RecordTab.returnResult(main, started, heart);
		assertEquals("88次/分钟", text(main, R.id.tv_heartRateNum));

		main.findViewById(R.id.rl_bloodPressure).performClick();
		started = AppDriver.nextStarted(main);
		BloodPressureAcitvity pressure = AppDriver.launch(BloodPressureAcitvity.class, started);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Both wheels take the value less 40: index 95 gives 135 and index 45 gives 85, shown
		// together as 135/85.
		pick(dialog, R.id.wv_select_high, 135 - 40);
		pick(dialog, R.id.wv_select_low, 85 - 40);
		dialog.findViewById(R.id.tv_confirm).performClick();
		RecordTab.returnResult(main, started, pressure);
		assertEquals("135/85", text(main, R.id.tv_bloodPressureNum));

		main.findViewById(R.id.rl_bloodSugar).performClick();
		started = AppDriver.nextStarted(main);
		BloodSugarActivity sugar = AppDriver.launch(BloodSugarActivity.class, started);
		// The before-meal entry opens the numeric edit screen; its value ends up in the row's
		// bloodsugarfasting field.
		sugar.findViewById(R.id.rl_sugar_before).performClick();
		Intent editIntent = AppDriver.nextStarted(sugar);
		DiaryEditActivity edit = AppDriver.launch(DiaryEditActivity.class, editIntent);
		((EditText) edit.findViewById(R.id.et_num)).setText("6.5");
		edit.findViewById(R.id.btn_confirm).performClick();
		// The edit screen answers the blood-sugar screen, not the tab, and that screen then lists
		// the value with its unit.
		RecordTab.returnResult(sugar, editIntent, edit);
		assertTrue(AppDriver.texts(sugar).contains("6.5 mmol/L"));
		((HeaderView) sugar.findViewById(R.id.headerView)).getChildAt(0).performClick();
		// Leaving through the header's first child returns the blood-sugar screen's result to the
		// tab, which only says the sugar was filled in rather than showing a number.
		RecordTab.returnResult(main, started, sugar);
		assertEquals("已填写", text(main, R.id.tv_bloodSugarNum));

		main.findViewById(R.id.every_oxygen_rl).performClick();
		started = AppDriver.nextStarted(main);
		OxygenTherapyActivity oxygen = AppDriver.launch(OxygenTherapyActivity.class, started);
		// This wheel's offset is 1, so index 2 is 3 hours.
		confirmNumber(3 - 1);
		RecordTab.returnResult(main, started, oxygen);
		assertEquals("3小时", text(main, R.id.every_oxygen_tv));

		JSONObject row = RecordTab.waitForRow("copddiary", "date", today);
		assertEquals("88", row.getString("heartrate"));
		assertEquals("135", row.getString("bloodpressureheight"));
		assertEquals("85", row.getString("bloodpressurelow"));
		assertEquals("6.5", row.getString("bloodsugarfasting"));
		assertEquals("3", row.getString("oxygencure"));
	}

	@Test
	public void bloodSugarMustBeGivenAndWithinOneToEighty() {
		// A phone number of its own gives this test its own account, so ownRows only sees what
		// this test saved.
		AppDriver.signIn("13900000113", "pass1234");
		// The screen is launched directly with a fixed date extra rather than through the tab.
		BloodSugarActivity sugar = AppDriver.launch(BloodSugarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BloodSugarActivity.class).putExtra("date", "2026-01-05"));
		sugar.findViewById(R.id.rl_sugar_after).performClick();
		DiaryEditActivity edit = AppDriver.launch(DiaryEditActivity.class, AppDriver.nextStarted(sugar));
		EditText value = (EditText) edit.findViewById(R.id.et_num);
		// 80.5 lies just above the upper limit of 80 and must be refused with the correct-value
		// message.
		value.setText("80.5");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppDriver.texts(edit).contains("请输入正确的血糖值"));
		// An empty field gets its own message, checked apart from the range message.
		value.setText("");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppDriver.texts(edit).contains("不能为空"));
		// Once the main looper settles, the screen must still be open and the user must have no
		// diary row, so neither refusal saved anything.
		AppDriver.idle();
		assertFalse(edit.isFinishing());
		assertTrue(RecordTab.ownRows("copddiary").isEmpty());

		// a lone dot: typing "." gives "0.", then the "0" is deleted
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)); // the earlier messages are gone
		// Checking that the range message is gone makes sure the later assertion sees a new
		// message caused by the dot, not the one left from 80.5.
		assertFalse(AppDriver.texts(edit).contains("请输入正确的血糖值"));
		value.setText(".");
		value.getText().delete(0, 1);
		// The field must hold just the dot before confirming, or the lone-dot case would not be
		// what gets checked.
		assertEquals(".", value.getText().toString());
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppDriver.texts(edit).contains("请输入正确的血糖值"));
		assertFalse(edit.isFinishing());
	}
}
