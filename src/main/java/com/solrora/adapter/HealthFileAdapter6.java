/*
 * Binds lung-function entries into rows of the shared log item layout. bindView hides the attack,
 * record, peak-flow, symptom and medicine sections and shows the date with its weekday. It then
 * writes FEV1 and FEV1/FVC from model.range into the lung-function box. createView inflates the
 * row and keeps its views in a LungFunctionLogHolder set as the view's tag. weekday, date, fev1
 * and fev1Fvc are scratch fields overwritten on every bind.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.HealthFileModel;
import com.solrora.util.CommonUtils;
import com.solrora.widget.calendar.StringUtils;

public class HealthFileAdapter6 extends
		BaseItemAdapter<HealthFileModel.HealthFileData.HealthFileEntry, HealthFileAdapter6.LungFunctionLogHolder> {
	
	private String weekday; 
	private String date;
	private double fev1;
	private double fev1Fvc;

	public HealthFileAdapter6(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		LungFunctionLogHolder holder = new LungFunctionLogHolder();
		convertView = inflater.inflate(R.layout.frg_health_log_item, null);
		holder.timeText = (TextView) convertView.findViewById(R.id.log_time_tv);
		holder.timelineIcon = (ImageView) convertView.findViewById(R.id.timeline_iv);
		holder.peakFlowLayout = (LinearLayout) convertView.findViewById(R.id.log_peak_flow_ll);
		holder.symptomLayout = (LinearLayout) convertView.findViewById(R.id.log_symptom_ll);
		holder.medicineLayout = (LinearLayout) convertView.findViewById(R.id.log_medicine_ll);
		holder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.log_record_ll);
		holder.attackLayout = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);
		holder.lungFunctionText = (TextView) convertView.findViewById(R.id.log_lung_function_tv);
		holder.lungFunctionIcon = (ImageView) convertView.findViewById(R.id.log_lung_function_iv);
		// This is the log_lung_function_ll section, the one this adapter fills and shows.
		holder.lungFunctionLayoutBox = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(int position, HealthFileModel.HealthFileData.HealthFileEntry model, LungFunctionLogHolder holder) {
		holder.attackLayout.setVisibility(View.GONE);
		holder.recordLayout.setVisibility(View.GONE);
		holder.peakFlowLayout.setVisibility(View.GONE);
		holder.symptomLayout.setVisibility(View.GONE);
		holder.medicineLayout.setVisibility(View.GONE);

		date = model.date;

		weekday = CommonUtils.getWeekday(date);
		holder.timeText.setText(weekday+" "+ date);

		// Position 0 gets the today timeline style and every other row the otherday style. Both
		// branches set a style, so a reused row is reset.
		if (position == 0) {
			holder.timelineIcon
					.setBackgroundResource(R.drawable.timeline_today);
			holder.timeText.setTextColor(context.getResources().getColor(
					R.color.log_textcolor));
		} else {
			holder.timelineIcon
					.setBackgroundResource(R.drawable.timeline_otherday);
			holder.timeText.setTextColor(context.getResources().getColor(
					R.color.circle_title_nomsg));
		}

		// model.range must not be null.
		fev1 = model.range.fev1;
		// fev1Fvc comes from range.fvc and is printed followed by a percent sign.
		fev1Fvc = model.range.fvc;

		// The box is hidden only when both figures are zero and date is empty, so any entry with a
		// date shows it. fev1 0.0 and fvc 0.0 with a non-empty date give FEV1:0.0L, a newline,
		// then FEV1/FVC:0.0%.
		if(fev1 != 0 || fev1Fvc != 0 || !StringUtils.isEmpty(date)) {
			holder.lungFunctionText.setText("FEV1:" + fev1 + "L" + "\nFEV1/FVC:" + fev1Fvc + "%");
			holder.lungFunctionLayoutBox.setVisibility(View.VISIBLE);
		}else{
			holder.lungFunctionLayoutBox.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false keeps every row from being clicked or selected.
		return false;
	}

	/**
	 * Caches the row's views once per inflate so that bindView can set them directly.
	 */
	class LungFunctionLogHolder {
		ImageView timelineIcon;
		TextView timeText;
		LinearLayout peakFlowLayout;
		LinearLayout symptomLayout;
		LinearLayout medicineLayout;

		RelativeLayout recordLayout;
		RelativeLayout attackLayout;

		TextView lungFunctionText;
		ImageView lungFunctionIcon;
		LinearLayout lungFunctionLayoutBox;

	}
}
