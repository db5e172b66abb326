/*
 * Records acute attacks for the day given in the "date" argument. The user sets a time, picks
 * rescue medicines with a press count for each, and can add possible triggers and an
 * after-medicine note, then submits all of it as one request. Medicine, trigger and note choices
 * come back from separate screens through onActivityResult. They are held in fields until
 * submitAttack packs them into request parameters. RecordAttackModel events from the EventBus
 * drive onEventMainThread, which updates the day's record list, posts an AttackTimeModel carrying
 * the count, and resets the medicine selection after a successful save.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.NoScrollListView;
import com.applibs.widget.spinnerwheel.WheelHorizontalView;
import com.applibs.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.solrora.R;
import com.solrora.activity.MyAcuteMedicineActivity;
import com.solrora.activity.PossibleReasonActivity;
import com.solrora.activity.UseMedicineAfterActivity;
import com.solrora.adapter.RecorMedicineAdapter;
import com.solrora.adapter.RecordAttackAdapter;
import com.solrora.auth.AuthOnClickListener;
import com.solrora.auth.AuthOnItemLongClickListener;
import com.solrora.dao.Medicine;
import com.solrora.dao.PossibleReason;
import com.solrora.dao.RecordAttack;
import com.solrora.dao.RecordMedicine;
import com.solrora.mode.AttackTimeModel;
import com.solrora.mode.RecordAttackModel;
import com.solrora.request.Request;
import com.solrora.request.RecordAttackDeleteRequest;
import com.solrora.request.RecordAttackPostRequest;
import com.solrora.request.provider.RecordAttackRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.view.SelectNumberDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import de.greenrobot.event.EventBus;

public class RecordAttackFragment1 extends Fragment {

	private Context context;
	private OnPositionSelectedListener positionListener;
	private TextView datetimeView;
	private TextView pressTimesView; 
	private CheckBox useMedicineCheckBox;
	private ListView recordListView;
	private Button submitButton;
	private RelativeLayout useAfterLayout;
	private TextView afterStateView;
	private RelativeLayout incentiveLayout;
	private TextView incentiveView;
	private TextView warnView;
	/**
	 * Day string from the "date" argument; loadAttacks and submitAttack put it in front of the
	 * HH:mm label text and ":00".
	 */
	private String date;
	private NoScrollListView medicineListView;
	private TextView noRemitView;
	private TextView haveRemitView;
	private LinearLayout inHospitalLayout;
	private RelativeLayout remitLayout;
	private TextView remitTextView;
	private WheelHorizontalView countWheel;
	private ArrayWheelAdapter<String> wheelAdapter;
	private RecordAttackAdapter attackAdapter;
	private RecorMedicineAdapter medicineAdapter;
	/**
	 * Passed to medicineAdapter.setItems in onCreate; afterwards it is only cleared or refilled in
	 * place, each time followed by notifyDataSetChanged.
	 */
	private ArrayList<RecordMedicine> selectedMedicines;//选择的药品数据集
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.CHINA);
	private Request attackRequest;
	private RecordAttackPostRequest submitRequest;
	private RecordAttackDeleteRequest deleteRequest;
	private String useAfterState="";//用药详情---用药后的说明
	private String attackState;
	/**
	 * Request codes for the medicine, trigger and after-medicine screens.
	 */
	private static final int REQUEST_MEDICINE = 1;//我的常用急救药请求码
	private static final int REQUEST_REASON = 2;//可疑诱因请求码
	private static final int REQUEST_USE_AFTER = 3;//用药后说明
	private ArrayList<Medicine> medicines;
	private ArrayList<RecordMedicine> medicineList;//取出急救药数据集
	private ArrayList<PossibleReason> possibleReasons;//诱因数据集
	/**
	 * Trigger texts joined with "!spec!", built in onActivityResult and sent as inducementname;
	 * inducementCodes holds the matching codes in the same order.
	 */
	private String inducementNames="";
	private String inducementCodes="";
	private ArrayList<String> inducementList;
	private AttackTimeModel attackTimeModel;//发作次数
	private boolean submitted = false;//是否点击提交

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// This one instance is reused for every count post; only its attackTime changes.
		attackTimeModel=new AttackTimeModel();
		// The fragment must be created with arguments that carry a "date" string; if
		// getArguments() returns null, this line throws.
		date = getArguments().getString("date");
		attackAdapter = new RecordAttackAdapter(context);
		medicineAdapter = new RecorMedicineAdapter(context);
		selectedMedicines = new ArrayList<>();
		medicineAdapter.setItems(selectedMedicines);
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_record_copdattack, container, false);
		datetimeView = (TextView) view.findViewById(R.id.datetime_tv);
		recordListView = (ListView) view.findViewById(R.id.record_attack_lv);
		recordListView.setAdapter(attackAdapter);
		useAfterLayout = (RelativeLayout) view.findViewById(R.id.rl_use_after);
		afterStateView = (TextView) view.findViewById(R.id.tv_after_state);
		incentiveLayout=(RelativeLayout) view.findViewById(R.id.rl_incentive);
		incentiveView = (TextView) view.findViewById(R.id.tv_incentive_isorno);
		inHospitalLayout = (LinearLayout) view.findViewById(R.id.in_hospital_rg);
		noRemitView = (TextView) view.findViewById(R.id.nohave_remit_tv);
		haveRemitView = (TextView) view.findViewById(R.id.have_remit_tv);
		medicineListView = (NoScrollListView) view.findViewById(R.id.medicine_lv);
		medicineListView.setAdapter(medicineAdapter);
		datetimeView.setTypeface(Typeface.create("黑体", Typeface.BOLD));
		
		datetimeView.setText(timeFormat.format(new Date()));
		submitButton = (Button) view.findViewById(R.id.submit_btn);
		warnView=(TextView) view.findViewById(R.id.warn_tv);
		return view;
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The two remit views act as a toggle, drawn by swapping the acute_have and acute_nohave
		// backgrounds; the no-remit side starts selected.
		haveRemitView.setBackgroundResource(R.drawable.acute_nohave);
		noRemitView.setBackgroundResource(R.drawable.acute_have);
		warnView.setText("每天急性发作一次建议立即就医");
		View.OnClickListener clickListener = new AuthOnClickListener(context) {
			@Override
			public void onAuthClick(View v) {
				int vId = v.getId();
				if (vId == R.id.submit_btn) {
					submitAttack();
				} else if (vId == R.id.datetime_tv) {
					showTimePicker(datetimeView);
				}
			}
		};

		datetimeView.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);

		recordListView.setOnItemLongClickListener(new AuthOnItemLongClickListener(
				context) {
			@Override
			public boolean onAuthItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final RecordAttack attack = attackAdapter
						.getItem(position);
				DialogUtil.showCancelableDialog(context, "提示信息", "确定要删除吗？",
						new DialogUtil.EmptyCallback() {
							@Override
							public void onConfirm(Object object) {
								deleteAttack(attack.getId(), position);
							}
						});
				return false;
			}

		});
		useAfterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current note is passed as "state"; the reply is read in onActivityResult
				// under REQUEST_USE_AFTER.
				Intent intent = new Intent(getActivity(), UseMedicineAfterActivity.class);
				intent.putExtra("state", useAfterState);
				startActivityForResult(intent, REQUEST_USE_AFTER);
			}
		});

		incentiveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PossibleReasonActivity.class);
				// Passes the previously returned reasons, which stay null until a reason result
				// has come back.
				intent.putParcelableArrayListExtra("reasons",possibleReasons);
				startActivityForResult(intent, REQUEST_REASON);
			}
		});

		medicineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(context);
				builder.setTitleRes(R.string.str_diary_choose_spray);
				// Opens at the medicine's current press count. On confirm, the chosen number is
				// written back into that RecordMedicine, and submitAttack later requires it to be
				// non-zero.
				builder.setDefaultValue(medicineAdapter.getRecordMedicine(position).getTime());
				builder.setPositiveButton("确定", new SelectNumberDialog.NumberSelectListener() {
					@Override
					public void onNumberSelected(DialogInterface dialog,
							int which, int number) {
						medicineAdapter.getRecordMedicine(position).setTime(number);
						medicineAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消");
				builder.create().show();
			}
		});

		haveRemitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// medicineList may still be null on the first open. The toggle switches before any
				// result arrives; onActivityResult switches it back when no data returns or the
				// list comes back empty.
				Intent intent = new Intent(getActivity(),MyAcuteMedicineActivity.class);
				intent.putExtra("medicines1", medicineList);
				intent.putExtra("isHide", false);
				startActivityForResult(intent, REQUEST_MEDICINE);
				haveRemitView.setBackgroundResource(R.drawable.acute_have);
				noRemitView.setBackgroundResource(R.drawable.acute_nohave);
			}

		});

		noRemitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				haveRemitView.setBackgroundResource(R.drawable.acute_nohave);
				noRemitView.setBackgroundResource(R.drawable.acute_have);
				// Empties the adapter's items and the result list, so a later submit sends no
				// medicines.
				if (medicineAdapter.getItems()!=null) {
					medicineAdapter.getItems().clear();
					medicineAdapter.notifyDataSetChanged();
				}
				if (medicineList!=null) {
					medicineList.clear();
				}


			}

		});
		loadAttacks();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null Intent, as when the other screen returns without setting data, only redraws the
		// toggle from medicineList: if medicineList is non-empty, the have side is selected.
		if(data==null){
			if (medicineList!=null&&medicineList.size()>0) {
				haveRemitView.setBackgroundResource(R.drawable.acute_have);
				noRemitView.setBackgroundResource(R.drawable.acute_nohave);
			}else{
				haveRemitView.setBackgroundResource(R.drawable.acute_nohave);
				noRemitView.setBackgroundResource(R.drawable.acute_have);
			}
		}else{
			// The medicine screen must reply with result code 1 (REQUEST_MEDICINE); any other code
			// leaves the selection unchanged.
			if (requestCode==REQUEST_MEDICINE&&data!=null&&resultCode==REQUEST_MEDICINE) {
				if (medicineList!=null) {
					medicineList.clear();
				}
				selectedMedicines.clear();
				// The returned list replaces medicineList, and its contents are copied into
				// selectedMedicines so the adapter shows them; an empty reply flips the toggle
				// back to no-remit.
				medicineList = (ArrayList<RecordMedicine>) data.getSerializableExtra("medicines1");
				if(medicineList.size()==0){
					haveRemitView.setBackgroundResource(R.drawable.acute_nohave);
					noRemitView.setBackgroundResource(R.drawable.acute_have);
				}
				selectedMedicines.addAll(medicineList);
				medicineAdapter.notifyDataSetChanged();
			}
			if (requestCode==REQUEST_USE_AFTER){
				// Result 1 resets the note and result 2 stores the "useafter" text; any other code
				// keeps the previous note.
				if (resultCode==1){//未填写
					useAfterState="";
					afterStateView.setText("未填写");
				}else if (resultCode==2){//已填写
					useAfterState=data.getStringExtra("useafter");
					afterStateView.setText("已填写");
				}

			}
			if (requestCode==REQUEST_REASON&&data!=null){//诱因
				possibleReasons=data.getParcelableArrayListExtra("reasons");
				if (possibleReasons!=null&&possibleReasons.size()>0) {
					incentiveView.setText("已填写");
					inducementNames="";
					inducementCodes="";
					// Every reason except the last gets a trailing "!spec!", so reasons A, B, C
					// give "A!spec!B!spec!C" and a single reason has no separator. The codes are
					// built in the same order.
					for (int i=0;i<possibleReasons.size()-1;i++){
						inducementNames+=possibleReasons.get(i).getReasonText()+"!spec!";
						inducementCodes+=possibleReasons.get(i).getReasonCode()+"!spec!";
					}
					inducementNames+=possibleReasons.get(possibleReasons.size()-1).getReasonText();
					inducementCodes+=possibleReasons.get(possibleReasons.size()-1).getReasonCode();
				}else{
					incentiveView.setText("未填写");
					possibleReasons.clear();
					inducementNames="";
					inducementCodes="";
				}
			}
		}


	}

	public void showTimePicker(final TextView textView) {
		Calendar calendar = (Calendar) textView.getTag();
		DialogUtil.showTimePicker2(context, calendar, new DialogUtil.EmptyCallback<Calendar>() {
			@Override
			public void onConfirm(Calendar calendar) {
				applyTime(calendar);
			}

			public void applyTime(Calendar calendar) {
				textView.setTag(calendar);
				textView.setText(timeFormat.format(calendar.getTime()));
			}
		});
	}

	/**
	 * Unregisters first, then cancels the load request and calls logout on the post and delete
	 * requests.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (attackRequest != null)
			attackRequest.cancel();
		if (submitRequest != null)
			submitRequest.logout();
		if (deleteRequest != null)
			deleteRequest.logout();
		super.onDestroy();
	}

	public void loadAttacks() {
		// Needs onCreateView to have run, because it reads the time label. With date D and the
		// label at 08:30, the query value is "D 08:30:00".
		String time = datetimeView.getText().toString();
		String attacktime = date + " " + time + ":00";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attacktime", attacktime);
		attackRequest = new RecordAttackRequestProvider(context).createRequest(params);
		attackRequest.execute();
	}

	/**
	 * A refresh with position >= 0 removes that row and posts the new count, while a negative
	 * position reloads. A non-refresh model replaces the rows and clears possibleReasons in place.
	 */
	public void onEventMainThread(RecordAttackModel model) {
		if (model.isRefresh) {
			if (model.position >= 0) {
				attackAdapter.removeItem(model.position);
				attackAdapter.notifyDataSetChanged();
				attackTimeModel.attackTime=attackAdapter.getCount();
				EventBus.getDefault().post(attackTimeModel);
			} else {
				loadAttacks();
			}
		} else {
			attackAdapter.setItems(model.attacks);
			attackAdapter.notifyDataSetChanged();
			if (possibleReasons!=null) {
				possibleReasons.clear();
			}
			// submitted is set in submitAttack and never cleared in this class. After the first
			// submit, every later load with at least one record posts the count and shows the
			// dialog; loads before any submit stay silent.
			if (attackAdapter.getCount() >= 1 && submitted==true) {
				attackTimeModel.attackTime=attackAdapter.getCount();
				EventBus.getDefault().post(attackTimeModel);
				DialogUtil.showInfoDialog(context, "提示信息", "您好，您今天发作" + attackAdapter.getCount() + "次，建议您尽快到医院就医。" , new DialogUtil.EmptyCallback<Void>(){});
			}
			// After a successful save, the medicine selection and the toggle return to the
			// no-remit state; the triggers and note were already cleared in submitAttack.
			if (model.isSuccess) {
				if (medicineList!=null) {
					medicineList.clear();
				}
				selectedMedicines.clear();
				medicineAdapter.notifyDataSetChanged();
				haveRemitView.setBackgroundResource(R.drawable.acute_nohave);
				noRemitView.setBackgroundResource(R.drawable.acute_have);
			}
		}
	}

	private void deleteAttack(final long id, final int position) {
		// The list is not changed here; rows are removed only in onEventMainThread.
		deleteRequest = new RecordAttackDeleteRequest(context, id, position);
		deleteRequest.execute();
	}

	private void submitAttack() {
		String time = datetimeView.getText().toString();
		String attacktime = date + " " + time + ":00";
		System.out.println("attacktime:" + attacktime);
		// A selected medicine still at press count 0 blocks the submit with a message naming it,
		// and no field is reset in that case.
		for (RecordMedicine r:selectedMedicines){
			if (r.getTime()==0) {
				DialogUtil.showMessage(context,"请选择"+r.getMedicinename()+"的按压次数");
				return;
			}
		}
		// Builds an array of objects with unquoted keys and quoted values. Two medicines give
		// [{medicinename:"A",medicinecode:"a1",pressnum:"2"},{...}] once the trailing comma is
		// dropped, and an empty selection gives "[]".
		StringBuffer buffer=new StringBuffer();
		buffer.append("[");
		for (RecordMedicine r:selectedMedicines){
			buffer.append("{");
			buffer.append("medicinename:\""+r.getMedicinename()+"\",");
			buffer.append("medicinecode:\""+r.getMedicinecode()+"\",");
			buffer.append("pressnum:\""+r.getTime()+"\"");
			buffer.append("},");
		}
		if (buffer.toString().endsWith(",")){//去除最后以为的逗号  防止格式错误
			buffer.deleteCharAt(buffer.length()-1);
		}
		buffer.append("]");
		String attackInfoSubString = buffer.toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attackdate", attacktime);
		params.put("attackInfoSubString",attackInfoSubString);
		// usemedicine is 0 on every submit here; the medicines travel in attackInfoSubString
		// instead.
		params.put("usemedicine", 0);
		params.put("inducementname",inducementNames);
		params.put("inducementcode",inducementCodes);
		params.put("state",useAfterState);
		// creatdate reuses the same attack time string.
		params.put("creatdate",attacktime);
		// The note and trigger fields are cleared as soon as the parameters are built, whatever
		// the request outcome; the medicines stay until a success model arrives.
		useAfterState="";
		inducementCodes="";
		inducementNames="";
		incentiveView.setText("已填写");
		afterStateView.setText("未填写");
		submitted=true;
		submitRequest = new RecordAttackPostRequest(context, params);
		submitRequest.execute();
	}

	public void confirmExit(){
		// Unsaved input means any selected medicine, any trigger text or a note. If there is any,
		// a confirmation dialog guards finishing the activity; otherwise the activity finishes at
		// once.
		if (selectedMedicines.size()>0||!TextUtils.isEmpty(inducementNames)||!TextUtils.isEmpty(useAfterState)){
			DialogUtil.showCancelableDialog(context, "提示信息", "修改尚未保存，确定退出？",
					new DialogUtil.EmptyCallback() {
						@Override
						public void onConfirm(Object object) {
							finishActivity();
						}

						public void finishActivity() {
							getActivity().finish();
						}
					});
		}else{
			getActivity().finish();
		}
	}

	public void setPositionListener(OnPositionSelectedListener positionListener){
		this.positionListener=positionListener;
	}
	/**
	 * Callback for a selected position; setPositionListener stores it in positionListener.
	 */
	public interface OnPositionSelectedListener{
		void onPositionSelected(int position);
	}
}
