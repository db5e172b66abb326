/*
 * Lets the user pick a medicine from a hosted WareHouseFragment or type one in by name. On save,
 * the result goes to a new EditPrescribedMedicationActivity when the "isAdd" extra is true;
 * otherwise it is posted on EventBus. initViews reads fragmentManager, which initData assigns, so
 * initData has to run first.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.WareHouseFragment;
import com.solrora.dao.Medicine;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class MedicineWareHouse extends BaseActivity {
	public static final String IS_ADD_EXTRA = "isAdd";

	FragmentManager fragmentManager;
	private WareHouseFragment wareHouseFragment;
	private HeaderView headerView;
	private Button saveButton;

	public FeeDoctorApplication app;
	private boolean isAdd;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_medicine_ware_house;
	}

	@Override
	protected void initViews() {
		// A fragment already in the container is reused; a new one is added only when none is
		// found, and only that new one receives the activity's extras as arguments.
		wareHouseFragment = (WareHouseFragment) fragmentManager.findFragmentById(R.id.publish_fl);
		headerView = (HeaderView) findViewById(R.id.headerView);
		saveButton = (Button) findViewById(R.id.save_btn);
		headerView.setRightButtonVisiable(false);
		if (wareHouseFragment == null) {
			wareHouseFragment = new WareHouseFragment();
			fragmentManager.beginTransaction()
					.add(R.id.publish_fl, wareHouseFragment).commit();
			wareHouseFragment.setArguments(getIntent().getExtras());
		}
	}

	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		app = (FeeDoctorApplication) getApplication();
		// A missing extra means false, so the chosen medicine is posted on EventBus instead of
		// opening the editor.
		isAdd = getIntent().getBooleanExtra(IS_ADD_EXTRA, false);
	}

	@Override
	protected void bindListeners() {
		headerView.setTitleButtonEnable(true);
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean handAdd = false;
				// Typed text takes priority over any list selection: it replaces the selection
				// with a new Medicine that has only a name, and marks the entry as added by hand.
				if (!TextUtils.isEmpty(wareHouseFragment.keywordEditText.getText().toString())) {
					wareHouseFragment.selectedMedicine = new Medicine();
					wareHouseFragment.selectedMedicine.setMedicinename(wareHouseFragment
							.keywordEditText.getText().toString());
					handAdd = true;
				}

				// With nothing selected or typed, an alert is shown and the screen stays open.
				if (wareHouseFragment.selectedMedicine == null
						|| TextUtils.isEmpty(wareHouseFragment.selectedMedicine
								.getMedicinename())) {
					DialogUtil.showMessage(MedicineWareHouse.this,
							R.string.choose_medicine_empty_alert);
				}
				else {
					// The hand-add flag is stored in this static field and is also sent as an
					// extra when the editor is opened.
					EditPrescribedMedicationActivity.handAdd = handAdd;
					if (isAdd) {
						//添加药品到处方
						Intent intent = new Intent(MedicineWareHouse.this,
								EditPrescribedMedicationActivity.class);
						intent.putExtra(EditPrescribedMedicationActivity.EXTRA_NEW_ADD, true);
						intent.putExtra(EditPrescribedMedicationActivity.EXTRA_HAND_ADD, handAdd);
						intent.putExtra(EditPrescribedMedicationActivity.EXTRA_MEDICINE, wareHouseFragment.selectedMedicine);
						startActivity(intent);
					}
					else {
						// 发送选中的药品
						EventBus.getDefault().post(wareHouseFragment.selectedMedicine);
					}
					
					// Both the open-editor branch and the EventBus branch close this screen.
					finish();
				}

			}
		});
	}
}
