/*
 * Shows a checklist of symptoms, pre-checks it from a comma-separated "SYMPTOM" argument and reads
 * the checked state back as one slash-joined string. onViewCreated restores the checkboxes first
 * and only then attaches the row click listeners and the shared onCheckedChanged listener. Tapping
 * a row flips its checkbox. Checking the free-text "other" box while its text is empty shows a
 * prompt and unchecks it again. finishWithConfirm compares getSelectedSymptoms with the stored
 * originalSymptom and asks before finishing the host activity when they differ.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.AskAnswerModel;
import com.solrora.mode.ChangeViewModel;
import com.solrora.util.DialogUtil;

import java.util.ArrayList;

/**
 * COPD测量-本次疾病相关症状 tab
 *
 */
public class CopdTodySymptomFragment extends Fragment implements
		OnClickListener, OnCheckedChangeListener {

	private TextView coughTv, ketanTv, breathHardTv, otherTv;
	private CheckBox chestPainCb, coughCb, ketanCb, risusCb, breathHardCb, edemaCb, otherCb;
	private RelativeLayout chestPainRl, coughRl, ketanRl, risusRl, breathHardRl, edemaRl, otherRl;
	private EditText otherEt;

	private String[] symptomArray;
	private Context context;
	/**
	 * Holds the incoming argument, or "" when it was absent or empty; finishWithConfirm compares
	 * the current selection against this value.
	 */
	private String originalSymptom;
	private ArrayList<String> selectedSymptoms;

	private ArrayList<String>symptomOptions=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		selectedSymptoms = new ArrayList<String>();
		symptomOptions.add("咳嗽");
		symptomOptions.add("咳痰");
		symptomOptions.add("呼吸困难");
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for the DialogUtil calls; it is set here, before super, so it is available by the
		// time onViewCreated and the click handlers run.
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_copd_todysympton, container,
				false);

		chestPainCb = (CheckBox) v.findViewById(R.id.chest_pain_cb);
		chestPainRl = (RelativeLayout) v.findViewById(R.id.chest_pain_rl);
		coughCb = (CheckBox) v.findViewById(R.id.cough_cb);
		coughTv = (TextView) v.findViewById(R.id.cough_tv);
		coughRl = (RelativeLayout) v.findViewById(R.id.cough_rl);
		ketanCb = (CheckBox) v.findViewById(R.id.ketan_cb);
		ketanTv = (TextView) v.findViewById(R.id.ketan_tv);
		ketanRl = (RelativeLayout) v.findViewById(R.id.ketan_rl);
		risusCb = (CheckBox) v.findViewById(R.id.risus_cb);
		risusRl = (RelativeLayout) v.findViewById(R.id.risus_rl);
		breathHardCb = (CheckBox) v.findViewById(R.id.breath_hard_cb);
		breathHardTv = (TextView) v.findViewById(R.id.breath_hard_tv);
		breathHardRl = (RelativeLayout) v.findViewById(R.id.breath_hard_rl);
		edemaRl = (RelativeLayout) v.findViewById(R.id.edema_rl);
		edemaCb = (CheckBox) v.findViewById(R.id.edema_cb);
		otherCb = (CheckBox) v.findViewById(R.id.other_cb);
		otherTv = (TextView) v.findViewById(R.id.other_tv);
		otherRl = (RelativeLayout) v.findViewById(R.id.other_rl);
		
		otherEt = (EditText) v.findViewById(R.id.other_et);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle; a missing "SYMPTOM" key gives null and falls to the empty branch.
		String originalSymptom = getArguments().getString("SYMPTOM");
		if (!TextUtils.isEmpty(originalSymptom)) {
			this.originalSymptom = originalSymptom;
			// Each comma-separated piece is matched against the six fixed labels below, and
			// anything else goes to the "other" text box. With two unmatched pieces, e.g. "A,B",
			// otherEt ends up holding only "B", because each setText replaces the previous text.
			symptomArray = originalSymptom.split(",");
			for (String symptom : symptomArray) {
				selectedSymptoms.add(symptom);
				if(symptom.equals("呼吸困难")){
					coughCb.setChecked(true);
				}else if (symptom.equals("气促")) {
					ketanCb.setChecked(true);
				}else if(symptom.equals("端坐呼吸")){
					breathHardCb.setChecked(true);
				}else if(symptom.equals("心绞痛")){
					chestPainCb.setChecked(true);
				}else if(symptom.equals("双下肢水肿")){
					edemaCb.setChecked(true);
				}else if(symptom.equals("夜间阵发性气促")){
					risusCb.setChecked(true);
				}else {
					otherEt.setText(symptom);
					otherCb.setChecked(true);	
				}
			}
		} else {
			// With "" here, an untouched form whose getSelectedSymptoms also returns "" matches,
			// so finishWithConfirm closes without asking.
			this.originalSymptom = "";
		}
		
		// Listeners are attached only after the restore loop above, so its setChecked calls never
		// reach onCheckedChanged or its empty-text prompt.
		chestPainRl.setOnClickListener(this);
		coughRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				coughCb.setChecked(!coughCb.isChecked());
			}
		});
		ketanRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ketanCb.setChecked(!ketanCb.isChecked());
			}
		});
		risusRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				risusCb.setChecked(!risusCb.isChecked());
			}
		});
		breathHardRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				breathHardCb.setChecked(!breathHardCb.isChecked());
			}
		});
		edemaRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edemaCb.setChecked(!edemaCb.isChecked());
			}
		});
		otherRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otherCb.setChecked(!otherCb.isChecked());		
			}
		});
		otherEt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cursor is hidden at setup and shown only once the user taps the text box.
				otherEt.setCursorVisible(true);
			}
		});
		
		coughCb.setOnCheckedChangeListener(this);
		ketanCb.setOnCheckedChangeListener(this);
		breathHardCb.setOnCheckedChangeListener(this);
		otherCb.setOnCheckedChangeListener(this);
		chestPainCb.setOnCheckedChangeListener(this);
		edemaCb.setOnCheckedChangeListener(this);
		otherEt.setCursorVisible(false);
		risusCb.setOnCheckedChangeListener(this);
	}
	
	
	public void onEventMainThread(ChangeViewModel msg) {

	}
	public void onEventMainThread(AskAnswerModel msg) {
	
	}
	

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every fixed checkbox maps to a non-empty label, so item can only be empty for other_cb
		// with a blank text box, or for an id that no case lists.
		String item = "";
		switch (buttonView.getId()) {
		case R.id.cough_cb:
			item = "咳嗽";
			break;
		case R.id.ketan_cb:
			item = "气促";
			break;
		case R.id.breath_hard_cb:
			item = "端坐呼吸";
			break;
		case R.id.chest_pain_cb:
			item = "心绞痛";
			break;
		case R.id.edema_cb:
			item = "双下肢水肿";
			break;
		case R.id.risus_cb:
			item = "夜间阵发性气促";
			break;
		case R.id.other_cb:
			item = otherEt.getText()
					.toString();
			break;
		default:
			break;
		}

		// Unchecking otherCb re-enters this method with isChecked false, which skips this branch,
		// so the prompt is shown once and does not loop.
		if (isChecked && TextUtils.isEmpty(item)) {
			DialogUtil.showMessage(context, "请填写其他症状");
			otherCb.setChecked(false);
		}
		
	}

	public void hideKeyboard() {
		// peekDecorView returns null when the window has no decor view yet, and then there is no
		// keyboard to hide.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public String getSelectedSymptoms() {

		// Labels are appended in a fixed order, each followed by "/"; e.g. chest pain and edema
		// checked give "心绞痛/双下肢水肿/" before the trim below.
		String symptoms = "";
		if (chestPainCb.isChecked()) {
			symptoms += "心绞痛/";
		}

		if (coughCb.isChecked()) {
			symptoms += "呼吸困难/";
		}

		if (ketanCb.isChecked()) {
			symptoms += "气促/";
		}

		if (breathHardCb.isChecked()) {
			symptoms += "端坐呼吸/";
		}

		if (edemaCb.isChecked()) {
			symptoms += "双下肢水肿/";
		}

		if (risusCb.isChecked()) {
			symptoms += "夜间阵发性气促/";
		}
		// The "other" entry uses whatever the text box holds when this method is called, not the
		// text at the moment the box was checked.
		if (otherCb.isChecked()) {
			symptoms += otherEt.getText()
					.toString() + "/";
		}

		// Removes the trailing "/"; with nothing checked the string stays "", and the substring is
		// skipped because length - 1 would be -1.
		if (!TextUtils.isEmpty(symptoms)) {
			symptoms = symptoms.substring(0, symptoms.length() - 1);
		}
		return symptoms;
	}

	public void finishWithConfirm() {
		// Any difference from originalSymptom under exact string equality shows the dialog, and
		// only its onConfirm finishes the activity.
		if (!getSelectedSymptoms().equals(originalSymptom)) {
			DialogUtil.showCancelableDialog(context, "提示信息",
					"修改尚未保存，确定退出？", new DialogUtil.EmptyCallback<Void>() {

						@Override
						public void onConfirm(Void o) {
							getActivity().finish();
						}
					});
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Shared handler for row taps: each row id toggles its own checkbox, and that change then
		// passes through onCheckedChanged.
		switch (v.getId()) {
		case R.id.chest_pain_rl:
			chestPainCb.setChecked(!chestPainCb.isChecked());
			break;
		case R.id.cough_rl:
			coughCb.setChecked(!coughCb.isChecked());
			break;
		case R.id.ketan_rl:
			ketanCb.setChecked(!ketanCb.isChecked());
			break;
		case R.id.risus_rl:
			risusCb.setChecked(!risusCb.isChecked());
			break;
		case R.id.breath_hard_rl:
			breathHardCb.setChecked(!breathHardCb.isChecked());
			break;
		case R.id.edema_rl:
			edemaCb.setChecked(!edemaCb.isChecked());
			break;
		case R.id.other_rl:
			otherCb.setChecked(!otherCb.isChecked());
			break;
		
		default:
			break;
		}
		
	}

}
