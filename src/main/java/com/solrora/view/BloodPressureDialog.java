/*
 * Shows a bottom-sheet dialog with two vertical wheels and reports the picked pair to a listener
 * on confirm. Each constructor fills the high and low string lists before calling initViews,
 * because initViews builds one ArrayWheelAdapter from each list. Wheel change listeners keep
 * highSelection and lowSelection equal to the wheels' current indices. onClick then reads the
 * strings at those indices.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.applibs.widget.spinnerwheel.OnWheelChangedListener;
import com.applibs.widget.spinnerwheel.WheelVerticalView;
import com.applibs.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.solrora.R;
import com.solrora.activity.EditPrescribedMedicationActivity;
import com.solrora.mode.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureDialog extends Dialog implements OnClickListener {
	private WheelVerticalView highWheel, lowWheel;

	private ArrayList<String> highValues = new ArrayList<String>();
	private ArrayList<String> lowValues = new ArrayList<String>();
	private ArrayWheelAdapter highAdapter, lowAdapter;

	private OnBloodPressureSelectedListener listener;
	private Context context;
	/**
	 * These are indices into the value lists, not values. With lists starting at "40", index 40 is
	 * "80" and index 80 is "120", so the blood-pressure wheels open on 120 over 80.
	 */
	private int lowSelection = 40, highSelection = 80;

	public BloodPressureDialog(Context context,
			OnBloodPressureSelectedListener listener) {

		super(context, R.style.actionSheetdialog);

		this.listener = listener;

		this.context = context;

		// Each list gets 160 entries, "40" through "199", where entry i holds i + 40; the two
		// lists are identical.
		for (int i = 0; i < (200 - 40); i++) {
			lowValues.add((i + 40) + "");
		}

		for (int i = 0; i < (200 - 40); i++) {
			highValues.add((i + 40) + "");
		}

		initViews();
	}

	/**
	 * Reuses the same two wheels for other data: the high wheel gets the dosages array and the low
	 * wheel gets profile phones or dosage units. The listener stays null here, so confirm only
	 * dismisses when tapped.
	 */
	public BloodPressureDialog(Context context,
			List<UserProfile> addUserProfiles, UserProfile acceptedUserProfile) {
		super(context, R.style.actionSheetdialog);

		this.acceptedUserProfile = acceptedUserProfile;

		this.context = context;

		this.userProfiles = addUserProfiles;

		// 实例化数据
		int[] dosages = context.getResources().getIntArray(R.array.dosages);
		for (int i = 0; i < dosages.length; i++) {
			highValues.add(dosages[i] + "");
		}

		// 实例化数据
		if (EditPrescribedMedicationActivity.handAdd) {
			for (UserProfile profile : addUserProfiles) {
				lowValues.add(profile.getPhone());
			}
		} else {
			if (!TextUtils.isEmpty(acceptedUserProfile.getPhone())) {
				lowValues.add(acceptedUserProfile.getPhone());
			} else {
				for (UserProfile profile : addUserProfiles) {
					lowValues.add(profile.getPhone());
				}
			}

		}

		// Dosage units are appended only when the profile list is null or empty, so they can
		// follow a single accepted-profile phone on the same wheel.
		if (addUserProfiles == null || addUserProfiles.isEmpty()) {
			String[] units = context.getResources().getStringArray(
					R.array.dosages_unit);

			for (int i = 0; i < units.length; i++) {
				lowValues.add(units[i]);
			}
		}

		initViews();
	}

	List<UserProfile> userProfiles;
	private UserProfile acceptedUserProfile;

	/**
	 * 初始化视图
	 */
	private void initViews() {

		setContentView(R.layout.dialog_choose_blood_pressure);

		setCanceledOnTouchOutside(true);
		// The window is set up as a full-width sheet pinned to the bottom, dimming what is behind
		// it by 0.4, with a transparent pixel format.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.animation_style;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		lp.format = PixelFormat.TRANSPARENT;

		highWheel = (WheelVerticalView) findViewById(R.id.wv_select_high);
		highAdapter = new ArrayWheelAdapter<Object>(context, highValues.toArray());
		highAdapter.setTextColor(context.getResources()
				.getColor(R.color.common_light_black_color));
		highWheel.setViewAdapter(highAdapter);
		
		
		lowWheel = (WheelVerticalView) findViewById(R.id.wv_select_low);
		lowAdapter = new ArrayWheelAdapter<Object>(context, lowValues.toArray());
		lowAdapter.setTextColor(context.getResources().getColor(
				R.color.common_light_black_color));
		lowWheel.setViewAdapter(lowAdapter);

		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.select_pressure_title);

		// Listeners are attached before setCurrentItem so the fields and wheels agree from the
		// start. Any change event fired by setCurrentItem writes back the same index.
		lowWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				lowSelection = newValue;
			}
		});

		highWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				highSelection = newValue;
			}
		});

		lowWheel.setCurrentItem(lowSelection);
		highWheel.setCurrentItem(highSelection);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the strings at the two stored indices, high first; with the default indices
		// untouched on the blood-pressure lists this reports "120" and "80". The dialog closes
		// whether or not a listener is set.
		case R.id.tv_confirm:
			if (listener != null) {
				listener.onBloodPressureSelected(highValues.get(highSelection),
						lowValues.get(lowSelection));
			}
			dismiss();
			break;
		case R.id.tv_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the chosen values as the wheels' display strings, not as numbers.
	 */
	public interface OnBloodPressureSelectedListener {
		public void onBloodPressureSelected(String highValue, String lowValue);
	}

}
