/*
 * Shows a screen for logging attacks on the current day. It has a time label, a horizontal wheel
 * that picks a press count from 1 to 7, a medicine checkbox, and a list of today's records.
 * Loading, posting and deleting go through request objects. RecordAttackModel events received from
 * the EventBus drive onEventMainThread, which either drops one row or replaces the list and
 * resizes the list view. The fragment registers with the EventBus in onCreate and unregisters in
 * onDestroy. onViewCreated starts the first load only after onCreateView has built the views.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.applibs.widget.spinnerwheel.AbstractWheel;
import com.applibs.widget.spinnerwheel.OnWheelChangedListener;
import com.applibs.widget.spinnerwheel.WheelHorizontalView;
import com.applibs.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.solrora.R;
import com.solrora.adapter.RecordAttackAdapter;
import com.solrora.auth.AuthOnClickListener;
import com.solrora.auth.AuthOnItemLongClickListener;
import com.solrora.dao.RecordAttack;
import com.solrora.mode.RecordAttackModel;
import com.solrora.request.Request;
import com.solrora.request.RecordAttackDeleteRequest;
import com.solrora.request.RecordAttackPostRequest;
import com.solrora.request.provider.RecordAttackRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import de.greenrobot.event.EventBus;

public class RecordAttackFragment extends Fragment {
	
	/**
	 * Set in onAttach, which the Fragment lifecycle runs before onCreate, so the adapter built in
	 * onCreate receives this context.
	 */
	private Context context;
	
	private TextView datetimeView;
	private TextView pressTimesView;
	private CheckBox useMedicineCheckBox;
	private ListView recordListView; 
	private WheelHorizontalView countWheel;
	private Button submitButton;
	
	private ArrayWheelAdapter<String> wheelAdapter;
	
	private RecordAttackAdapter attackAdapter;
	
	/**
	 * Shows only hour and minute; submitAttack adds today's date and ":00" seconds to this text.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.CHINA);
	
	/**
	 * Kept so onDestroy can reach in-flight requests; each new load, submit or delete replaces the
	 * previous reference.
	 */
	private Request loadRequest;
	private RecordAttackPostRequest submitRequest;
	private RecordAttackDeleteRequest deleteRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		
		attackAdapter = new RecordAttackAdapter(context);
	}
	
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_record_attack, container, false);
		
		datetimeView = (TextView) view.findViewById(R.id.datetime_tv);
		
		pressTimesView = (TextView) view.findViewById(R.id.press_times_tv);
		pressTimesView.setText("1");
		// submitAttack reads the Integer tag, not the text; it starts at 1 to match the wheel's
		// first entry.
		pressTimesView.setTag(1);
		useMedicineCheckBox = (CheckBox) view.findViewById(R.id.use_medicine_cb);
		
		recordListView = (ListView) view.findViewById(R.id.record_attack_lv);
		recordListView.setAdapter(attackAdapter);
		countWheel = (WheelHorizontalView) view.findViewById(R.id.count_whv);
		// Index i of this array shows i+1, which the changing listener relies on when it turns the
		// current item back into a count.
		wheelAdapter = new ArrayWheelAdapter<String>(context, new String[]{"1","2","3","4","5","6","7"});
		wheelAdapter.setItemResource(R.layout.wheel_text_centered);
		wheelAdapter.setItemTextResource(R.id.text);
		countWheel.setViewAdapter(wheelAdapter);
		
		datetimeView.setTypeface(Typeface.create("黑体", Typeface.BOLD));
		
		// The label's tag is left unset here, so the first time picker receives a null Calendar.
		datetimeView.setText(timeFormat.format(new Date()));
		
		submitButton = (Button) view.findViewById(R.id.submit_btn);
		
		return view;
	}
	
	/**
	 * Sets the list view's height to the sum of its rows. Each row is built and measured with
	 * unspecified size (measure(0,0)), and one divider is added between each pair of rows. For
	 * example, three 50px rows with a 2px divider give 150 + 2*2 = 154px. It returns early when
	 * the list or its adapter is null, and it expects the list to already have layout params.
	 */
	public static void setListViewHeight(ListView listView){
		if (listView == null) return;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;
		
		int totalHeight = 0;
		for(int i = 0; i < adapter.getCount(); i++){
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()*(adapter.getCount()-1);
		listView.setLayoutParams(params);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// One listener serves both the time label and the submit button, and dispatches on the
		// view id inside onAuthClick.
		View.OnClickListener clickListener = new AuthOnClickListener(context) {
			@Override
			public void onAuthClick(View v) {
				int vId = v.getId();
				if (vId == R.id.datetime_tv) {
					showTimePicker(datetimeView);
				} else if (vId == R.id.submit_btn) {
					submitAttack();
				}
				
			}
		};
		
		datetimeView.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		
		recordListView.setOnItemLongClickListener(new AuthOnItemLongClickListener(context) {
			
			@Override
			public boolean onAuthItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The record is captured before the dialog opens, and its id and the row position
				// are handed to deleteAttack on confirm.
				final RecordAttack attack = attackAdapter.getItem(position);
				DialogUtil.showCancelableDialog(
						context, "提示信息", "确定要删除吗？",new DialogUtil.EmptyCallback() {
							@Override
							public void onConfirm(Object object) {
								deleteAttack(attack.getId(), position);
							}
						});
				// Returning false leaves the long press unconsumed.
				return false;
			}

		});
		
		OnWheelChangedListener scrollListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// getCurrentItem is zero-based: item 2 shows "3" and stores tag 3.
				pressTimesView.setText(""+(countWheel.getCurrentItem()+1));
				pressTimesView.setTag(countWheel.getCurrentItem()+1);
			}
		};
		
		countWheel.addChangingListener(scrollListener);
		
		// Runs only after the list view and adapter exist, because onEventMainThread writes into
		// them.
		loadAttacks();
	}
	
	public  void showTimePicker(final TextView textView) {
		// Null until a time has been confirmed once; after that it holds the last chosen Calendar.
		Calendar calendar = (Calendar) textView.getTag();
		DialogUtil.showTimePicker2(context, calendar,
				new DialogUtil.EmptyCallback<Calendar>() {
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
	
	@Override
	public void onDestroy() {
		// Unregistering first keeps events from reaching the fragment while it is being torn down.
		EventBus.getDefault().unregister(this);
		if (loadRequest != null)
			loadRequest.cancel();
		if (submitRequest != null)
			submitRequest.logout();
		if (deleteRequest != null)
			deleteRequest.logout();
		super.onDestroy();
	}
	
	public void loadAttacks() {
		Calendar calendar = Calendar.getInstance(); 
		// The current moment, formatted by CommonUtils.dateTimeFormat, is the only filter sent.
		String dateTime = CommonUtils.dateTimeFormat.format(calendar.getTime());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attacktime", dateTime);
		loadRequest = new RecordAttackRequestProvider(context).createRequest(params);
		loadRequest.execute();
	}
	
	/**
	 * EventBus calls this on the main thread for each RecordAttackModel. A refresh with position
	 * >= 0 removes that row locally, and a refresh with a negative position calls loadAttacks. A
	 * non-refresh model replaces all rows and resizes the list. With three or more records it
	 * shows advice to see a doctor: two records show nothing, a third triggers the dialog.
	 */
	public void onEventMainThread(RecordAttackModel model) {
		if (model.isRefresh) {
			if (model.position >= 0) {
				attackAdapter.removeItem(model.position);
				attackAdapter.notifyDataSetChanged();
			} else {
				loadAttacks();
			}
		} else {
			attackAdapter.setItems(model.attacks);
			attackAdapter.notifyDataSetChanged();
			setListViewHeight(recordListView);
			if (attackAdapter.getCount() >= 3) {
				DialogUtil.showInfoDialog(context, "提示信息", "您好，您今天的发作次数已达三次，建议您尽快到医院就医。" , new DialogUtil.EmptyCallback<Void>(){});
			}
		}
	}
	
	private void deleteAttack(final long id, final int position) {
		// The list is not changed here; rows are removed only in onEventMainThread.
		deleteRequest = new RecordAttackDeleteRequest(context, id, position);
		deleteRequest.execute();
	}
	
	private void submitAttack() {
		// The label's text, not its Calendar tag, supplies the time. With the label at 14:05 this
		// gives today's yyyy-MM-dd date, a space, and "14:05:00".
		String time = datetimeView.getText().toString();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		String date = format.format(new Date());
		String attacktime = date + " " + time + ":00";
		System.out.println("attacktime:" + attacktime);
		// The tag is set as an Integer in onCreateView and in the wheel listener, so the cast
		// holds. The value is never below 1, so the check below does not fire from the wheel.
		int pressnum = (Integer)pressTimesView.getTag();
		if (pressnum <= 0) {
			DialogUtil.showMessage(context,"请选择按压次数");
			return;
		}
		// Sent as 1 or 0 rather than as a boolean.
		int usemedicine = useMedicineCheckBox.isChecked()? 1 : 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attackdate", attacktime);
		params.put("pressnum", pressnum);
		params.put("usemedicine", usemedicine);
		params.put("medicinecode", "123");
		submitRequest = new RecordAttackPostRequest(context, params);
		submitRequest.execute();
	}

}
