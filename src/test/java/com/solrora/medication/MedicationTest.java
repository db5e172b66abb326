/*
 * Robolectric tests that drive the medication screens through their views, then check both what
 * the screens show and what Med.mine returns for the signed-in account. Each test signs in a fresh
 * account and may seed data with Med.post. It then clicks buttons, turns dialog wheels and moves
 * into each activity a click starts with AppDriver.follow or AppDriver.launch. Loads and saves
 * that finish later are awaited with AppDriver.passTimeUntil before any assertion reads a list or
 * a finishing flag. The record screen opened last is kept in a field, so the failed-save test can
 * look for its message there.
 */
package com.solrora.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.EditPrescribedMedicationActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MedicineWareHouse;
import com.solrora.activity.MyAcuteDrugSelectActivity;
import com.solrora.activity.MyControlDrugSelectActivity;
import com.solrora.activity.MyUseMedicineActivity;
import com.solrora.activity.StandardTreatmentActivity;
import com.solrora.standin.StandInServer;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 19-21: the daily check-in of prescribed drugs on the record tab, the prescribed drugs of the standard
 * treatment screen, and the control and acute medicines of "my medication".
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationTest {

	/**
	 * Expected name of the drug seeded with medicinecode 202 and picked from the store. Saved
	 * rows, list rows and store items are all compared against this same text.
	 */
	private static final String TIOTROPIUM = "噻托溴铵粉吸入剂";

	// ---- job 19 -----------------------------------------------------------------------------------------------

	@Test
	public void dailyCheckInIsSavedAndReadBack() throws Exception {
		AppDriver.signIn("13900000191", "pass1234");
		// Seeds one prescribed drug with two reminder times, 08:00 and 20:00, and dosage 1. The
		// record tab therefore lists two dose rows: row 0 is checked in below and row 1 stays
		// untouched.
		Med.post("standard/saveadvicedrug.page",
				"prescribedcode=0&medicinecode=202&asneed=0&notitime=08:00,20:00&dosage=1&drugunitcode=U2&noti=1");
		// recordTabDoses relaunches MainActivity each time, so every call gets rows freshly built
		// from the saved data.
		ListView doses = recordTabDoses();
		View first = doses.getChildAt(0);
		// The taken button's text is the state this test watches; before any check-in it carries
		// the not-taken label.
		assertEquals("未服药", takenButton(doses, 0).getText());
		// taken two doses at 08:30 instead of the planned one at 08:00
		first.findViewById(R.id.tv_unit).performClick();
		((AbstractWheel) Med.dialog().findViewById(R.id.wv_selectdosage)).setCurrentItem(1);
		// Wheel item 1 is the second dosage entry, so after the dialog header's right button
		// confirms, the row's unit field reads 2, matching actualdosage below.
		header(Med.dialog().getWindow().getDecorView()).getRightBtnTv().performClick();
		first.findViewById(R.id.tv_actual_time).performClick();
		// The time dialog's decor view is searched for NumberPickers in layout order. Picker index
		// 1 is set to 30, turning the planned 08:00 into the 08:30 asserted below.
		ViewGroup picker = (ViewGroup) Med.dialog().getWindow().getDecorView();
		((NumberPicker) find(picker, NumberPicker.class, 1)).setValue(30);
		// Button index 1 in depth-first order is taken as the dialog's confirm button. A change to
		// the dialog's layout order would press a different button.
		find(picker, Button.class, 1).performClick();
		takenButton(doses, 0).performClick();
		// The check-in is saved before the label changes, so the test polls until the taken label
		// appears instead of asserting right away.
		assertTrue(AppDriver.passTimeUntil(() -> "已服药".equals(takenButton(doses, 0).getText().toString())));

		// The saved record carries the dose as actually taken, 08:30 and 2, not the planned 08:00
		// and 1.
		JSONObject record = Med.mine("advicerecord").get(0);
		assertEquals(TIOTROPIUM, record.getString("medicinename"));
		assertEquals("08:30", record.getString("actualtime"));
		assertEquals("2", record.getString("actualdosage"));
		// A fresh screen rebuilds the rows from saved data. This shows the check-in outlives the
		// old row views.
		ListView again = recordTabDoses();
		assertEquals("已服药", takenButton(again, 0).getText());
		assertEquals("08:30", ((TextView) again.getChildAt(0).findViewById(R.id.tv_actual_time)).getText().toString());
		assertEquals("2", ((TextView) again.getChildAt(0).findViewById(R.id.tv_unit)).getText().toString());
		// Only row 0 was checked in, so row 1, the 20:00 dose, must still carry the not-taken
		// label.
		assertEquals("未服药", takenButton(again, 1).getText());
	}

	@Test
	public void checkInThatDoesNotReachTheServerShowsSaveFailed() throws Exception {
		AppDriver.signIn("13900000192", "pass1234");
		Med.post("standard/saveadvicedrug.page",
				"prescribedcode=0&medicinecode=202&asneed=0&notitime=09:00&dosage=2&drugunitcode=U2&noti=0");
		ListView doses = recordTabDoses();
		// The server is stopped only after the list has loaded. The rows therefore exist, but the
		// click's save gets no answer.
		StandInServer.stop();
		takenButton(doses, 0).performClick();
		// The failure text is looked for on recordScreen, the MainActivity that recordTabDoses
		// launched. The button must keep its not-taken label.
		assertTrue(Med.shows(recordScreen, recordScreen.getString(R.string.save_fail)));
		assertEquals("未服药", takenButton(doses, 0).getText());
	}

	/**
	 * Set by recordTabDoses on each launch and null before the first. Only the latest MainActivity
	 * is kept.
	 */
	private MainActivity recordScreen;

	private ListView recordTabDoses() {
		// The launched activity is stored in recordScreen and kept as a local for the lookups
		// below.
		MainActivity main = recordScreen = AppDriver.launch(MainActivity.class);
		// Tab index 2 is selected through the static tabBar immediately after launch, before the
		// list is looked up.
		MainActivity.tabBar.selectTab(2);
		final ListView doses = (ListView) main.findViewById(R.id.use_medicines_lv);
		// Rows are read as ListView children, which exist only once laid out. Waiting for a first
		// child also waits for the day's doses to arrive.
		assertTrue("the day's doses are listed", AppDriver.passTimeUntil(() -> doses.getChildCount() > 0));
		return doses;
	}

	private static Button takenButton(ListView doses, int row) {
		// row is a child index of the ListView, not an adapter position. The two agree only while
		// the list is scrolled to the top.
		return (Button) doses.getChildAt(row).findViewById(R.id.btn_unuse_medicine);
	}

	// ---- job 20 -----------------------------------------------------------------------------------------------

	@Test
	public void prescribedDrugIsAddedEditedAndDeleted() throws Exception {
		AppDriver.signIn("13900000201", "pass1234");
		// The treatment screen is reached the way a user would, from the me tab row with this id.
		StandardTreatmentActivity treatment = Med.fromMeTab(R.id.rl_standard_treatment, StandardTreatmentActivity.class);
		assertTrue("articles shown", Med.shows(treatment, "吸入装置的正确使用"));
		// Both the article list and the device list must be showing before the add flow starts.
		assertTrue("devices shown", AppDriver.texts(treatment).contains("智能吸入监测器"));
		treatment.findViewById(R.id.btn_add_medicine).performClick();
		// Each click is followed into the activity it started before the test works with that
		// screen.
		MedicineWareHouse store = AppDriver.follow(treatment, MedicineWareHouse.class);
		pick(store, TIOTROPIUM);
		store.findViewById(R.id.save_btn).performClick();
		EditPrescribedMedicationActivity edit = AppDriver.follow(store, EditPrescribedMedicationActivity.class);
		// Position 1 is the second wheel entry; since 0 is one dose, the saved dosage is 2.
		chooseDosage(edit, 1);
		// Quarter-hour positions: 32 × 15 min is 8 h, giving 08:00, and 80 × 15 min is 20 h,
		// giving 20:00, matching notitime below.
		chooseTimes(edit, 32, 80);
		save(edit);
		// The account starts with no prescribed drugs, so row 0 is the one just added.
		JSONObject saved = Med.mine("prescribed").get(0);
		assertEquals(TIOTROPIUM, saved.getString("medicinename"));
		assertEquals("2", saved.getString("dosage"));
		assertEquals("08:00,20:00", saved.getString("notitime"));

		// edit: opened from the treatment screen's list, one dose time taken away
		edit = openPrescribed(TIOTROPIUM);
		// The edit screen lists the existing times separated by two spaces.
		assertTrue(Med.shows(edit, "08:00  20:00"));
		// 36 × 15 min is 09:00, and 96 clears the second time, so notitime becomes just 09:00.
		chooseTimes(edit, 36, 96);
		// reminding switched off stays off when the dosage is changed afterwards
		edit.findViewById(R.id.cb_remindMe).performClick();
		// Position 0 sets the dosage back to one dose.
		chooseDosage(edit, 0);
		save(edit);
		assertEquals("09:00", Med.mine("prescribed").get(0).getString("notitime"));
		assertEquals("0", Med.mine("prescribed").get(0).getString("noti"));

		edit = openPrescribed(TIOTROPIUM);
		assertTrue(Med.shows(edit, "09:00"));
		// Deletion asks for confirmation in a dialog; ok_btn accepts it.
		edit.findViewById(R.id.btn_delet).performClick();
		Med.dialog().findViewById(R.id.ok_btn).performClick();
		// edit is reassigned above and so cannot be captured by the lambda; this final copy can.
		final Activity deleting = edit;
		// The edit screen finishes only once the deletion has gone through. After that, no
		// prescribed rows may remain.
		assertTrue(AppDriver.passTimeUntil(() -> deleting.isFinishing()));
		assertTrue(Med.mine("prescribed").isEmpty());
	}

	@Test
	public void prescribedDrugChecksChoiceDosageAndTimeAndKeepsAHandTypedName() throws Exception {
		AppDriver.signIn("13900000202", "pass1234");
		// The store is launched directly with isAdd set to true, skipping the treatment screen.
		Intent add = new Intent(RuntimeEnvironment.getApplication(), MedicineWareHouse.class).putExtra("isAdd", true);
		MedicineWareHouse store = AppDriver.launch(MedicineWareHouse.class, add);
		// Saving with no drug picked must show the empty-choice alert and open no edit screen.
		store.findViewById(R.id.save_btn).performClick();
		assertTrue(AppDriver.texts(store).contains(store.getString(R.string.choose_medicine_empty_alert)));

		((EditText) store.findViewById(R.id.keyword_et)).setText("茶碱缓释片");
		// A name typed into the keyword field, with no list item picked, is accepted and carried
		// into the edit screen.
		store.findViewById(R.id.save_btn).performClick();
		EditPrescribedMedicationActivity edit = AppDriver.follow(store, EditPrescribedMedicationActivity.class);
		assertTrue(AppDriver.texts(edit).contains("茶碱缓释片"));
		// Saving without a dosage shows toast_no_count. With a dosage but no times, saving shows
		// toast_no_time. Neither attempt saves a row.
		header(edit).getRightBtnTv().performClick();
		assertTrue(AppDriver.texts(edit).contains(edit.getString(R.string.toast_no_count)));
		chooseDosage(edit, 0);
		header(edit).getRightBtnTv().performClick();
		assertTrue(AppDriver.texts(edit).contains(edit.getString(R.string.toast_no_time)));
		assertTrue(Med.mine("prescribed").isEmpty());

		// 32 is 08:00 and 96 leaves the second time empty, so this save passes validation.
		chooseTimes(edit, 32, 96);
		save(edit);
		JSONObject saved = Med.mine("prescribed").get(0);
		assertEquals("茶碱缓释片", saved.getString("medicinename"));
		// Wheel position 0 was saved as dosage 1.
		assertEquals("1", saved.getString("dosage"));
	}

	private static void pick(MedicineWareHouse store, final String name) {
		final ListView list = (ListView) store.findViewById(R.id.medicine_lv);
		// Waits for the store's adapter to fill; items are compared through the adapter, not
		// through laid-out rows.
		assertTrue(AppDriver.passTimeUntil(() -> list.getAdapter().getCount() > 0));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((com.solrora.dao.Medicine) list.getAdapter().getItem(i)).getMedicinename())) {
				// With a null view, the adapter position is passed as both position and id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test when no item has the name, rather than saving some other drug.
		throw new AssertionError(name + " not in the medicine store");
	}

	/** The dosage wheel's position: 0 is one dose. The dialog needs the unit list the screen loads first. */
	private static void chooseDosage(final EditPrescribedMedicationActivity edit, int position) throws Exception {
		// The private unitModel field becoming non-null is the only signal used that the units
		// have loaded. Renaming that field breaks this helper.
		final java.lang.reflect.Field units = EditPrescribedMedicationActivity.class.getDeclaredField("unitModel");
		units.setAccessible(true);
		assertTrue(AppDriver.passTimeUntil(() -> units.get(edit) != null));
		edit.findViewById(R.id.rl_each_dosage).performClick();
		((AbstractWheel) Med.dialog().findViewById(R.id.wv_selectdosage)).setCurrentItem(position);
		Med.dialog().findViewById(R.id.tv_confirm).performClick();
		// AppDriver.idle runs after confirming, so the chosen dosage has reached the screen before
		// the next step.
		AppDriver.idle();
	}

	/** Wheel positions in quarter hours (32 is 08:00); 96 is "none". */
	private static void chooseTimes(EditPrescribedMedicationActivity edit, int first, int second) {
		edit.findViewById(R.id.rl_medicineTime).performClick();
		((AbstractWheel) Med.dialog().findViewById(R.id.wv_drugFirst)).setCurrentItem(first);
		((AbstractWheel) Med.dialog().findViewById(R.id.wv_drugSecond)).setCurrentItem(second);
		// One confirm applies both wheels at once.
		Med.dialog().findViewById(R.id.tv_confirm).performClick();
		AppDriver.idle();
	}

	private static void save(final EditPrescribedMedicationActivity edit) {
		header(edit).getRightBtnTv().performClick();
		// Saving counts as done only when the activity finishes. A validation message keeps the
		// screen open, and the wait then fails the test.
		assertTrue("the edit screen closes after saving", AppDriver.passTimeUntil(() -> edit.isFinishing()));
	}

	/**
	 * Launches a fresh treatment screen and waits for the prescribed list. It checks that the
	 * first row is the expected drug, then clicks that row. Callers therefore always edit row 0
	 * and rely on it being that drug.
	 */
	private static EditPrescribedMedicationActivity openPrescribed(final String name) {
		StandardTreatmentActivity treatment = AppDriver.launch(StandardTreatmentActivity.class);
		final ViewGroup list = (ViewGroup) treatment.findViewById(R.id.prescribedMedicationListView);
		assertTrue(AppDriver.passTimeUntil(() -> list.getChildCount() > 0));
		assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		list.getChildAt(0).performClick();
		return AppDriver.follow(treatment, EditPrescribedMedicationActivity.class);
	}

	// ---- job 21 -----------------------------------------------------------------------------------------------

	@Test
	public void controlAndAcuteMedicinesAreChosen() throws Exception {
		AppDriver.signIn("13900000211", "pass1234");
		MyUseMedicineActivity mine = Med.fromMeTab(R.id.mymedicine_rl, MyUseMedicineActivity.class);
		// Two control drugs are chosen in a single visit to the selection screen.
		chooseDrugs(mine, MyControlDrugSelectActivity.class, "布地奈德福莫特罗吸入粉雾剂", TIOTROPIUM);
		assertTrue(Med.shows(mine, TIOTROPIUM));
		assertTrue(AppDriver.texts(mine).contains("布地奈德福莫特罗吸入粉雾剂"));

		// The header's right button starts the selection screen for the current tab, so the acute
		// tab is selected before the next chooseDrugs.
		tab(mine, "急救药物").performClick();
		AppDriver.idle();
		chooseDrugs(mine, MyAcuteDrugSelectActivity.class, "沙丁胺醇气雾剂");
		assertTrue(Med.shows(mine, "沙丁胺醇气雾剂"));
		// Three rows in all: two control drugs and one acute drug.
		assertEquals(3, Med.mine("mymedicine").size());
	}

	@Test
	public void chosenMedicinesComeBackPreselectedAndCanBeDropped() throws Exception {
		AppDriver.signIn("13900000212", "pass1234");
		MyUseMedicineActivity mine = Med.fromMeTab(R.id.mymedicine_rl, MyUseMedicineActivity.class);
		chooseDrugs(mine, MyControlDrugSelectActivity.class, "布地奈德福莫特罗吸入粉雾剂", TIOTROPIUM);
		assertTrue(Med.shows(mine, TIOTROPIUM));
		// tapping a preselected medicine drops it; the other one stays chosen
		chooseDrugs(mine, MyControlDrugSelectActivity.class, "布地奈德福莫特罗吸入粉雾剂");
		List<JSONObject> left = Med.mine("mymedicine");
		assertEquals(1, left.size());
		assertEquals(TIOTROPIUM, left.get(0).getString("medicinename"));
	}

	/** Opens the selection screen with the header's right button, taps the named drugs, confirms and returns. */
	private static void chooseDrugs(MyUseMedicineActivity mine, Class<? extends Activity> screen, String... names) {
		header(mine).getRightBtnTv().performClick();
		// The intent that mine started is taken and launched by hand as the selection screen.
		Intent request = AppDriver.nextStarted(mine);
		Activity select = AppDriver.launch(screen.asSubclass(Activity.class), request);
		final ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.doctor_list_ev);
		assertTrue(AppDriver.passTimeUntil(() -> groups.getExpandableListAdapter().getGroupCount() > 0));
		for (String name : names) {
			// Item clicks use flat positions, which count group rows and the children the list
			// currently shows.
			groups.performItemClick(null, flatPosition(groups, name), 0);
		}
		header(select).getRightBtnTv().performClick();
		final Activity closing = select;
		assertTrue("the selection screen closes once saved", AppDriver.passTimeUntil(() -> closing.isFinishing()));
		// After the selection screen finishes, RESULT_OK for the original request is handed back
		// to mine as a real return would be.
		Shadows.shadowOf(mine).receiveResult(request, Activity.RESULT_OK, new Intent());
	}

	/**
	 * Walks every group's children, matching GroupItem labels. The first match's packed child
	 * position is converted to a flat list position. A name not offered fails the test.
	 */
	private static int flatPosition(ExpandableListView list, String name) {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				Object item = list.getExpandableListAdapter().getChild(g, c);
				if (name.equals(((com.solrora.dao.ResultGroup.GroupItem) item).getLabel())) {
					return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
				}
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	// ---- shared -----------------------------------------------------------------------------------------------

	private static HeaderView header(Activity activity) {
		// The header is looked up from the window's decor view, so it is found both in activities
		// and in dialog windows.
		return header(activity.getWindow().getDecorView());
	}

	private static HeaderView header(View screen) {
		return (HeaderView) screen.findViewById(R.id.headerView);
	}

	/** The n-th (from 0) view of the type in the tree. */
	private static View find(View view, Class<? extends View> type, int n) {
		// Throws IndexOutOfBoundsException when fewer than n + 1 views of the type exist.
		List<View> found = new ArrayList<View>();
		collect(view, type, found);
		return found.get(n);
	}

	/**
	 * Depth-first pre-order: a view is added before its children, so indexes follow layout order.
	 * A ViewGroup that matches the type is still descended into.
	 */
	private static void collect(View view, Class<? extends View> type, List<View> found) {
		if (type.isInstance(view)) {
			found.add(view);
		}
		// The instanceof test in the loop condition ends the loop at once for a leaf view.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	private static View tab(Activity activity, String title) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the title, ignoring case. The
		// first match is returned, and none throws IndexOutOfBoundsException.
		header(activity).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}
}
