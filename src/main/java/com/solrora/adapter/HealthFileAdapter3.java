/*
 * Binds health-file entries into rows of a shared log item layout. Each row shows the entry's date
 * with its weekday and the entry's tag list joined by newlines. createView inflates a row and
 * stores a MedicineLogHolder as the view's tag. bindView fills that holder and hides every section
 * this adapter does not use. The fields weekday, date, symptoms and symptomText are scratch values
 * overwritten on each bind, so they hold only the last bound entry.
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

import java.util.List;

public class HealthFileAdapter3 extends BaseItemAdapter<HealthFileModel.HealthFileData.HealthFileEntry, HealthFileAdapter3.MedicineLogHolder> {

	private List<String> symptoms;

	private String weekday;

	private String date;

	private StringBuffer symptomText;


	public HealthFileAdapter3(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		
		MedicineLogHolder holder = new MedicineLogHolder();
		// With a null root the inflated row is not attached to parent here; the caller receives it
		// as a standalone view.
		convertView = inflater.inflate(R.layout.frg_health_log_item, null);
		holder.timeText = (TextView)convertView.findViewById(R.id.log_time_tv);
		holder.timelineIcon = (ImageView)convertView.findViewById(R.id.timeline_iv);
		holder.medicineText = (TextView)convertView.findViewById(R.id.log_medicine_tv);
		holder.medicineIcon = (ImageView)convertView.findViewById(R.id.log_medicine_iv);
		
		holder.symptomLayout = (LinearLayout) convertView.findViewById(R.id.log_symptom_ll);
		holder.peakFlowLayout = (LinearLayout) convertView.findViewById(R.id.log_peak_flow_ll);
		holder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.log_record_ll);
		holder.attackLayout = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);
		holder.lungFunctionLayout = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(int position, HealthFileModel.HealthFileData.HealthFileEntry model, MedicineLogHolder holder) {
		// The item layout carries sections for every entry kind, so the ones this adapter never
		// fills are hidden on each bind.
		holder.symptomLayout.setVisibility(View.GONE);
		holder.peakFlowLayout.setVisibility(View.GONE);
		holder.recordLayout.setVisibility(View.GONE);
		holder.attackLayout.setVisibility(View.GONE);
		holder.lungFunctionLayout.setVisibility(View.GONE);

		date = model.date;

		weekday = CommonUtils.getWeekday(date);
		holder.timeText.setText(weekday+" "+ date);

		symptoms = model.tags;
		// model.tags must not be null. A newline follows every tag but the last, so tags cough and
		// wheeze become cough, newline, wheeze. With an empty list symptomText keeps an earlier
		// bind's text, but it is not read in that case.
		if(symptoms.size() > 0) {
			symptomText = new StringBuffer();
			for (int i = 0; i < symptoms.size(); i++) {
				String symptom = symptoms.get(i);
				if (i == symptoms.size() - 1) {
					symptomText.append(symptom);
				} else {
					symptomText.append(symptom + "\n");
				}

			}
		}
		// Only the first row gets the today timeline drawable and the log_textcolor color. Both
		// branches set a style, so a reused row is always reset.
		if(position==0){
			holder.timelineIcon.setBackgroundResource(R.drawable.timeline_today);
			holder.timeText.setTextColor(context.getResources().getColor(R.color.log_textcolor));
		}else{
			holder.timelineIcon.setBackgroundResource(R.drawable.timeline_otherday);
			holder.timeText.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
		}
		// With no symptoms medicineText and medicineIcon are hidden; otherwise they are shown again,
		// as a recycled row may have hidden them.
		if(symptoms.size() <= 0){
			
			holder.medicineText.setVisibility(View.GONE);
			holder.medicineIcon.setVisibility(View.GONE);
			
		}else{
			holder.medicineText.setText(symptomText.toString());
			holder.medicineText.setVisibility(View.VISIBLE);
			holder.medicineIcon.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returning false for every position makes no row clickable or selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	/**
	 * Caches a row's views so that bindView does not search the view tree again.
	 */
	class MedicineLogHolder {
		ImageView timelineIcon;
		TextView timeText;
		TextView medicineText;
		ImageView medicineIcon;
		
		LinearLayout peakFlowLayout;
		LinearLayout symptomLayout;

		RelativeLayout attackLayout;
		RelativeLayout recordLayout;

		LinearLayout lungFunctionLayout;
	}
}
