/*
 * Tests the COPD diary of a day chosen in the record tab's calendar. recordFragment finds the
 * record fragment so that RecordTab can turn its calendar month before tapping a day. The tests
 * cover saving symptoms and reading them back on a new main screen, a future day that offers
 * nothing to edit, and the editor's rules for the "other" symptom and for leaving with unsaved
 * changes.
 */
package com.solrora.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.CompileCopdDiseaseActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.fragment.RecordCOPDDiseaseFragment;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Job 12: the COPD diary of a day chosen in the record tab's calendar. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/**
	 * The record tab's fragment is found by type among those the activity holds. A test fails here
	 * if the tab was never created.
	 */
	static RecordCOPDDiseaseFragment recordFragment(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof RecordCOPDDiseaseFragment) {
				return (RecordCOPDDiseaseFragment) f;
			}
		}
		throw new AssertionError("no record tab");
	}

	@Test
	public void symptomsOfAChosenDayAreSavedAndReadBack() {
		AppDriver.signIn("13900000012", "pass1234");
		MainActivity main = RecordTab.open();
		// -1 is yesterday. On the first of a month, that day lies in the previous month, so the
		// helper shows the previous month before tapping.
		Calendar day = RecordTab.tapDayFromToday(main, recordFragment(main), -1);
		String date = RecordTab.DAY.format(day.getTime());

		main.findViewById(R.id.havesymptom_rl).performClick();
		Intent edit = AppDriver.nextStarted(main);
		// The editor must receive the tapped day, not today.
		assertEquals(date, edit.getStringExtra("date"));
		CompileCopdDiseaseActivity editor = AppDriver.launch(CompileCopdDiseaseActivity.class, edit);
		editor.findViewById(R.id.cough_rl).performClick();
		editor.findViewById(R.id.edema_rl).performClick();
		((HeaderView) editor.findViewById(R.id.headerView)).getRightBtnTv().performClick();

		JSONObject row = RecordTab.waitForRow("copddiary", "date", date);
		// The two tapped rows are stored comma-joined in the order asserted.
		assertEquals("呼吸困难,双下肢水肿", row.getString("symptomrecord"));
		AppDriver.waitFor(editor::isFinishing);
		assertTrue(editor.isFinishing());
		// The editor's result is delivered with code 0, and the main screen then shows the same
		// symptoms joined by a space.
		shadowOf(main).receiveResult(edit, 0, shadowOf(editor).getResultIntent());
		assertEquals("呼吸困难 双下肢水肿", ((TextView) main.findViewById(R.id.havesymptom_tv)).getText().toString());

		// A new main screen has no local state from the edit, so the text must come back from the
		// server.
		MainActivity again = RecordTab.open();
		RecordTab.tapDayFromToday(again, recordFragment(again), -1);
		assertTrue(AppDriver.shows(again, "呼吸困难,双下肢水肿"));
	}

	@Test
	public void aFutureDayHasNoDiaryToEdit() {
		AppDriver.signIn("13900000112", "pass1234");
		MainActivity main = RecordTab.open();
		// Two days ahead is in the future, and the month turns first if that day falls in the next
		// month.
		RecordTab.tapDayFromToday(main, recordFragment(main), 2);
		assertTrue(AppDriver.texts(main).contains("当天暂无记录"));
		assertFalse(main.findViewById(R.id.havesymptom_rl).isShown());
	}

	@Test
	public void anOtherSymptomNeedsItsTextAndLeavingUnsavedAsks() {
		AppDriver.signIn("13900000112", "pass1234");
		// The editor is launched directly with a fixed date, without any calendar.
		Intent edit = new Intent().putExtra("TYPE", RecordCOPDDiseaseFragment.TYPE_MEDICINE).putExtra("date", "2026-01-05");
		CompileCopdDiseaseActivity editor = AppDriver.launch(CompileCopdDiseaseActivity.class,
				edit.setClass(RuntimeEnvironment.getApplication(), CompileCopdDiseaseActivity.class));
		editor.findViewById(R.id.other_rl).performClick();
		// Ticking "other" without its text shows a prompt and leaves the box unticked.
		assertTrue(AppDriver.texts(editor).contains("请填写其他症状"));
		assertFalse(((CheckBox) editor.findViewById(R.id.other_cb)).isChecked());

		editor.findViewById(R.id.chest_pain_rl).performClick();
		((HeaderView) editor.findViewById(R.id.headerView)).getChildAt(0).performClick();
		assertFalse(editor.isFinishing());
		assertTrue(RecordTab.dialogTexts().contains("修改尚未保存，确定退出？"));
	}
}
