/*
 * Takes doctor-visit records through their screens: a visit is added by filling its date,
 * hospital, causes and case photo on sub-screens, then the saved treatment row is checked, edited
 * and deleted, and the required fields are checked apart. pickDate drives the date dialog,
 * enterText drives the free-text input screen and openFirst opens the first list row. Each
 * sub-screen's result is handed back to its caller through RecordTab.returnResult, together with
 * the Intent the caller started, so the caller matches it as its own request.
 */
package com.solrora.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.AddSeeDoctorRecordActivity;
import com.solrora.activity.CompileSeeDoctorRecordActivity;
import com.solrora.activity.DoctorRecordImagePublishActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.PossibleReasonActivity;
import com.solrora.activity.SeeDoctorRecordActivity;
import com.solrora.activity.SelectRecordHospitalActivity;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Job 16: doctor-visit records of the record tab, with photos of the case. */
@RunWith(RobolectricTestRunner.class)
public class DoctorVisitTest {

	/**
	 * The month is zero-based, as in DatePickerDialog.updateDate, so (2026, 2, 3) is saved as
	 * "2026-03-03"; idle lets the dialog callback and any posted work finish.
	 */
	private static void pickDate(Activity screen, int rowId, int year, int month, int day) {
		screen.findViewById(rowId).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/**
	 * Any row that opens SelectRecordHospitalActivity takes free text this way; the typed value
	 * reaches the caller only through returnResult.
	 */
	private static void enterText(Activity screen, int rowId, String text) {
		screen.findViewById(rowId).performClick();
		Intent started = AppDriver.nextStarted(screen);
		SelectRecordHospitalActivity input = AppDriver.launch(SelectRecordHospitalActivity.class, started);
		((EditText) input.findViewById(R.id.et_selecthospital)).setText(text);
		input.findViewById(R.id.submit_btn).performClick();
		RecordTab.returnResult(screen, started, input);
	}

	@Test
	public void aFirstVisitWithACasePhotoIsListedEditedAndDeleted() throws Exception {
		AppDriver.signIn("13900000016", "pass1234");
		RecordTab.MediaStore.install();
		MainActivity main = RecordTab.open();
		main.findViewById(R.id.rl_medical_record).performClick();
		SeeDoctorRecordActivity visits = AppDriver.launch(SeeDoctorRecordActivity.class, AppDriver.nextStarted(main));
		((HeaderView) visits.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		Intent addIntent = AppDriver.nextStarted(visits);
		AddSeeDoctorRecordActivity add = AppDriver.launch(AddSeeDoctorRecordActivity.class, addIntent);

		pickDate(add, R.id.rl_seedoctor_time, 2026, 2, 3);
		// Month 10 is November, so this becomes "2025-11-20".
		pickDate(add, R.id.rl_firsttime, 2025, 10, 20);
		enterText(add, R.id.rl_hospital, "市第一医院");
		add.findViewById(R.id.rl_reson).performClick();
		Intent reasonIntent = AppDriver.nextStarted(add);
		PossibleReasonActivity reason = AppDriver.launch(PossibleReasonActivity.class, reasonIntent);
		final ListView reasons = (ListView) reason.findViewById(R.id.listView);
		AppDriver.waitFor(() -> reasons.getAdapter().getCount() > 0);
		// Two causes are picked, and they are saved joined by "!spec!" in list order, as the
		// inducedcause check shows.
		reasons.performItemClick(null, 0, 0);
		reasons.performItemClick(null, 1, 0);
		reason.findViewById(R.id.image_button).performClick();
		RecordTab.returnResult(add, reasonIntent, reason);

		add.findViewById(R.id.ll_case).performClick();
		Intent photosIntent = AppDriver.nextStarted(add);
		DoctorRecordImagePublishActivity photos = AppDriver.launch(DoctorRecordImagePublishActivity.class, photosIntent);
		photos.findViewById(R.id.add_iv).performClick();
		// The picker is not run; the test writes the decoded bytes to case.png and returns that
		// path as "select_result" with RESULT_OK.
		Intent selector = AppDriver.nextStarted(photos);
		File picture = new File(photos.getFilesDir(), "case.png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPwmX8NAAL8AcL7BsJbAAAAAElFTkSuQmCC"));
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture.getAbsolutePath());
		shadowOf(photos).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		// Layout and idle let the picked picture appear before submit sends it.
		RecordTab.layout(photos);
		AppDriver.idle();
		photos.findViewById(R.id.submit_btn).performClick();
		RecordTab.returnResult(add, photosIntent, photos);

		// Saving sends the visit, and the treatment row is then found by its hospital.
		add.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		JSONObject row = RecordTab.waitForRow("treatment", "hospital", "市第一医院");
		assertEquals("2026-03-03", row.getString("treatmentdate"));
		assertEquals("2025-11-20", row.getString("firstattackdate"));
		// An upload path in medicalrecord shows the photo reached the server.
		assertTrue(row.getString("medicalrecord").startsWith("upload/treatmentrecord/"));
		assertEquals("感冒!spec!冷空气", row.getString("inducedcause"));
		// Handing the add screen's result back lets the list reload and show the new hospital.
		RecordTab.returnResult(visits, addIntent, add);
		assertTrue(AppDriver.shows(visits, "市第一医院"));

		CompileSeeDoctorRecordActivity edit = openFirst(visits);
		enterText(edit, R.id.rl_hospital, "市第二医院");
		edit.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		assertTrue(RecordTab.finished(edit));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The same id shows the edit updated the stored row rather than adding a second row.
		assertEquals(row.getString("id"), RecordTab.waitForRow("treatment", "hospital", "市第二医院").getString("id"));
		// the causes, not picked again, are kept as they were stored
		assertEquals("感冒!spec!冷空气", RecordTab.waitForRow("treatment", "hospital", "市第二医院").getString("inducedcause"));

		// A fresh launch reloads the list from the server after the edit.
		SeeDoctorRecordActivity again = AppDriver.launch(SeeDoctorRecordActivity.class);
		assertTrue(AppDriver.shows(again, "市第二医院"));
		CompileSeeDoctorRecordActivity delete = openFirst(again);
		delete.findViewById(R.id.ll_compile_seedoctor_delete).performClick();
		assertTrue(RecordTab.finished(delete));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(RecordTab.ownRows("treatment").isEmpty());
	}

	private static CompileSeeDoctorRecordActivity openFirst(SeeDoctorRecordActivity visits) {
		// Layout creates the list children; the index getHeaderViewsCount skips the header views
		// to reach the first record row.
		RecordTab.layout(visits);
		ListView list = ((PullToRefreshListView) visits.findViewById(R.id.articles_lv)).getRefreshableView();
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		return AppDriver.launch(CompileSeeDoctorRecordActivity.class, AppDriver.nextStarted(visits));
	}

	@Test
	public void aVisitNeedsItsDateAndOnlyAFirstVisitItsFirstAttack() {
		AppDriver.signIn("13900000116", "pass1234");
		Intent first = new Intent(RuntimeEnvironment.getApplication(), AddSeeDoctorRecordActivity.class);
		AddSeeDoctorRecordActivity add = AppDriver.launch(AddSeeDoctorRecordActivity.class, first);
		// Without a visit date, saving only shows a toast.
		add.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		assertEquals("请选择就诊时间", ShadowToast.getTextOfLatestToast());
		pickDate(add, R.id.rl_seedoctor_time, 2026, 2, 3);
		add.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		// A first visit also needs its first-attack date, and nothing is saved until both dates
		// are set.
		assertEquals("请选择第一次发作时间", ShadowToast.getTextOfLatestToast());
		AppDriver.idle();
		assertTrue(RecordTab.ownRows("treatment").isEmpty());

		// Copying the first Intent and adding count 1 opens a return visit: the first-attack row
		// is hidden, so the date alone is enough, and the row is saved with firsttreatment "0".
		AddSeeDoctorRecordActivity returnVisit = AppDriver.launch(AddSeeDoctorRecordActivity.class, new Intent(first).putExtra("count", 1));
		assertTrue(AppDriver.texts(returnVisit).contains("添加复诊"));
		assertFalse(returnVisit.findViewById(R.id.rl_firsttime).isShown());
		pickDate(returnVisit, R.id.rl_seedoctor_time, 2026, 2, 10);
		returnVisit.findViewById(R.id.ll_compile_seedoctor_ok).performClick();
		assertEquals("0", RecordTab.waitForRow("treatment", "treatmentdate", "2026-03-10").getString("firsttreatment"));
		assertTrue(RecordTab.finished(returnVisit));
	}
}
