/*
 * Records a COPD attack through a form shown above a list of attack records, keeping that list in
 * step with RecordAttackModel events handled on the main thread. The context comes from onAttach,
 * onCreate registers with EventBus and builds the adapter, onCreateView binds the widgets, and
 * onViewCreated wires the listeners and loads the list. Choices made on the medicine,
 * possible-reason and after-use screens return through onActivityResult into fields. submitRecord
 * copies those fields into the post and then empties them. onDestroy unregisters and stops any
 * pending request.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.applibs.widget.spinnerwheel.OnWheelChangedListener;
import com.applibs.widget.spinnerwheel.WheelHorizontalView;
import com.applibs.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.solrora.R;
import com.solrora.activity.MyAcuteMedicineActivity;
import com.solrora.activity.PossibleReasonActivity;
import com.solrora.activity.UseMedicineAfterActivity;
import com.solrora.adapter.RecordAttackAdapter;
import com.solrora.auth.AuthOnClickListener;
import com.solrora.auth.AuthOnItemLongClickListener;
import com.solrora.dao.Medicine;
import com.solrora.dao.PossibleReason;
import com.solrora.dao.RecordAttack;
import com.solrora.mode.RecordAttackModel;
import com.solrora.request.Request;
import com.solrora.request.RecordAttackDeleteRequest;
import com.solrora.request.RecordAttackPostRequest;
import com.solrora.request.provider.RecordAttackRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.DialogUtil.EmptyCallback;
import com.solrora.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 记录COPD发作
 */
public class RecordCOPDAttackFragment extends Fragment {
	/**
	 * Assigned in onAttach, which runs before onCreate, so the adapter created in onCreate gets
	 * the host activity.
	 */
	private Context context;
	private TextView datetimeView;
	private Button submitButton;
	private CheckBox incentiveCheck;
	private TextView pressTimesView;
	private NoScrollListView attackList;
	private RecordAttackAdapter attackAdapter;
	/**
	 * Each request field keeps the most recent request of its kind so onDestroy can cancel the
	 * load and call logout on the post and delete.
	 */
	private Request loadRequest;
	private RecordAttackPostRequest addRequest;
	private RecordAttackDeleteRequest deleteRequest;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
			Locale.CHINA);
	private ArrayWheelAdapter<String> countAdapter;
	private WheelHorizontalView countWheel;
	private RelativeLayout acuteMedicineLayout;
	private TextView acuteMedicineView;
	/**
	 * Codes given to startActivityForResult and matched in onActivityResult to know which screen
	 * has returned.
	 */
	private static final int requestMedicine = 1;
	private static final int requestUseAfter = 3;
	private static final int requestReason = 2;
	private TextView incentiveStateView;
	private RelativeLayout incentiveLayout;
	private Medicine selectedMedicine;
	private RelativeLayout useAfterLayout;
	private TextView useAfterStateView;
	private ArrayList<PossibleReason> possibleReasons;
	/**
	 * Null until the after-use screen returns an answer or a submit sets it to empty; it is handed
	 * to that screen and posted as state.
	 */
	private String useAfterState;
	private String pendingText;
	/**
	 * Holds the chosen reason texts, joined by !spec!, built in onActivityResult; reset to empty
	 * on a new reason result or a submit.
	 */
	private String inducementNames = "";
	private String inducementCodes = "";
	// 是否提交记录
	private boolean submitted = false;

	/**
	 * Pairs with the unregister in onDestroy, limiting onEventMainThread to the time in between.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		attackAdapter = new RecordAttackAdapter(context);
	}

	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_record_attack_new, container,
				false);
		datetimeView = (TextView) root.findViewById(R.id.datetime_tv);
		pressTimesView = (TextView) root.findViewById(R.id.press_times_tv);
		pressTimesView.setText("1");
		// submitRecord reads the count from this Integer tag; the text just mirrors it, and both
		// begin at 1 to match the wheel's first item.
		pressTimesView.setTag(1);

		attackList = (NoScrollListView) root.findViewById(R.id.record_attack_lv);
		attackList.setAdapter(attackAdapter);
		useAfterLayout = (RelativeLayout)root.findViewById(R.id.rl_use_after);
		useAfterStateView = (TextView)root.findViewById(R.id.tv_after_state);
		incentiveLayout = (RelativeLayout)root.findViewById(R.id.rl_incentive);
		incentiveStateView = (TextView)root.findViewById(R.id.tv_incentive_isorno);
		acuteMedicineLayout = (RelativeLayout)root.findViewById(R.id.rl_sel_acute_medinicename);
		acuteMedicineView = (TextView)root.findViewById(R.id.tv_sel_acute_medinicename);
		countWheel = (WheelHorizontalView) root.findViewById(R.id.count_whv);
		countAdapter = new ArrayWheelAdapter<String>(context, new String[] { "1", "2", "3",
				"4", "5", "6", "7" });
		countAdapter.setItemResource(R.layout.wheel_text_centered);
		countAdapter.setItemTextResource(R.id.text);
		countWheel.setViewAdapter(countAdapter);
		datetimeView.setTypeface(Typeface.create("黑体", Typeface.BOLD));
		// Only the text is filled here; the tag is first set when a time is picked, so the first
		// pickTime passes a null Calendar to the picker.
		datetimeView.setText(timeFormat.format(new Date()));

		submitButton = (Button) root.findViewById(R.id.submit_btn);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A single auth-wrapped listener handles both the submit button and the time text, told
		// apart by view id.
		AuthOnClickListener listener = new AuthOnClickListener(context) {
			@Override
			public void onAuthClick(View v) {
				if (v.getId() == R.id.submit_btn) {
					submitRecord();
				} else if (v.getId() == R.id.datetime_tv) {
					pickTime(datetimeView);
				}

			}
		};
		datetimeView.setOnClickListener(listener);
		submitButton.setOnClickListener(listener);
		attackList.setOnItemLongClickListener(new AuthOnItemLongClickListener(
				context) {
			@Override
			public boolean onAuthItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				final RecordAttack attack = attackAdapter
						.getItem(position);
				DialogUtil.showCancelableDialog(context, "提示信息", "确定要删除吗？",
						new EmptyCallback<Void>() {
							public void onConfirm(final Void value) {
								deleteRecord(attack.getId(), position);
							}
						});
				// Nothing is deleted until the dialog is confirmed; the row and position captured
				// here are what the confirm callback uses.
				return false;
			}
		});
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Takes the wheel's current item instead of newValue; item 4, for instance, shows
				// "5" and stores tag 5.
				pressTimesView.setText(""+ (countWheel.getCurrentItem() + 1) );
				pressTimesView.setTag(countWheel.getCurrentItem()+1);
			}
		};
		countWheel.addChangingListener(wheelListener);
		
		/* 急救药物 */
		acuteMedicineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyAcuteMedicineActivity.class);
				startActivityForResult(intent, requestMedicine);
			}
		});
		/* 可能原因 */
		incentiveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PossibleReasonActivity.class);
				// Sends the existing selection so the reason screen can start from it; null until
				// a reason result arrives.
				intent.putParcelableArrayListExtra("reasons",possibleReasons);
				startActivityForResult(intent,requestReason);
			}
		});
		/* 服药后症状 */
		useAfterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UseMedicineAfterActivity.class);
				intent.putExtra("state", useAfterState);
				startActivityForResult(intent,requestUseAfter);
			}
		});

		// Loads the record list for the first time, after every listener is set.
		loadRecords();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A medicine is taken only on result code 1; other codes leave the earlier medicine and
		// label unchanged.
		if (requestCode == requestMedicine && resultCode == 1) {/* 急救药物 */
			selectedMedicine = (Medicine) data.getSerializableExtra("medicine");
			acuteMedicineView.setText(selectedMedicine.getMedicinename());
		}
		// Code 1 empties the after-use answer, code 2 keeps the returned text, and any other code
		// is ignored.
		if (requestCode == requestUseAfter) {/* 服药后症状 */
			if (resultCode == 1) {
				useAfterState = "";
				useAfterStateView.setText("未填");
			} else if (resultCode == 2) {
				useAfterState = data.getStringExtra("useafter");
				useAfterStateView.setText("已填");
			}
		}
		// Requires returned data, so closing the reason screen without data leaves the previous
		// reasons untouched.
		if (requestCode == requestReason && data != null) {/* 可能原因 */
			possibleReasons = data.getParcelableArrayListExtra("reasons");
			// the returned list is the full selection, so rebuild both strings
			inducementNames = "";
			inducementCodes = "";
			if (possibleReasons != null && possibleReasons.size() > 0) {
				incentiveStateView.setText("已填");
				// All items except the last get a trailing !spec!, and the last is added without
				// one: X and Y give X!spec!Y, and a lone X gives X since the loop does not run.
				for (int i = 0; i < possibleReasons.size() - 1; i++) {
					inducementNames = inducementNames
							+ possibleReasons.get(i).getReasonText() + "!spec!";
					inducementCodes = inducementCodes
							+ possibleReasons.get(i).getReasonCode() + "!spec!";
				}
				inducementNames = inducementNames
						+ possibleReasons.get(possibleReasons.size() - 1)
								.getReasonText();
				inducementCodes = inducementCodes
						+ possibleReasons.get(possibleReasons.size() - 1)
								.getReasonCode();
			}else {
				incentiveStateView.setText("未填");
			}
		}
	}

	public void pickTime(final TextView textView) {
		// The tag carries the last picked Calendar, which the picker reopens at.
		Calendar dateTag = (Calendar) textView.getTag();
		DialogUtil.showTimePicker2(context, dateTag, new EmptyCallback() {
			@Override
			public void onConfirm(Object value) {
				applyPickedTime((Calendar) value);
			}

			public void applyPickedTime(Calendar time) {
				// The Calendar kept in the tag serves the next pickTime, while submitRecord reads
				// only the HH:mm text.
				textView.setTag(time);
				textView.setText(timeFormat.format(time.getTime()));
			}

		});
	}

	@Override
	public void onDestroy() {
		// Unregistering comes first so no event reaches this fragment while its requests are
		// stopped.
		EventBus.getDefault().unregister(this);
		if (loadRequest != null) {
			loadRequest.cancel();
		}
		if (addRequest != null) {
			addRequest.logout();
		}
		if (deleteRequest != null) {
			deleteRequest.logout();
		}
		super.onDestroy();
	}

	/**
	 * Passes the current moment, formatted by CommonUtils.dateTimeFormat, as the attacktime
	 * parameter.
	 */
	public void loadRecords() {
		Calendar currentTime = Calendar.getInstance();
		String time = CommonUtils.dateTimeFormat.format(currentTime.getTime());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attacktime", time);
		loadRequest = new RecordAttackRequestProvider(context)
				.createRequest(params);
		loadRequest.execute();
	}

	/**
	 * Called by EventBus on the main thread for each RecordAttackModel posted while this fragment
	 * is registered.
	 */
	public void onEventMainThread(RecordAttackModel model) {
		if (model.isRefresh) {
			// With a position of zero or more only that row is removed; a negative position
			// triggers a full reload.
			if (model.position >= 0) {
				attackAdapter.removeItem(model.position);
				attackAdapter.notifyDataSetChanged();
			} else {
				loadRecords();
			}
		} else {
			attackAdapter.setItems(model.attacks);
			attackAdapter.notifyDataSetChanged();
			// Any loaded row is enough here, but the advice dialog also needs an earlier submit;
			// submitted is never cleared, so after one submit each later load with a row shows it.
			if (attackAdapter.getCount() >= 1) {
				if (submitted) {
					String message = "您好，您今天的病情发作，建议您尽快到医院就医。";
					DialogUtil.showInfoDialog(context, "提示信息", message,
							new EmptyCallback<Void>() {

							});
				}
			}
		}
	}

	private void deleteRecord(long recordId, int position) {
		deleteRequest = new RecordAttackDeleteRequest(context, recordId,
				position);
		deleteRequest.execute();
	}

	/**
	 * Checks the form, fills the post parameters, clears the form, then starts the post request.
	 */
	private void submitRecord() {
		String time = datetimeView.getText().toString();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String currentDate = dateFormat.format(new Date());
		// The date is always today and the time is the displayed one: a shown 21:05 gives today's
		// yyyy-MM-dd plus 21:05:00, used for both attackdate and creatdate.
		String attacktime = currentDate + " " + time + ":00";
		System.out.println("attacktime:"+ attacktime);
		// Read from the tag rather than the text: 1 initially, then the wheel index plus one after
		// every change.
		int count = (Integer) pressTimesView.getTag();
		if (count <= 0) {
			DialogUtil.showMessage(context, "请选择按压次数");
			return;
		}
		// With no medicine chosen the method stops before anything is sent or cleared.
		if (selectedMedicine == null) {
			DialogUtil.showMessage(context, "请选择药物");
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attackdate", attacktime);
		params.put("pressnum", count);
		params.put("usemedicine", 0);
		params.put("medicinecode", selectedMedicine.getMedicinecode());
		params.put("medicinename", selectedMedicine.getMedicinename());
		params.put("inducementname", inducementNames);
		params.put("inducementcode", inducementCodes);
		params.put("state", useAfterState);
		params.put("creatdate", attacktime);

		// params already holds every chosen value, so this only prepares the form for the next
		// entry; the wheel count and the time are left as they are.
		useAfterState = "";
		selectedMedicine = null;
		inducementCodes = "";
		inducementNames = "";
		 incentiveStateView.setText("未填");
		 useAfterStateView.setText("未填");
		acuteMedicineView.setText("请选择药物");

		// Setting this lets onEventMainThread show the advice dialog once the next list load
		// arrives.
		submitted = true;
		addRequest = new RecordAttackPostRequest(context, params);
		addRequest.execute();
	}

}
