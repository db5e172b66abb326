/*
 * A bottom sheet with two wheels, one for an amount and one for a unit. A confirm or as-needed
 * choice is posted on the default EventBus as a UserProfile. The amounts always come from an
 * integer array resource. In the first constructor the units come from a string array resource; in
 * the second, they come from the getPhone values of the given profiles, with the resource units
 * appended when that list is null or empty. applySelection points both indexes at the passed
 * profile's values before setupViews builds the wheels. The buttons also set the static asNeeded
 * flag on EditPrescribedMedicationActivity.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.applibs.widget.spinnerwheel.OnWheelChangedListener;
import com.applibs.widget.spinnerwheel.WheelVerticalView;
import com.applibs.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.solrora.R;
import com.solrora.activity.EditPrescribedMedicationActivity;
import com.solrora.mode.UserProfile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectDosageDialog extends Dialog implements View.OnClickListener {

	private WheelVerticalView unitWheel;
	private ArrayWheelAdapter dosageAdapter;
	private ArrayWheelAdapter unitAdapter;
	private WheelVerticalView dosageWheel;
	private ArrayList<String> dosageList = new ArrayList<String>();
	/**
	 * selectedUnitIndex is a position in unitList and selectedDosageIndex is a position in
	 * dosageList. Both wheel listeners and onClick keep this pairing.
	 */
	private int selectedUnitIndex = 0;
	private Context context;
	private ArrayList<String> unitList = new ArrayList<String>();
	private int selectedDosageIndex = 0;
	private UserProfile medication;
	List<UserProfile> medications;
	private EditText dosageInput;
	
	public SelectDosageDialog(Context context) {
		super(context, R.style.actionSheetdialog);
		this.context = context;
		String[] units = context.getResources().getStringArray(
				R.array.dosages_unit);
		for (int i = 0; i < units.length; i++) {
			unitList.add(units[i]);
		}
		int[] dosages = context.getResources().getIntArray(R.array.dosages);
		for (int i = 0; i < dosages.length; i++) {
			dosageList.add(String.valueOf(dosages[i]));
		}
		setupViews();
	}

	

	public SelectDosageDialog(Context context, List<UserProfile> medications,UserProfile medication) {
		super(context, R.style.actionSheetdialog);
		this.medication = medication;
		this.context = context;
		this.medications = medications;
		int[] dosages = context.getResources().getIntArray(R.array.dosages);
		for (int i = 0; i < dosages.length; i++) {
			dosageList.add(String.valueOf(dosages[i]));
		}
		// The static handAdd flag chooses the source of the units. When the flag is set, or when
		// the passed profile has no getPhone value, every profile contributes its getPhone value
		// in list order. Otherwise only the passed profile's value is offered.
		if (EditPrescribedMedicationActivity.handAdd)
		{
			for(UserProfile userProfile:medications)
			{
				unitList.add(userProfile.getPhone());
			}
		}
		else
		{
			if (TextUtils.isEmpty(medication.getPhone()))
			{
				for(UserProfile userProfile:medications)
				{
					unitList.add(userProfile.getPhone());
				}
			}

			else {
				unitList.add(medication.getPhone());
			}
		}
		
		if(medications != null && ! medications.isEmpty()){
		}else {
			String[] units = context.getResources().getStringArray(R.array.dosages_unit);
			for (int i = 0; i < units.length; i++) {
				unitList.add(units[i]);
			}
		}
		applySelection(medication);
		setupViews();
	}

	/**
	 * Matches the profile's getCity value against the amount strings and its getPhone value
	 * against the units, taking the first match in each. With no match, or with a null profile,
	 * the index stays at 0, which is the first wheel item.
	 */
	private void applySelection(UserProfile medication) {
		if (medication != null) {
			for (int i = 0; i < dosageList.size(); i++) {
				if (dosageList.get(i).equals(medication.getCity())) {
					selectedDosageIndex = i;
					break;
				}
			}
			for (int i = 0; i < unitList.size(); i++) {
				if (unitList.get(i).equals(medication.getPhone())) {
					selectedUnitIndex = i;
					break;
				}
			}
		}
	}

	private void setupViews() {

		setContentView(R.layout.dialog_choose_dosage);
		setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
		attrs.windowAnimations = R.style.animation_style;
		attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
		attrs.gravity = Gravity.BOTTOM;
		attrs.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attrs.dimAmount = 0.4f;
		attrs.format = android.graphics.PixelFormat.TRANSPARENT;

		dosageWheel = (WheelVerticalView) findViewById(R.id.wv_selectdosage);
		dosageAdapter = new ArrayWheelAdapter<Object>(context, dosageList.toArray());
		dosageAdapter.setTextColor(context.getResources()
				.getColor(R.color.common_light_black_color));
		dosageWheel.setViewAdapter(dosageAdapter);

		unitWheel = (WheelVerticalView) findViewById(R.id.wv_selectdosageunit);
		// Every unit row is made visible at once.
		unitWheel.setVisibleItems(unitList.size());
		unitAdapter = new ArrayWheelAdapter<Object>(context, unitList.toArray());
		unitAdapter.setTextColor(context.getResources()
				.getColor(R.color.common_light_black_color));
		unitWheel.setViewAdapter(unitAdapter);

		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.select_dosage_title);

		unitWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex) {
				selectedUnitIndex = newIndex % dosageList.size();
				if (selectedUnitIndex > unitList.size())
					selectedUnitIndex = unitList.size() - 1;
			}
		});

		dosageWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex) {
				selectedDosageIndex = newIndex;
			}
		});
		
		this.findViewById(R.id.tv_asRequire).setOnClickListener(this);
		// Positions are applied after the adapters are set, so the wheels open on the values that
		// applySelection found.
		unitWheel.setCurrentItem(selectedUnitIndex);
		dosageWheel.setCurrentItem(selectedDosageIndex);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_confirm:
			// Each branch dismisses the dialog before posting anything.
			dismiss();
			UserProfile selectedDosage = new UserProfile();
			// getCity carries the amount string and getPhone carries the unit. These are the same
			// fields applySelection reads when matching.
			selectedDosage.setCity(dosageList.get(selectedDosageIndex));
			if (EditPrescribedMedicationActivity.handAdd){
				selectedDosage.setPhone(unitList.get(selectedUnitIndex));
				// The email is copied only when the index falls inside medications. For example,
				// with profiles whose units are A and B, choosing index 1 posts B with the second
				// profile's email.
				if (medications != null && selectedUnitIndex < medications.size() )
				 selectedDosage.setEmail(medications.get(selectedUnitIndex).getEmail());
			}
			 else{
			// When the passed profile already has a unit and handAdd is off, the posted object
			// leaves both the unit and the email unset.
			if (this.medication != null && !TextUtils.isEmpty(this.medication.getPhone()))
				;
			else{
				selectedDosage.setPhone(unitList.get(selectedUnitIndex));
				if (medications != null && selectedUnitIndex < medications.size() )
				  selectedDosage.setEmail(medications.get(selectedUnitIndex).getEmail());
			}
			 }
			 EditPrescribedMedicationActivity.asNeeded = false;
			 // Flag "0" here and "1" in the as-needed branch, together with the static asNeeded
			 // value, let a receiver tell the two buttons apart.
			 selectedDosage.setEnabledFlag("0");
			EventBus.getDefault().post(selectedDosage);
			break;
		case R.id.tv_asRequire:
			dismiss();
			EditPrescribedMedicationActivity.asNeeded = true;
			selectedDosage = new UserProfile();
			selectedDosage.setEnabledFlag("1");
			// The as-needed event carries the localized as_require text in getCity and has no
			// unit.
			selectedDosage.setCity(context.getString(R.string.as_require));
	    	EventBus.getDefault().post(selectedDosage);
			break;

		case R.id.tv_cancle:
			dismiss();
			break;
		default:
			break;
		}

	}

}
