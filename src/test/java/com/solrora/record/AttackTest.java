/*
 * Tests the screen that records acute attacks for a day. One test goes through the full flow: pick
 * a trigger on the reason screen, pick a drug through the acute-medicine and drug-select screens,
 * set its press count in a number-picker dialog, submit, then check the listed record and the
 * saved row on StandInServer before deleting it by long press. Each child screen's result is
 * handed back with RecordTab.returnResult, using the intent that started it, so the parent sees it
 * as in a real return. The other tests check that a drug without a press count is refused, and
 * that a guest who submits is sent to sign in.
 */
package com.solrora.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.solrora.AppDriver;
import com.solrora.R;
import com.solrora.activity.LoginActivity;
import com.solrora.auth.UserSession;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MyAcuteDrugSelectActivity;
import com.solrora.activity.MyAcuteMedicineActivity;
import com.solrora.activity.PossibleReasonActivity;
import com.solrora.activity.RecordAttackActivity;
import com.solrora.dao.RecordMedicine;
import com.solrora.widget.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Job 15: acute exacerbation records of the day, with suspected triggers and the acute drugs used. */
@RunWith(RobolectricTestRunner.class)
public class AttackTest {

	@Test
	public void anAttackWithTriggerAndDrugIsListedThenDeleted() {
		AppDriver.signIn("13900000015", "pass1234");
		MainActivity main = RecordTab.open();
		main.findViewById(R.id.acute_break_rl).performClick();
		Intent started = AppDriver.nextStarted(main);
		RecordAttackActivity attack = AppDriver.launch(RecordAttackActivity.class, started);

		attack.findViewById(R.id.rl_incentive).performClick();
		Intent reasonIntent = AppDriver.nextStarted(attack);
		PossibleReasonActivity reason = AppDriver.launch(PossibleReasonActivity.class, reasonIntent);
		final ListView reasons = (ListView) reason.findViewById(R.id.listView);
		// The reasons load asynchronously, so tapping before the adapter has rows would miss.
		AppDriver.waitFor(() -> reasons.getAdapter().getCount() > 0);
		reasons.performItemClick(null, 0, 0);
		reason.findViewById(R.id.image_button).performClick();
		RecordTab.returnResult(attack, reasonIntent, reason);

		attack.findViewById(R.id.have_remit_tv).performClick();
		Intent mineIntent = AppDriver.nextStarted(attack);
		MyAcuteMedicineActivity mine = AppDriver.launch(MyAcuteMedicineActivity.class, mineIntent);
		((HeaderView) mine.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		Intent selectIntent = AppDriver.nextStarted(mine);
		MyAcuteDrugSelectActivity select = AppDriver.launch(MyAcuteDrugSelectActivity.class, selectIntent);
		final ExpandableListView drugs = (ExpandableListView) select.findViewById(R.id.doctor_list_ev);
		AppDriver.waitFor(() -> drugs.getExpandableListAdapter().getGroupCount() > 0);
		// Flat position 1 of the expandable list is chosen. The saved row later shows it as
		// medicine code 203.
		drugs.performItemClick(null, 1, 0);
		((HeaderView) select.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		RecordTab.returnResult(mine, selectIntent, select);
		final ListView myDrugs = (ListView) mine.findViewById(R.id.lv_usemedicine);
		AppDriver.waitFor(() -> myDrugs.getAdapter().getCount() > 0);
		RecordTab.layout(mine);
		// Tapping the first row of the user's own drug list marks it as used before saving.
		myDrugs.getChildAt(0).performClick();
		mine.findViewById(R.id.save_btn).performClick();
		RecordTab.returnResult(attack, mineIntent, mine);

		ListView used = (ListView) attack.findViewById(R.id.medicine_lv);
		used.performItemClick(null, 0, 0);
		Dialog presses = ShadowDialog.getLatestDialog();
		((NumberPicker) presses.findViewById(R.id.numberPicker)).setValue(2);
		presses.findViewById(R.id.positiveButton).performClick();
		attack.findViewById(R.id.submit_btn).performClick();

		final ListView records = (ListView) attack.findViewById(R.id.record_attack_lv);
		assertTrue(AppDriver.passTimeUntil(() -> records.getAdapter().getCount() == 1));
		// Saving one attack today brings up a dialog that reports the count and advises a hospital
		// visit.
		assertTrue(RecordTab.dialogTexts().contains("您好，您今天发作1次，建议您尽快到医院就医。"));
		JSONObject row = RecordTab.waitForRow("attack", "usercode", UserSession.getUserId());
		assertEquals("感冒", row.getString("inducementname"));
		assertEquals("203", row.getJSONArray("sublist").getJSONObject(0).getString("medicinecode"));
		assertEquals("2", row.getJSONArray("sublist").getJSONObject(0).getString("pressnum"));

		// That dialog is dismissed first, so that the delete confirmation becomes the latest
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// ListView rows exist as children only after layout, and the long-click listener needs the
		// row view.
		RecordTab.layout(attack);
		records.getOnItemLongClickListener().onItemLongClick(records, records.getChildAt(0), 0, 0);
		// Confirming deletes the record both from the list and from StandInServer, which the next
		// two checks verify.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertTrue(AppDriver.passTimeUntil(() -> records.getAdapter().getCount() == 0));
		assertTrue(RecordTab.ownRows("attack").isEmpty());
	}

	private static RecordAttackActivity attackScreen() {
		return AppDriver.launch(RecordAttackActivity.class, attackIntent());
	}

	private static Intent attackIntent() {
		// The date extra is today's date in the yyyy-MM-dd form that RecordTab.DAY produces.
		return new Intent(RuntimeEnvironment.getApplication(), RecordAttackActivity.class).putExtra("date", RecordTab.DAY.format(new java.util.Date()));
	}

	@Test
	public void aDrugTakenNeedsItsPressCount() {
		AppDriver.signIn("13900000115", "pass1234");
		RecordAttackActivity attack = attackScreen();
		attack.findViewById(R.id.have_remit_tv).performClick();
		Intent mine = AppDriver.nextStarted(attack);
		RecordMedicine drug = new RecordMedicine();
		drug.setMedicinecode("203");
		drug.setMedicinename("沙丁胺醇气雾剂");
		ArrayList<RecordMedicine> chosen = new ArrayList<RecordMedicine>();
		chosen.add(drug);
		// The drug is injected as the acute-medicine screen's result, with code 1 under
		// "medicines1", skipping the selection screens. It has no press count.
		shadowOf(attack).receiveResult(mine, 1, new Intent().putExtra("medicines1", chosen));
		attack.findViewById(R.id.submit_btn).performClick();
		// Submit is refused with a message naming the drug whose press count is missing.
		assertTrue(AppDriver.texts(attack).contains("请选择沙丁胺醇气雾剂的按压次数"));
		AppDriver.idle();
		// Idling lets any pending request finish, so an empty result shows that nothing was saved.
		assertTrue(RecordTab.ownRows("attack").isEmpty());
	}

	@Test
	public void recordingAnAttackAsksAGuestToSignIn() {
		AppDriver.startServer();
		// No signIn call is made here, so the screen runs as a guest.
		ActivityController<RecordAttackActivity> screen = Robolectric.buildActivity(RecordAttackActivity.class, attackIntent()).setup();
		AppDriver.idle();
		RecordAttackActivity attack = screen.get();
		attack.findViewById(R.id.submit_btn).performClick();
		// A guest's submit starts LoginActivity instead of saving.
		assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted(attack).getComponent().getClassName());
		screen.pause().stop().destroy(); // its list load, still on its way, would otherwise lay it out in the next test's setup
	}
}
