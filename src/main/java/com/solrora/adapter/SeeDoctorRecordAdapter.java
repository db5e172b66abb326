/*
 * Shows doctor-visit records as rows of text sections plus up to three images each for the medical
 * record, doctor order and check result. createView inflates a row and caches its text views,
 * section layouts and three FlowLayouts in a holder. bindView fills the text and hides each
 * section whose value is empty. It also builds URL lists that the adapter-wide
 * GenerateGridImageView instances lay out, one instance per image section, shared by all rows.
 * Tapping a row hands the record to CompileSeeDoctorRecordActivity.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.activity.CompileSeeDoctorRecordActivity;
import com.solrora.dao.service.SeeDoctorRecord;
import com.solrora.util.CommonUtils;
import com.solrora.util.GenerateGridImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SeeDoctorRecordAdapter
		extends
		BaseItemAdapter<SeeDoctorRecord, SeeDoctorRecordAdapter.SeeDoctorRecordViewHolder> {

	/**
	 * Record images are drawn with a RoundedBitmapDisplayer using a 5-pixel corner radius, and
	 * empty or failed URLs fall back to user_photo_default.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.user_photo_default)
			.showImageOnFail(R.drawable.user_photo_default)
			.displayer(new RoundedBitmapDisplayer(5)).considerExifParams(true)
			.build();

	private GenerateGridImageView spareGridView;

	/**
	 * Each of these grid builders serves one image section; it is created once in the constructor
	 * and reused for every row's binding.
	 */
	private GenerateGridImageView medicalRecordGridView;
	private GenerateGridImageView doctorOrderGridView;
	private GenerateGridImageView checkResultGridView;

	public SeeDoctorRecordAdapter(final Context context) {
		super(context);
		spareGridView = new GenerateGridImageView(context);
		medicalRecordGridView = new GenerateGridImageView(context);
		doctorOrderGridView = new GenerateGridImageView(context);
		checkResultGridView = new GenerateGridImageView(context);

	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		SeeDoctorRecordViewHolder holder = new SeeDoctorRecordViewHolder();
		// Like the other adapters, this inflates a fresh row on every call and ignores
		// convertView.
		View view = inflater.inflate(R.layout.frg_seedoctorrecord_item, null);

		holder.medicalRecordPicsLayout = (FlowLayout) view
				.findViewById(R.id.pic_list_gv1);
		holder.doctorOrderPicsLayout = (FlowLayout) view
				.findViewById(R.id.pic_list_gv2);
		holder.checkResultPicsLayout = (FlowLayout) view
				.findViewById(R.id.pic_list_gv3);

		holder.treatmentCountText = (TextView) view
				.findViewById(R.id.tv_treatmentcounts);
		holder.treatmentDateText = (TextView) view
				.findViewById(R.id.tv_treatmentdate);
		holder.doctorNameText = (TextView) view.findViewById(R.id.tv_doctorname);
		holder.diagnosisText = (TextView) view.findViewById(R.id.tv_diagnosis);
		holder.inducedCauseText = (TextView) view
				.findViewById(R.id.tv_inducedcause);
		holder.firstAttackDateText = (TextView) view
				.findViewById(R.id.tv_firstattackdate);

		holder.fev1Text = (TextView) view.findViewById(R.id.tv_fev1);
		holder.fvcText = (TextView) view.findViewById(R.id.tv_fvc);
		holder.hospitalText = (TextView) view.findViewById(R.id.tv_hospital);
		holder.root = view;

		holder.hospitalLayout = (LinearLayout) view
				.findViewById(R.id.ll_hospital);
		holder.doctorLayout = (LinearLayout) view.findViewById(R.id.ll_doctor);
		holder.resultLayout = (LinearLayout) view.findViewById(R.id.ll_result);
		holder.inducedCauseLayout = (LinearLayout) view
				.findViewById(R.id.ll_inducedcause);
		holder.firstAttackDateLayout = (LinearLayout) view
				.findViewById(R.id.ll_firstattackdate);
		holder.fvcLayout = (LinearLayout) view.findViewById(R.id.ll_fvc);
		holder.orderLayout = (LinearLayout) view.findViewById(R.id.ll_order);
		holder.resultImageLayout = (LinearLayout) view
				.findViewById(R.id.ll_result_iv);
		holder.caseLayout = (LinearLayout) view.findViewById(R.id.ll_case);

		view.setTag(holder);

		return view;
	}

	@Override
	protected void bindView(int position, final SeeDoctorRecord item,
			SeeDoctorRecordViewHolder holder) {

		item.getFirsttreament();
		// A firsttreament of 0 selects one fixed label and any other value selects the other. The
		// same flag also decides the first-attack-date section further down.
		holder.treatmentCountText.setText(item.getFirsttreament() == 0 ? "复诊"
				: "首诊");

		holder.treatmentDateText.setText(item.getTreatmentdate());

		holder.doctorNameText.setText(item.getDoctor());

		// TextUtils.isEmpty treats both null and "" as empty, so a missing doctor hides the whole
		// doctor line rather than showing a blank label.
		if (TextUtils.isEmpty(item.getDoctor())) {
			holder.doctorLayout.setVisibility(View.GONE);
		} else {
			holder.doctorLayout.setVisibility(View.VISIBLE);
		}

		holder.diagnosisText.setText(item.getDiagnosis());
		if (TextUtils.isEmpty(item.getDiagnosis())) {
			holder.resultLayout.setVisibility(View.GONE);
		} else {
			holder.resultLayout.setVisibility(View.VISIBLE);
		}

		// stored causes are joined with the "!spec!" separator
		holder.inducedCauseText.setText(TextUtils.isEmpty(item.getInducedcause()) ? ""
				: item.getInducedcause().replaceAll("!spec!", ","));
		// For example, "dust!spec!cold" is shown as "dust,cold". replaceAll reads the separator as
		// a regex, and "!" has no special meaning there.
		if (TextUtils.isEmpty(item.getInducedcause())) {
			holder.inducedCauseLayout.setVisibility(View.GONE);
		} else {
			holder.inducedCauseLayout.setVisibility(View.VISIBLE);
		}

		holder.firstAttackDateText.setText(item.getFirstattackdate());
		if (TextUtils.isEmpty(item.getFirstattackdate())) {
			holder.firstAttackDateLayout.setVisibility(View.GONE);
		} else {
			holder.firstAttackDateLayout.setVisibility(View.VISIBLE);
		}
		// This check runs after the empty-date check and overrides it. For a firsttreament of 0
		// the section is hidden; otherwise it is shown even when the date is empty.
		if (item.getFirsttreament() == 0) {
			holder.firstAttackDateLayout.setVisibility(View.GONE);
		} else {
			holder.firstAttackDateLayout.setVisibility(View.VISIBLE);
		}

		double fvc = item.getFvc();
		double fev1 = item.getFev1();
		String fvcAndFev1Text = "";
		// A value of exactly 0.0 counts as absent. FEV1 prints as a double with an L suffix, and
		// the ratio is truncated to a whole percent. For example, fev1 2.5 and fvc 78.6 give
		// "FEV1:2.5L FEV1/FVC:78%". With only fvc set, the text starts with a space.
		if (fev1 != 0.0) {
			fvcAndFev1Text += "FEV1:" + item.getFev1() + "L";
		}
		if (fvc != 0.0) {
			fvcAndFev1Text += " FEV1/FVC:" + (int) item.getFvc() + "%";
		}
		holder.fev1Text.setText(fvcAndFev1Text);
		// When both values are zero the text stays empty and the lung-function section is hidden.
		if (TextUtils.isEmpty(fvcAndFev1Text)) {
			holder.fvcLayout.setVisibility(View.GONE);
		} else {
			holder.fvcLayout.setVisibility(View.VISIBLE);
		}

		holder.hospitalText.setText(item.getHospital());
		if (TextUtils.isEmpty(item.getHospital())) {
			holder.hospitalLayout.setVisibility(View.GONE);
		} else {
			holder.hospitalLayout.setVisibility(View.VISIBLE);
		}
		// The whole record is passed as an Intent extra, so SeeDoctorRecord must be Serializable
		// or Parcelable.
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CompileSeeDoctorRecordActivity.class);
				intent.putExtra("SeeDoctorRecord", item);
				context.startActivity(intent);

			}
		});
		
		// These section checks look at the raw comma-separated strings. The grid visibility below
		// instead depends on whether any non-empty path survives the split, so the two checks can
		// disagree.
		if(CommonUtils.StringUtils.isEmpty(item.getMedicalrecord())){
			holder.caseLayout.setVisibility(View.GONE);
		}else{
			holder.caseLayout.setVisibility(View.VISIBLE);
		}
		
		if(CommonUtils.StringUtils.isEmpty(item.getCheckresult())){
			holder.resultImageLayout.setVisibility(View.GONE);
		}else{
			holder.resultImageLayout.setVisibility(View.VISIBLE);
		}
		
		if(CommonUtils.StringUtils.isEmpty(item.getDoctororder())){
			holder.orderLayout.setVisibility(View.GONE);
		}else{
			holder.orderLayout.setVisibility(View.VISIBLE);
		}
		
		
		// each section shows at most the first three comma-separated images
		List<String> urls = new ArrayList<String>();
		if (!CommonUtils.StringUtils.isEmpty(item.getMedicalrecord())) {
			String[] imagePaths = item.getMedicalrecord().split(",");
			if (imagePaths != null && imagePaths.length > 0) {
				// i and j advance together, so j counts pieces examined, not images added, and
				// empty pieces still use up one of the three slots. For "a,,b,c" only a and b are
				// added.
				for (int i = 0, j = 0; i < imagePaths.length && j < 3; i++, j++) {
					if (!CommonUtils.StringUtils.isEmpty(imagePaths[i])) {
						urls.add(CommonUtils.toAbsoluteUrl(imagePaths[i]));
						System.out.println("urls[i]" + imagePaths[i]);
					}
				}
			}
		}
		if (urls.size() > 0) {
			holder.medicalRecordPicsLayout.setVisibility(View.VISIBLE);
			// getDimension returns pixels as a float, and the cast truncates that to whole pixels
			// for each image's size.
			int imageSize = (int) context.getResources().getDimension(R.dimen.seedoctor_imag_size);
			medicalRecordGridView.populateGrid(holder.medicalRecordPicsLayout,
					urls, imageSize);
		} else {
			holder.medicalRecordPicsLayout.setVisibility(View.GONE);
		}
		
		
		
		
		List<String> orderurls = new ArrayList<String>();
		// The doctor-order images use the same three-slot extraction with their own grid builder.
		if (!CommonUtils.StringUtils.isEmpty(item.getDoctororder())) {
			String[] imagePaths = item.getDoctororder().split(",");
			if (imagePaths != null && imagePaths.length > 0) {
				for (int i = 0, j = 0; i < imagePaths.length && j < 3; i++, j++) {
					if (!CommonUtils.StringUtils.isEmpty(imagePaths[i])) {
						orderurls.add(CommonUtils.toAbsoluteUrl(imagePaths[i]));
						System.out.println("urls[i]" + imagePaths[i]);
					}
				}
			}
		}
		if (orderurls.size() > 0) {
			holder.doctorOrderPicsLayout.setVisibility(View.VISIBLE);
			int imageSize = (int) context.getResources().getDimension(R.dimen.seedoctor_imag_size);
			doctorOrderGridView.populateGrid(holder.doctorOrderPicsLayout,
					orderurls, imageSize);
		} else {
			holder.doctorOrderPicsLayout.setVisibility(View.GONE);
		}
		
		
		
		
		List<String> resurls = new ArrayList<String>();
		// The check-result images use the same three-slot extraction with their own grid builder.
		if (!CommonUtils.StringUtils.isEmpty(item.getCheckresult())) {
			String[] imagePaths = item.getCheckresult().split(",");
			if (imagePaths != null && imagePaths.length > 0) {
				for (int i = 0, j = 0; i < imagePaths.length && j < 3; i++, j++) {
					if (!CommonUtils.StringUtils.isEmpty(imagePaths[i])) {
						resurls.add(CommonUtils.toAbsoluteUrl(imagePaths[i]));
						System.out.println("urls[i]" + imagePaths[i]);
					}
				}
			}
		}
		if (resurls.size() > 0) {
			holder.checkResultPicsLayout.setVisibility(View.VISIBLE);
			int imageSize = (int) context.getResources().getDimension(R.dimen.seedoctor_imag_size);
			checkResultGridView.populateGrid(holder.checkResultPicsLayout,
					resurls, imageSize);
		} else {
			holder.checkResultPicsLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Holds the views of one row. createView fills these fields and bindView only reads them, so
	 * both depend on the same layout ids.
	 */
	class SeeDoctorRecordViewHolder {

		View root;
		TextView treatmentCountText;
		TextView treatmentDateText;
		TextView doctorNameText;
		TextView diagnosisText;
		TextView inducedCauseText;
		TextView firstAttackDateText;
		TextView fvcText;
		TextView fev1Text;
		TextView hospitalText;
		LinearLayout hospitalLayout;
		LinearLayout doctorLayout;
		LinearLayout resultLayout;
		LinearLayout inducedCauseLayout;
		LinearLayout firstAttackDateLayout;
		LinearLayout fvcLayout;
		FlowLayout medicalRecordPicsLayout;
		FlowLayout doctorOrderPicsLayout;
		FlowLayout checkResultPicsLayout;

		
		LinearLayout orderLayout;
		LinearLayout resultImageLayout;
		LinearLayout caseLayout;
	}
	
	  class UnusedViewHolder {

		}
	  
	  class SpareViewHolder {

			}

}
