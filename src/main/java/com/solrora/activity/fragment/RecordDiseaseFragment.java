/*
 * Drives the daily record form: morning and night PEF fields, eight symptom check boxes, an
 * acute-attack count, a mood entry and a list of due medicines. onViewCreated starts the medicine
 * and PEF loads. Two EventBus main-thread handlers fill the form from UseMedicineStateModel and
 * RecordPefModel events, so the fragment registers in onCreate and unregisters in onDestroy. The
 * header's right button checks the entered PEF against 60% of a stored predicted value and a 20%
 * day-night variability limit. It then either shows an advice dialog or saves straight away;
 * saveRecord joins the checked symptoms and sends everything in one request.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applibs.widget.NoScrollListView;
import com.solrora.R;
import com.solrora.activity.CompileMoodActivity;
import com.solrora.activity.EditUserInfoActivity;
import com.solrora.activity.RecordAttackActivity;
import com.solrora.activity.RecordDiseaseActivity;
import com.solrora.adapter.RecordUseMedicineAdapter;
import com.solrora.auth.AuthOnCheckedChangeListener;
import com.solrora.auth.AuthOnClickListener;
import com.solrora.auth.UserSession;
import com.solrora.mode.RecordPefModel;
import com.solrora.mode.UseMedicineStateModel;
import com.solrora.mode.UseMedicineRecord;
import com.solrora.request.RecordPefRequest;
import com.solrora.request.UseMedicineReminderTask;
import com.solrora.request.DiseaseRecordSubmitRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.util.ThreadPools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecordDiseaseFragment extends BaseFragment {
	
	private LinearLayout rootLayout;
	private LinearLayout attackLayout;
	private TextView attackTv;
	private TextView modeTv;
	private RelativeLayout modeLayout;
	private EditText morningPefEt;
	private EditText nightPefEt;
	private ImageView diseaseMarkIv;
	private NoScrollListView useMedicinesList;
	private RecordUseMedicineAdapter useMedicineAdapter;
	private TextView noUseMedicineTv;
	private Button submitBtn;
	/**
	 * Mood text from CompileMoodActivity or from the loaded PEF record; it is passed back to that
	 * activity when reopened and sent by saveRecord.
	 */
	private String mood;
	public static final int REQUEST_MOOD = 101;
	public static final int REQUEST_ATTACK = 102;
	/**
	 * The host activity, kept from onAttach and used for intents, dialogs, adapters and requests.
	 */
	private Context context;
	/**
	 * Index 0 is the feel-good box, which the checked-change listener keeps exclusive of the other
	 * seven; the order must match symptomCheckBoxes.
	 */
	private int[] checkboxIds = new int[] {
			R.id.feelgood_cb,
			R.id.chuanxi_cb,
			R.id.kesou_cb,
			R.id.shouxian_cb,
			R.id.biexing_cb,
			R.id.xiongmen_cb,
			R.id.qiduan_cb,
			R.id.other_cb };
	/**
	 * Filled in onCreateView by looking up the id at the same index in checkboxIds; every loop
	 * over it assumes exactly eight entries.
	 */
	private CheckBox[] symptomCheckBoxes = new CheckBox[8];
	/**
	 * The three running jobs are kept only so onDestroy can cancel or end them.
	 */
	private UseMedicineReminderTask fetchTask;
	private DiseaseRecordSubmitRequest saveRecordRequest;
	private RecordPefRequest pefRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so the event handlers below stop being called once
		// the fragment is destroyed.
		EventBus.getDefault().register(this);
		// context is already set here because the framework calls onAttach before onCreate.
		useMedicineAdapter = new RecordUseMedicineAdapter(context);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_record_disease_new, container, false);
		morningPefEt = (EditText) rootView.findViewById(R.id.pef_moning_et);
		nightPefEt = (EditText) rootView.findViewById(R.id.pef_night_et);
		submitBtn = (Button) rootView.findViewById(R.id.submit_btn);
		// Cursors stay hidden until a field is tapped; the click listeners in onViewCreated turn
		// them back on.
		morningPefEt.setCursorVisible(false);
		nightPefEt.setCursorVisible(false);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.all);
		attackLayout = (LinearLayout) rootView.findViewById(R.id.haveacute_ll);
		attackTv = (TextView) rootView.findViewById(R.id.haveacute_tv);
		modeTv = (TextView) rootView.findViewById(R.id.mode_tv);
		modeLayout = (RelativeLayout) rootView.findViewById(R.id.mode_rl);
		for (int i = 0; i < 8; i++) {
			symptomCheckBoxes[i] = (CheckBox) rootView.findViewById(checkboxIds[i]);
		}
		diseaseMarkIv = (ImageView) rootView.findViewById(R.id.iv_disease_mark);
		useMedicinesList = (NoScrollListView) rootView.findViewById(R.id.use_medicines_lv);
		useMedicinesList.setAdapter(useMedicineAdapter);
		noUseMedicineTv = (TextView) rootView.findViewById(R.id.no_use_medicine_tv);
		// Hidden until the medicine event reports that there are no due items.
		noUseMedicineTv.setVisibility(View.GONE);
		
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping empty space in the form dismisses the soft keyboard.
				hideKeyboard(getActivity());
			}
		});
		attackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecordAttackActivity.class);
				// The result comes back to onActivityResult with REQUEST_ATTACK, which reloads the
				// PEF record to pick up the new attack count.
				startActivityForResult(intent, REQUEST_ATTACK);
			}
		});
		modeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, CompileMoodActivity.class);
				// Passes the current mood so the editor can show what was already entered; it is
				// null until one is loaded or returned.
				intent.putExtra("MODE", mood);
				startActivityForResult(intent, REQUEST_MOOD);
			}
		});
		diseaseMarkIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showInfoDialog(context, "提示", "请在用药前测试。尽可能使用同样的峰流速仪测量", new DialogUtil.Callback<Void>() {
					public void onConfirm(Void result) {
					}
					public void onCancel(Void result) {
					}
				});
			}
		});
		
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A mood result is only applied when data is present, so backing out of the editor keeps
		// the old mood; an attack result reloads the record whatever the result code.
		if (requestCode == REQUEST_MOOD) {
			if (data != null) {
				mood = data.getStringExtra("MODE");
				modeTv.setText("已填写");
			}
		} else if (requestCode == REQUEST_ATTACK) {
			loadPefRecords();
		}
	}

	public void loadUseMedicineHistory() {
		// Kept in fetchTask so onDestroy can cancel it; it runs on the shared ThreadPools.POOL
		// executor.
		fetchTask = new UseMedicineReminderTask(null);
		fetchTask.executeOnExecutor(ThreadPools.POOL);
	}

	// 消息推送使用药记录
	public void onEventMainThread(UseMedicineStateModel usemedicinemodel) {
		// A null or empty list shows the no-medicine text and leaves the adapter's current items
		// as they are.
		if (usemedicinemodel.sms != null && usemedicinemodel.sms.size() > 0) {
			noUseMedicineTv.setVisibility(View.GONE);
			List<UseMedicineRecord> items = new ArrayList<UseMedicineRecord>();
			for (UseMedicineReminderTask.MedicineDueItem medicineDueItem : usemedicinemodel.sms) {
				UseMedicineRecord record = new UseMedicineRecord();
				// Each due item is copied into a UseMedicineRecord: medicineName receives the use
				// time, dosage the medicine name and quantity the state, with the original set and
				// state objects kept alongside.
				record.medicineName = medicineDueItem.state.getUsetime();
				record.dosage = medicineDueItem.medicineSet.getMedicineName();
				record.quantity = medicineDueItem.state.getState();
				record.medicineSet = medicineDueItem.medicineSet;
				record.state = medicineDueItem.state;
				items.add(record);
			}
			useMedicineAdapter.setItems(items);
			useMedicineAdapter.notifyDataSetChanged();
		} else {
			noUseMedicineTv.setVisibility(View.VISIBLE);
		}
	}
	
	public void onEventMainThread(RecordPefModel pefmodel) {
		// A zero reading is shown as an empty field rather than 0, so the box looks unfilled.
		morningPefEt.setText(pefmodel.morning == 0 ? "" : ("" + pefmodel.morning));
		nightPefEt.setText(pefmodel.night == 0 ? "" : ("" + pefmodel.night));
		moveCursorToEnd(morningPefEt);
		moveCursorToEnd(nightPefEt);
		// A count of 0 shows 无 on the no-attack background; any other count shows it with 次
		// appended, e.g. 2 becomes 2次.
		if (pefmodel.attacktime == 0) {
			attackTv.setBackgroundResource(R.drawable.acute_nohave);
			attackTv.setText("无");
		} else {
			attackTv.setBackgroundResource(R.drawable.acute_have);
			attackTv.setText(pefmodel.attacktime + "次");
		}
		// Labels may hold line breaks for layout, so these are stripped before matching the stored
		// names. Boxes are only checked here, never unchecked, and setChecked also fires the
		// listener set in onViewCreated.
		for (int i = 0; i < 8; i++) {
			String label = symptomCheckBoxes[i].getText().toString().replaceAll("\n", "");
			if (containsSymptom(pefmodel.symptomrecords, label)) {
				symptomCheckBoxes[i].setChecked(true);
			}
		}
		// The loaded mood replaces any in-memory value; the label only shows whether one exists.
		mood = pefmodel.mood;
		if (TextUtils.isEmpty(pefmodel.mood)) {
			modeTv.setText("未填写");
		} else {
			modeTv.setText("已填写");
		}
	}

	/**
	 * Linear search that strips line breaks from each stored name before an exact, case-sensitive
	 * match; an empty list returns false.
	 */
	private boolean containsSymptom(List<String> symptoms, String symptom) {
		for (String item : symptoms) {
			item = item.replaceAll("\n", "");
			if (item.equals(symptom)) {
				return true;
			}
		}
		return false;
	}

	// 编辑框中验证光标移动到文字末尾
	public void moveCursorToEnd(EditText editText) {
		// Places the selection at the text length, e.g. after 350 at index 3, so typing continues
		// after the loaded value.
		Editable editabletext = editText.getText();
		int position = editabletext.length();
		Selection.setSelection(editabletext, position);
	}
	
	@Override
	public void onDestroy() {
		// Unregisters first so no event reaches the handlers while the jobs below are being
		// stopped.
		EventBus.getDefault().unregister(this);
		if (fetchTask != null) {
			fetchTask.cancel(true);
		}
		if (saveRecordRequest != null) {
			saveRecordRequest.cancelRequests();
		}
		if (pefRequest != null) {
			pefRequest.logout();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AuthOnCheckedChangeListener listener = new AuthOnCheckedChangeListener(context) {
			@Override
			public void onAuthChecked(CompoundButton buttonView, boolean isChecked) {
				int id = buttonView.getId();
				if (isChecked) {
					// Feel-good and real symptoms are mutually exclusive: checking box 0 clears
					// the others, and checking any other clears box 0. The nested
					// setChecked(false) calls re-enter this listener with isChecked false and so
					// stop there.
					if (id == checkboxIds[0]) {
						for (CheckBox cb : symptomCheckBoxes) {
							if (cb.getId() != checkboxIds[0]) {
								cb.setChecked(false);
							}
						}
					} else {
						symptomCheckBoxes[0].setChecked(false);
					}
				}
			}
		};
		for (CheckBox cb : symptomCheckBoxes) {
			cb.setOnCheckedChangeListener(listener);
		}
		submitBtn.setOnClickListener(new AuthOnClickListener(context) {
			@Override
			public void onAuthClick(View v) {
			}
		});
		morningPefEt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				morningPefEt.setCursorVisible(true);
			}
		});
		nightPefEt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nightPefEt.setCursorVisible(true);
			}
		});
		((RecordDiseaseActivity) getActivity()).getHeaderView().getRightBtnTv().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the soft keyboard only if the window already has a decor view.
				View decorView = getActivity().getWindow().peekDecorView();
				if (decorView != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
				}
				PreferenceStore ps = PreferenceStore.getInstance(context);
				// The predicted PEF comes from preferences, and a missing value reads 0. With none
				// stored, users older than 5 are sent to complete their profile and nothing is
				// saved. Younger ones go on with a threshold of 0, so no reading counts as below
				// it.
				double pef = ps.getInt("pef", 0);
				if (pef <= 0 && UserSession.getAge() > 5) {
					Toast.makeText(context, "请先完善个人信息", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, EditUserInfoActivity.class);
					startActivity(intent);
				} else {
					// The threshold is 60% of the predicted value. For example, a predicted 400
					// gives 240.
					double pefpercent = 0.6 * pef;
					double morningpef = 0;
					double nightpef = 0;
					String mpef = morningPefEt.getText().toString();
					String npef = nightPefEt.getText().toString();
					// Empty fields stay 0 instead of being parsed.
					if (!TextUtils.isEmpty(mpef)) {
						morningpef = Double.parseDouble(mpef);
					}
					if (!TextUtils.isEmpty(npef)) {
						nightpef = Double.parseDouble(npef);
					}
					String remindinfo = "";
					String title = "就医提醒";
					// 早晚数值有一项未填写或为0
					if (CommonUtils.StringUtils.isEmpty(mpef) || mpef.equals("0") || CommonUtils.StringUtils.isEmpty(npef) || npef.equals("0")) {
						// In this branch only single readings are compared and variability is
						// skipped; a 0 reading is never flagged, and the title is 咨询建议 whenever a
						// message is shown.
						if (morningpef != 0 && morningpef < pefpercent) {
							remindinfo = "PEF数值早上" + Double.valueOf(morningpef).intValue() + "L/min小于预计值的60%,建议立即寻求医疗救护。";
						}
						if (nightpef != 0 && nightpef < pefpercent) {
							remindinfo = "\nPEF数值晚上" + Double.valueOf(nightpef).intValue() + "L/min小于预计值的60%,建议立即寻求医疗救护。";
						}
						title = "咨询建议";
						if (!TextUtils.isEmpty(remindinfo)) {
							showAdvice(title, remindinfo);
						} else {
							saveRecord();
						}
						// Returns so the variability check below, which divides by the sum of the
						// readings, only runs when both fields hold a non-zero entry.
						return;
					}
					// Both readings below the threshold give one combined message; otherwise at
					// most one reading can be low, and it gets its own message.
					if (morningpef < pefpercent && nightpef < pefpercent) {// 早晚都小于预计值60%
						title = "就医提醒";
						remindinfo = "PEF数值早上" + Double.valueOf(morningpef).intValue() + "L/min，晚上" + Double.valueOf(nightpef).intValue() + "L/min均小于预计值的60%，建议立即寻求医疗救护。";
					} else {
						if (morningpef < pefpercent) {// 单独
							title = "就医提醒";
							remindinfo = "PEF数值早上" + Double.valueOf(morningpef).intValue() + "L/min小于预计值的60%,建议立即寻求医疗救护。";
						}
						if (nightpef < pefpercent) {// 单独
							title = "就医提醒";
							remindinfo = "PEF数值晚上" + Double.valueOf(nightpef).intValue() + "L/min小于预计值的60%,建议立即寻求医疗救护。";
						}
					}
					// Variability is the day-night difference divided by the mean of the two
					// readings. Example: morning 300 and night 400 give |2 × (−100) / 700| ≈
					// 0.286, so excess ≈ 0.086 and the branch below runs. With a predicted 400 the
					// threshold is 240, neither reading is low, and the result is the 咨询建议 title.
					double variability = Math.abs(2 * (morningpef - nightpef) / (morningpef + nightpef));
					double excess = variability - 0.2;
					if (excess > 0) {// 昼夜峰流速变异率超过20%
						// These messages replace any set above, adding the variability note to the
						// low-reading text.
						if (morningpef < pefpercent && nightpef < pefpercent) {// 都小于预计值60%
							title = "就医提醒";
							remindinfo = "昼夜PEF变异率超过20%，并且PEF数值早上" + Double.valueOf(morningpef).intValue() + "L/min，晚上" + Double.valueOf(nightpef).intValue() + "L/min均小于预计值的60%，建议立即寻求医疗救护。";
						} else {
							if (morningpef < pefpercent) {// 早上
								title = "就医提醒";
								remindinfo = "昼夜PEF变异率超过20%，并且PEF数值早上" + Double.valueOf(morningpef).intValue() + "L/min小于预计值的60%,建议立即寻求医疗救护。";
							} else if (nightpef < pefpercent) {// 晚上
								title = "就医提醒";
								remindinfo = "昼夜PEF变异率超过20%，并且PEF数值晚上" + Double.valueOf(nightpef).intValue() + "L/min小于预计值的60%,建议立即寻求医疗救护。";
							} else {
								title = "咨询建议";
								remindinfo += "昼夜PEF变异率超过20%，建议咨询医生";
							}
						}
					}
					// No message means every check passed, so the record is saved without a
					// dialog.
					if (TextUtils.isEmpty(remindinfo)) {
						saveRecord();
					} else {
						showAdvice(title, remindinfo);
					}
				}
			}
		});
		loadUseMedicineHistory();
		loadPefRecords();
	}

	/**
	 * Only the dialog's cancel callback saves the record; its confirm callback does nothing, so
	 * the entry stays unsaved on that path.
	 */
	public void showAdvice(String title, String physicianAdvice) {// 提示弹窗
		DialogUtil.showInfoDialog(context, title, physicianAdvice, new DialogUtil.Callback<Void>() {
			public void onConfirm(Void result) {
			}
		
			public void onCancel(Void result) {
				saveRecord();
			}
		});
	}
	/**
	 * 保存PEF信息
	 */
	public void saveRecord() {
		// Hides the keyboard here too, since this method is also reached from the dialog callback
		// and the no-message path.
		View decorView = getActivity().getWindow().peekDecorView();
		if (decorView != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}

		String symptoms = "";
		// Checked labels are joined with ; and the trailing separator removed, e.g. two checked
		// boxes give A;B and none gives an empty string.
		for (int i = 0; i < 8; i++) {
			if (symptomCheckBoxes[i].isChecked()) {
				String symptom = symptomCheckBoxes[i].getText().toString();
				symptom = symptom.replaceAll("\n", "");
				symptoms += symptom + ";";
			}
		}
		if (symptoms.length() > 0) {
			symptoms = symptoms.substring(0, symptoms.length() - 1);
		}
		String morningPef = morningPefEt.getText().toString();
		String nightPef = nightPefEt.getText().toString();
		// Sends only when at least one of symptoms, either PEF field or mood is non-empty;
		// otherwise it shows a message and sends nothing. The request is kept so onDestroy can
		// cancel it.
		if (!TextUtils.isEmpty(symptoms) || !TextUtils.isEmpty(morningPef)
				|| !TextUtils.isEmpty(nightPef) || !TextUtils.isEmpty(mood)) {
			saveRecordRequest = new DiseaseRecordSubmitRequest(context, morningPef, nightPef, mood, symptoms);
			saveRecordRequest.execute();
		} else {
			DialogUtil.showMessage(context, "您还没有录入任何信息");
		}
	}

	private void loadPefRecords() {
		// Each call replaces pefRequest, so onDestroy only ends the latest one.
		pefRequest = new RecordPefRequest(context);
		pefRequest.execute();
	}

}
