/*
 * Binds health-file entries that list attacks into rows of the shared log item layout. bindView
 * hides the sections for other entry kinds and shows the date with its weekday. It turns each
 * FileDetail into a text block of attack time, medicines with their counts, possible causes and
 * the state after medication. createView inflates the row and stores an AttackLogHolder as its tag
 * for bindView to fill. weekday, date, attacks and contentBuffer are scratch fields rebuilt on
 * each bind.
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

import java.util.List;

public class HealthFileAdapter5 extends
		BaseItemAdapter<HealthFileModel.HealthFileData.HealthFileEntry, HealthFileAdapter5.AttackLogHolder> {
	
	private String weekday; 
	private String date;

	private List<HealthFileModel.HealthFileData.HealthFileEntry.FileDetail> attacks;

	private StringBuffer contentBuffer;


	public HealthFileAdapter5(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		AttackLogHolder holder = new AttackLogHolder();
		convertView = inflater.inflate(R.layout.frg_health_log_item, null);
		holder.timeText = (TextView) convertView.findViewById(R.id.log_time_tv);
		holder.timelineIcon = (ImageView) convertView.findViewById(R.id.timeline_iv);
		holder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.log_record_ll);
		holder.lungFunctionLayout = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);
		holder.peakFlowLayout = (LinearLayout) convertView.findViewById(R.id.log_peak_flow_ll);
		holder.symptomLayout = (LinearLayout) convertView.findViewById(R.id.log_symptom_ll);
		holder.medicineLayout = (LinearLayout) convertView.findViewById(R.id.log_medicine_ll);
		holder.attackMedicineText = (TextView) convertView.findViewById(R.id.log_attack_medicine_tv);
		holder.attackIcon = (ImageView) convertView.findViewById(R.id.log_attack_iv);
		holder.attackLayout = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(int position, HealthFileModel.HealthFileData.HealthFileEntry model, AttackLogHolder holder) {
		holder.recordLayout.setVisibility(View.GONE);
		holder.lungFunctionLayout.setVisibility(View.GONE);
		holder.peakFlowLayout.setVisibility(View.GONE);
		holder.symptomLayout.setVisibility(View.GONE);
		holder.medicineLayout.setVisibility(View.GONE);

		date = model.date;

		weekday = CommonUtils.getWeekday(date);
		holder.timeText.setText(weekday+" "+ date);
		if(position==0){
			holder.timelineIcon.setBackgroundResource(R.drawable.timeline_today);
			holder.timeText.setTextColor(context.getResources().getColor(R.color.log_textcolor));
		}else{
			holder.timelineIcon.setBackgroundResource(R.drawable.timeline_otherday);
			holder.timeText.setTextColor(context.getResources().getColor(R.color.circle_title_nomsg));
		}

		attacks = model.details;

		// The buffer is recreated on each bind, so no earlier row's text carries over.
		contentBuffer = new StringBuffer();
		// model.details and each detail's links must be non-null.
		for (int i = 0; i < attacks.size(); i++){
			List<HealthFileModel.HealthFileData.HealthFileEntry.FileDetail.FileDetailLink> medicines = attacks.get(i).links;
			String medicineLines = "";
			for (int j = 0;j < medicines.size(); j++){
				// Each link adds its label, a space, its sort value, 喷 and a newline. Links A with
				// sort 2 and B with sort 1 give A 2喷, newline, B 1喷, newline.
				medicineLines += medicines.get(j).label + " " + medicines.get(j).sort + "喷\n";
			}
			String cause = attacks.get(i).type;
			// Each !spec! marker becomes 、, so x!spec!y shows as x、y. An empty or null type skips
			// this and falls back to 无 below.
			if (!StringUtils.isEmpty(cause)){
				/* 如果cause中包含“!spec!”，则将其替换成“、” */
				cause = cause.replace("!spec!", "、");
			}
			String effect = attacks.get(i).content;
			String title = attacks.get(i).title;
			// This drops the first 11 and last 3 characters of title, so a 19-character title
			// keeps characters 11 to 15, five in all. A title shorter than 14 characters throws
			// StringIndexOutOfBoundsException.
			String attackTime = title.substring(11,title.length() - 3);
			// Earlier blocks end with two newlines and the last ends after its effect text, so
			// blocks are separated by one blank line with nothing trailing. An empty medicine list
			// shows 无 plus a newline, matching the newline that ends a non-empty medicineLines.
			if (i == attacks.size() - 1) {
				contentBuffer.append("发作时间：" + attackTime + "\n使用药物：" + (StringUtils.isEmpty(medicineLines) ? "无\n" : medicineLines) + "可能的诱发原因："
						+ (StringUtils.isEmpty(cause) ? "无" : cause) + "\n"
						+ "用药后情况：" + (StringUtils.isEmpty(effect) ? "无" : effect));
			}else{
				contentBuffer.append("发作时间：" + attackTime + "\n使用药物：" + (StringUtils.isEmpty(medicineLines) ? "无\n" : medicineLines) + "可能的诱发原因："
						+ (StringUtils.isEmpty(cause) ? "无" : cause) + "\n"
						+ "用药后情况：" + (StringUtils.isEmpty(effect) ? "无" : effect) + "\n\n");
			}

		}
		// An empty list hides the attack section; a non-empty list shows it again on reuse.
		if (attacks.size() > 0){
			holder.attackLayout.setVisibility(View.VISIBLE);
			holder.attackMedicineText.setText(contentBuffer.toString());
		}else{
			holder.attackLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean isEnabled(int position) {
		// No row in this list is clickable or selectable.
		return false;
	}

	/**
	 * Caches the row's views for bindView; createView stores it as the row view's tag.
	 */
	class AttackLogHolder {
		ImageView timelineIcon;
		TextView timeText;

		LinearLayout peakFlowLayout;
		LinearLayout symptomLayout;
		LinearLayout medicineLayout;

		RelativeLayout recordLayout;

		TextView attackMedicineText;

		ImageView attackIcon;
		RelativeLayout attackLayout;

		LinearLayout lungFunctionLayout;
	}
}
