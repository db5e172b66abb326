/*
 * Shows one row per FeeRecoveryDrug as an exercise plan card: a background image, a plan name,
 * weekly progress and up to two feedback records. bindView fills the row and sets a click handler
 * on the image. For dosage codes "1" and "2", that handler calls openPlan, which either shows a
 * reminder toast for a plan already done today or starts the exercise screen chosen by the unit
 * code.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.SportActivity;
import com.solrora.activity.SportAfterAssmentActivity;
import com.solrora.dao.HaveFeeRecovery.FeeRecoveryDetail;
import com.solrora.dao.HaveFeeRecovery.FeeRecoveryDrug;
import com.solrora.dao.SportAfterAssesment;
import com.solrora.util.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SportFeeRecoveryAdapter extends BaseItemAdapter<FeeRecoveryDrug, SportFeeRecoveryAdapter.FeeRecoveryHolder> {

	private View.OnClickListener clickListener;
	private String label;
	private CheckBox checkBox;
	private List<SportAfterAssesment> assessments;
	/**
	 * Falls back to the brisk_walking drawable when the image URI is empty or loading fails, and
	 * caches in memory and on disk.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.brisk_walking)
			.showImageOnFail(R.drawable.brisk_walking).considerExifParams(true)
			.build();

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public SportFeeRecoveryAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		FeeRecoveryHolder holder = new FeeRecoveryHolder();
		View item = inflater.inflate(R.layout.plan_item_type1, null);
		holder.sportName = (TextView) item.findViewById(R.id.tv_sportname);
		holder.state = (TextView) item.findViewById(R.id.tv_state);
		holder.progress = (TextView) item.findViewById(R.id.tv_progress);
		holder.record1 = (TextView) item.findViewById(R.id.tv_record1);
		holder.record2 = (TextView) item.findViewById(R.id.tv_record2);
		holder.planState = (TextView) item.findViewById(R.id.tv_plan_state);
		holder.progressBar = (ProgressBar) item.findViewById(R.id.pb);
		holder.bgImage = (ImageView) item.findViewById(R.id.iv_bc);
		item.setTag(holder);
		holder.rootView = item;
		return item;
	}

	/**
	 * Does nothing while no assessment list is held.
	 */
	public void clearPlans() {
		if (assessments != null) {
			assessments.clear();
		}
	}

	public List<SportAfterAssesment> getAssessments() {
		return assessments;
	}

	@Override
	protected void bindView(int position, final FeeRecoveryDrug recovery, FeeRecoveryHolder holder) {

		final String type = recovery.getDosage();

		// Set on every bind, replacing the handler of the record this recycled row showed before.
		holder.bgImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
					case "1":
					case "2":
						openPlan(recovery);
						break;
					case "3":
						break;
				}

			}
		});
		// These checks run in order and the last match wins: dosage "2" with price 120 and not
		// selected ends on the additional text, and dosage "3" always ends on the pause text.
		if ("1".equals(type) || "2".equals(type)) {
			holder.planState.setText(context.getResources().getString(
					R.string.str_implement));
		}
		if (recovery.getPrice() >= 100) {
			holder.planState.setText(context.getResources().getString(
					R.string.str_additional_implement));
		}
		if (recovery.isSelected()) {
			holder.planState.setText(context.getResources().getString(
					R.string.todayCommple));
		}
		if ("3".equals(type)) {
			holder.planState.setText(context.getResources().getString(
					R.string.str_pause_plan));
		}
		ImageLoader.getInstance().displayImage(recovery.getUsage(),
				holder.bgImage, imageOptions);
		int feedBackSize = recovery.getDetails().size();
		holder.progress.setText(recovery.getFrequency());
		if ("3".equals(recovery.getUnit()) || "4".equals(recovery.getUnit())) {
			holder.sportName.setText("阻抗运动");
		} else {
			holder.sportName.setText(recovery.getSpecification());
		}
		holder.state.setText("本周已完成");
		// Both record lines are hidden first and then shown one per detail: one detail shows only
		// record1, and two or more show record1 and record2 as "value  unit".
		holder.record1.setVisibility(View.INVISIBLE);
		holder.record2.setVisibility(View.INVISIBLE);
		// The price also drives the progress bar, truncated to an int.
		holder.progressBar.setProgress(recovery.getPrice().intValue());

		if (feedBackSize > 0) {
			FeeRecoveryDetail detail = (FeeRecoveryDetail) recovery.getDetails().get(0);
			holder.record1.setText(detail.getValue() + "  " + detail.getUnit());
			holder.record1.setVisibility(View.VISIBLE);
			if (feedBackSize > 1) {
				detail = (FeeRecoveryDetail) recovery.getDetails().get(1);
				holder.record2.setText(detail.getValue() + "  "
						+ detail.getUnit());
				holder.record2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Stores the unit code as the reminder interval before either branch runs.
	 */
	private void openPlan(FeeRecoveryDrug recovery) {
		FeeDoctorApplication.setReminderInterval(recovery.getUnit());
		Intent intent = new Intent();
		String type = recovery.getUnit();
		// A plan marked selected is only announced, inside the today-complete message: unit "1"
		// names it as aerobic exercise, "3" or "4" as impedance motion, and any other code by its
		// specification.
		if (recovery.isSelected()) {
			String unitTips = recovery.getSpecification();
			if ("1".equals(type)) {
				unitTips = context.getString(R.string.aerobic_exercise);
			} else if ("3".equals(recovery.getUnit()) || "4".equals(recovery.getUnit())) {
				unitTips = context.getString(R.string.impedance_motion);
			}
			String tips = context.getString(R.string.todayCommpletTips,unitTips);
			DialogUtil.showToast(context.getString(R.string.title_remind),tips,2500);
		} else {
			// Unit codes "5" to "9" open SportActivity; every other code opens
			// SportAfterAssmentActivity, with no extras.
			Class<?> clazz = ("5".equals(type) || "6".equals(type)
					|| "7".equals(type) || "8".equals(type) || "9".equals(type)) ? SportActivity.class
					: SportAfterAssmentActivity.class;
			intent.setClass(context, clazz);
			context.startActivity(intent);
		}
	}

	class FeeRecoveryHolder {
		View rootView;
		TextView sportName;
		TextView state;
		TextView progress;
		TextView record1;
		TextView record2;
		TextView planState;
		ImageView bgImage;
		ProgressBar progressBar;
	}
}
