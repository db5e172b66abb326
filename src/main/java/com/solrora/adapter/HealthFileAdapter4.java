/*
 * Binds health-file entries that carry a visit summary into rows of the shared log item layout.
 * Each row shows visit time, hospital, doctor, diagnosis, induced cause, first-attack date and
 * lung-function figures, plus up to three pictures in each of three picture lists. getView
 * replaces normal row reuse: a row is inflated again whenever the entry has any picture string,
 * and bindView then fills it through the RecordLogHolder kept as the view's tag. An empty text
 * value hides its line. Each picture list is filled by one GenerateGridImageView that all rows
 * share.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.mode.HealthFileModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.GenerateGridImageView;
import com.solrora.widget.calendar.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthFileAdapter4 extends
		BaseItemAdapter<HealthFileModel.HealthFileData.HealthFileEntry, HealthFileAdapter4.RecordLogHolder> {
	
	/**
	 * weekday through visitTime are rewritten at the start of each bind and carry only the last
	 * bound entry's values; they are not per-row state.
	 */
	private String weekday; 
	private String date;

	private String diagnosis; //诊断疾病
	private String doctor; //医生
	private String hospital;
	private String inducedCause; // 诱因
	private String firstTime; // 首次发病日期
	private String pictures3; //诊断结果图片
	private String pictures2; //医生医嘱图片
	private String pictures1; //病历/处方 图片
	private double fev1;
	private double fev1Fvc; //1秒率
	private String visitTime; // 就诊时间

	/**
	 * There is one grid helper per picture list, created once in the constructor and reused for
	 * that list in every row.
	 */
	private GenerateGridImageView grid1;
	private GenerateGridImageView grid2;
	private GenerateGridImageView grid3;

	public HealthFileAdapter4(Context context) {
		super(context);
		grid1 = new GenerateGridImageView(context);
		grid2 = new GenerateGridImageView(context);
		grid3 = new GenerateGridImageView(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// items is the base adapter's entry list, so position must be a valid index into it.
		HealthFileModel.HealthFileData.HealthFileEntry model = items.get(position);
		if (convertView == null) {
			convertView = createView(position, convertView, parent);
		}else if (model.summary != null){
			String pictures3 = model.summary.checkResult;
			String pictures2 = model.summary.doctorOrder;
			String pictures1 = model.summary.medicalRecord;
			if(convertView != null && (!StringUtils.isEmpty(pictures2) || !StringUtils.isEmpty(pictures3) || !StringUtils.isEmpty(pictures1))){
				convertView = createView(position, convertView, parent);
			}
		}
		// The tag is cast to RecordLogHolder, which holds for every row built by createView.
		bindView(position, model, (RecordLogHolder) convertView.getTag());

		return convertView;
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		RecordLogHolder holder = new RecordLogHolder();
		convertView = inflater.inflate(R.layout.frg_health_log_item, null);
		holder.timeText = (TextView) convertView.findViewById(R.id.log_time_tv);
		holder.timelineIcon = (ImageView) convertView.findViewById(R.id.timeline_iv);
		holder.lungFunctionLayout = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);
		holder.peakFlowLayout = (LinearLayout) convertView.findViewById(R.id.log_peak_flow_ll);
		holder.symptomLayout = (LinearLayout) convertView.findViewById(R.id.log_symptom_ll);
		holder.medicineLayout = (LinearLayout) convertView.findViewById(R.id.log_medicine_ll);
		holder.attackLayout = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);
		holder.recordIcon = (ImageView) convertView.findViewById(R.id.log_record_iv);
		holder.recordTimeText = (TextView) convertView.findViewById(R.id.log_record_time_tv);
		holder.hospitalText = (TextView) convertView.findViewById(R.id.log_record_hospital_tv);
		holder.doctorText = (TextView) convertView.findViewById(R.id.log_record_doctor_tv);
		holder.diagnoseText = (TextView) convertView.findViewById(R.id.log_record_diagnose_tv);
		holder.inducedCauseText = (TextView) convertView.findViewById(R.id.log_record_inducedcause_tv);
		holder.firstTimeText = (TextView) convertView.findViewById(R.id.log_record_firsttime_tv);
		holder.asthmaTestText = (TextView) convertView.findViewById(R.id.log_record_asthmatest_tv);
		holder.caseText = (TextView) convertView.findViewById(R.id.log_record_case_tv);
		holder.adviceText = (TextView) convertView.findViewById(R.id.log_record_advice_tv);
		holder.resultText = (TextView) convertView.findViewById(R.id.log_record_result_tv);

		holder.caseLayout = (LinearLayout) convertView.findViewById(R.id.log_record_case_ll);
		holder.adviceLayout = (LinearLayout) convertView.findViewById(R.id.log_record_advice_ll);
		holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.log_record_result_ll);

		holder.picList1 = (FlowLayout) convertView.findViewById(R.id.pic_list_gv1);
		holder.picList2 = (FlowLayout) convertView.findViewById(R.id.pic_list_gv2);
		holder.picList3 = (FlowLayout) convertView.findViewById(R.id.pic_list_gv3);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(int position, HealthFileModel.HealthFileData.HealthFileEntry model, final RecordLogHolder holder) {
		// Sections for other entry kinds share this item layout and are hidden on each bind.
		holder.attackLayout.setVisibility(View.GONE);
		holder.lungFunctionLayout.setVisibility(View.GONE);
		holder.peakFlowLayout.setVisibility(View.GONE);
		holder.symptomLayout.setVisibility(View.GONE);
		holder.medicineLayout.setVisibility(View.GONE);

		date = model.date;

		weekday = CommonUtils.getWeekday(date);
		holder.timeText.setText(weekday+" "+ date);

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

		// model.summary must be non-null from here on.
		diagnosis = model.summary.diagnosis;
		doctor = model.summary.doctor;
		hospital = model.summary.hospital;
		inducedCause = model.summary.inducedCause;
		firstTime = model.summary.firstAttackDate;
		pictures3 = model.summary.checkResult;
		pictures2 = model.summary.doctorOrder;
		pictures1 = model.summary.medicalRecord;
		fev1 = model.summary.fev1;
		// fev1Fvc takes summary.fvc and is displayed followed by a percent sign.
		fev1Fvc = model.summary.fvc;
		visitTime = model.summary.treatmentDate;
		// The record icon is hidden only when every field is empty and both numbers are exactly
		// 0.0. Otherwise it is shown.
		if(StringUtils.isEmpty(visitTime) && StringUtils.isEmpty(diagnosis) && StringUtils.isEmpty(doctor)
				&& StringUtils.isEmpty(hospital) && StringUtils.isEmpty(inducedCause) && StringUtils.isEmpty(firstTime)
				&& StringUtils.isEmpty(pictures3) && StringUtils.isEmpty(pictures2) && StringUtils.isEmpty(pictures1) && fev1 == 0.0 &&
				fev1Fvc == 0.0){
			holder.recordIcon.setVisibility(View.GONE);
		}else{
			holder.recordIcon.setVisibility(View.VISIBLE);
		}
		// Each line below follows one rule: an empty value hides the line, otherwise it is shown
		// with its label. Showing it also undoes a hide left on a reused row.
		if (StringUtils.isEmpty(visitTime)){
			holder.recordTimeText.setVisibility(View.GONE);
		}else{
			holder.recordTimeText.setVisibility(View.VISIBLE);
			// Only the first 10 characters of visitTime are shown, so a non-empty value shorter
			// than 10 characters throws StringIndexOutOfBoundsException.
			holder.recordTimeText.setText("就诊时间： " + visitTime.substring(0,10));
		}
		if (StringUtils.isEmpty(hospital)){
			holder.hospitalText.setVisibility(View.GONE);
		}else{
			holder.hospitalText.setVisibility(View.VISIBLE);
			holder.hospitalText.setText("医院： " + hospital);
		}
		if (StringUtils.isEmpty(doctor)){
			holder.doctorText.setVisibility(View.GONE);
		}else{
			holder.doctorText.setVisibility(View.VISIBLE);
			holder.doctorText.setText("医生： " + doctor);
		}
		if (StringUtils.isEmpty(diagnosis)){
			holder.diagnoseText.setVisibility(View.GONE);
		}else{
			holder.diagnoseText.setVisibility(View.VISIBLE);
			holder.diagnoseText.setText("诊断： " + diagnosis);
		}
		if (StringUtils.isEmpty(inducedCause)){
			holder.inducedCauseText.setVisibility(View.GONE);
		}else{
			holder.inducedCauseText.setVisibility(View.VISIBLE);
			holder.inducedCauseText.setText("诱因：" + inducedCause);
		}
		if (StringUtils.isEmpty(firstTime)){
			holder.firstTimeText.setVisibility(View.GONE);
		}else{
			holder.firstTimeText.setVisibility(View.VISIBLE);
			// This uses the same 10-character cut as the visit time, so a non-empty firstTime must
			// have at least 10 characters.
			holder.firstTimeText.setText("首次发病时间：" + firstTime.substring(0,10));
		}
		// The line is hidden only when both figures are exactly zero. For fev1 2.5 and fev1Fvc 0.0
		// the label is followed by FEV1:2.5L,FEV1/FVC:0.0%, using Java's default double
		// formatting.
		if (fev1 == 0 && fev1Fvc == 0){
			holder.asthmaTestText.setVisibility(View.GONE);
		}else{
			holder.asthmaTestText.setVisibility(View.VISIBLE);
			holder.asthmaTestText.setText("肺功能： FEV1:" + fev1 + "L,FEV1/FVC:"+ fev1Fvc + "%");
		}

		// seenCount counts entries looked at, empty ones included, so ",a,b,c" yields only a and b.
		int seenCount = 0;
		//病历处方图片数量
		List<String> url1 = new ArrayList<String>();
		if (!CommonUtils.StringUtils.isEmpty(pictures1)){
			// String.split drops trailing empty strings, so a,b, yields two entries and the
			// trailing comma uses none of the three looks. Each kept entry goes through
			// CommonUtils.toAbsoluteUrl.
			String [] urls = pictures1.split(",");
			if (urls != null && urls.length > 0 ){
				// at most the first 3 entries are looked at, empty ones included
				for (int i = 0; i < urls.length && seenCount < 3; i++, seenCount++) {
					if (!CommonUtils.StringUtils.isEmpty(urls[i])){
						url1.add(CommonUtils.toAbsoluteUrl(urls[i]));
						System.out.println("urls[i]" + urls[i]);
					}
				}
			}
		}

		/*以下是对相应图片序列的添加*/
		if (url1.size() > 0) {
			holder.picList1.setVisibility(View.VISIBLE);
			// getDimension returns pixels as a float; the int cast truncates it to the whole-pixel
			// size passed to populateGrid.
			int size = (int) context.getResources()
					.getDimension(R.dimen.seedoctor_imag_size);
			/* 将图片长度作为参数传递进去 */
			grid1.populateGrid(holder.picList1,url1, size);
		} else {
			/* 没有图片的时候就隐藏 */
			holder.picList1.setVisibility(View.GONE);
			// caseText is only ever hidden here. When url1 is non-empty, pictures1 was non-empty,
			// so on the getView path bindView received a freshly inflated row where caseText still
			// has its layout visibility.
			holder.caseText.setVisibility(View.GONE);
		}

		/* 接诊图片数量 */
		seenCount = 0;
		List<String> url2 = new ArrayList<String>();
		if (!CommonUtils.StringUtils.isEmpty(pictures2)){
			String [] urls = pictures2.split(",");
			if (urls != null && urls.length > 0){
				for (int i = 0; i < urls.length && seenCount < 3; i++, seenCount++) {
					if (!CommonUtils.StringUtils.isEmpty(urls[i])){
						url2.add(CommonUtils.toAbsoluteUrl(urls[i]));
						System.out.println("urls[i]"+urls[i]);
					}
				}
			}
		}

		if (url2.size() > 0) {
			holder.picList2
					.setVisibility(View.VISIBLE);
			int size = (int) context.getResources()
					.getDimension(R.dimen.seedoctor_imag_size);
			/* 将图片长度作为参数传递进去 */
			grid2.populateGrid(holder.picList2,url2, size);
		} else {
			holder.picList2
					.setVisibility(View.GONE);
			// Like caseText, adviceText is hidden here and never reshown; getView avoids row reuse
			// whenever pictures2 is non-empty.
			holder.adviceText.setVisibility(View.GONE);

		}
		/* 检查图片数量 */
		seenCount = 0;
		// The third list repeats the same limit, filtering and conversion for pictures3, filled
		// through grid3.
		List<String> url3 = new ArrayList<String>();
		if (!CommonUtils.StringUtils.isEmpty(pictures3)){
			String [] urls =pictures3.split(",");
			if (urls != null && urls.length > 0){
				for (int i = 0; i < urls.length && seenCount < 3; i++, seenCount++) {
					if (!CommonUtils.StringUtils.isEmpty(urls[i])){
						url3.add(CommonUtils.toAbsoluteUrl(urls[i]));
						System.out.println("urls[i]"+urls[i]);
					}
				}
			}
		}

		if (url3.size() > 0) {
			holder.picList3.setVisibility(View.VISIBLE);
			int size = (int) context.getResources()
					.getDimension(R.dimen.seedoctor_imag_size);
			/* 将图片长度作为参数传递进去 */
			grid3.populateGrid(holder.picList3,url3, size);
		} else {
			holder.picList3.setVisibility(View.GONE);
			// resultText is hidden alongside the empty third list; a row that has pictures3 comes
			// from a fresh inflate in getView.
			holder.resultText.setVisibility(View.GONE);
		}
		/*以上是对相应图片序列的添加*/
	}

	@Override
	public boolean isEnabled(int position) {
		// No row in this list is clickable or selectable.
		return false;
	}

	/**
	 * Holds the views looked up once in createView and stored as the row's tag, so bindView sets
	 * them without searching the tree again.
	 */
	class RecordLogHolder {
		ImageView timelineIcon;
		TextView timeText;
		
		LinearLayout peakFlowLayout;
		LinearLayout symptomLayout;
		LinearLayout medicineLayout;

		RelativeLayout attackLayout;

		LinearLayout lungFunctionLayout;

		ImageView recordIcon;
		TextView recordTimeText;
		TextView hospitalText;
		TextView doctorText;
		TextView diagnoseText;
		TextView inducedCauseText;
		TextView firstTimeText;
		TextView asthmaTestText;
		LinearLayout caseLayout;
		TextView caseText;
		LinearLayout adviceLayout;
		TextView adviceText;
		LinearLayout resultLayout;
		TextView resultText;

		FlowLayout picList1;
		FlowLayout picList2;
		FlowLayout picList3;
	}
}
