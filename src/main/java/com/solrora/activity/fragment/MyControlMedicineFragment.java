/*
 * Must be hosted by ChooseControlMedicineActivity, which it joins as the add-click listener.
 * loadMedicines shows the loading view and runs a ControlMedicineRequestProvider request for the
 * current user. The answer arrives as a ControlMedicineModel on the main thread, and every
 * medicine whose name is in selectedNames is checked again before the adapter gets the list. Row
 * taps toggle a medicine and keep selectedNames in step. onAdd hands the latest model to
 * MyControlDrugSelectActivity, and any return from that screen reloads the list.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.solrora.R;
import com.solrora.activity.ChooseControlMedicineActivity;
import com.solrora.activity.MyControlDrugSelectActivity;
import com.solrora.adapter.MedicineWarehouseAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.mode.ControlMedicineModel;
import com.solrora.request.Request;
import com.solrora.request.provider.ControlMedicineRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择控制期用药
 * Lists the user's control medicines for several choices; selectedNames holds the names of the
 * checked ones and keywordEt a typed name, both read by ChooseControlMedicineActivity on save. The
 * host's add button opens the drug selection screen, and the list reloads when it returns.
 */
public class MyControlMedicineFragment extends Fragment implements ChooseControlMedicineActivity.AddClickListener {

	/**
	 * Request code for the drug selection screen; onActivityResult reloads without checking it.
	 */
	public static final int REQUEST_CODE = 1;
	private Context context;
	/**
	 * Public because the host activity reads the typed name from it on save.
	 */
	public EditText keywordEt;
	/** 选中的药品名称 */
	public ArrayList<String> selectedNames = new ArrayList<String>();

	private ListView listView;
	private LoadingView loadingView;
	private MedicineWarehouseAdapter adapter;
	private ControlMedicineModel medicineModel;
	private Request request;

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Created in onCreate so the list view can take it as soon as onCreateView runs.
		adapter = new MedicineWarehouseAdapter(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_medicine_ware_house, container, false);
		keywordEt = (EditText) root.findViewById(R.id.keyword_et);
		loadingView = (LoadingView) root.findViewById(R.id.loadingView);
		listView = (ListView) root.findViewById(R.id.medicine_lv);
		listView.setAdapter(adapter);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((ChooseControlMedicineActivity) getActivity()).setAddClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Medicine medicine = adapter.getMedicine(position);
				// Tapping flips the medicine's check state, and the name list is updated from the
				// new state.
				medicine.isChecked = !medicine.isChecked;
				if (medicine.isChecked) {
					// Selection is tracked by name, and the contains check stops a name from being
					// added twice.
					if (!selectedNames.contains(medicine.getMedicinename())) {
						selectedNames.add(medicine.getMedicinename());
					}
				} else {
					// Since a name is never stored twice, removing its first occurrence clears it
					// completely.
					selectedNames.remove(medicine.getMedicinename());
				}
				adapter.notifyDataSetChanged();
			}
		});
		loadMedicines();
	}

	@Override
	public void onAdd() {
		Intent intent = new Intent(getActivity(), MyControlDrugSelectActivity.class);
		// Holds the most recent loaded model, or null if no load has answered yet.
		intent.putExtra("acuteMedicineModel", medicineModel);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for every result code, including a cancelled screen, and ignores the returned
		// data.
		loadMedicines();
	}

	public void onEventMainThread(ControlMedicineModel model) {
		// Any answer ends the loading state, whether it succeeded or failed.
		loadingView.setVisibility(View.GONE);
		medicineModel = model;
		// Names chosen before a reload stay chosen.
		for (Medicine medicine : model.list) {
			medicine.isChecked = selectedNames.contains(medicine.getMedicinename());
		}
		// The list is handed to the adapter even when the load failed; the message below only
		// reports the failure.
		adapter.setItems(model.list);
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
		}
	}

	private void loadMedicines() {
		// Stays visible until the next ControlMedicineModel arrives.
		loadingView.setVisibility(View.VISIBLE);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(ControlMedicineRequestProvider.medicineTypeKey, "1");
		params.put(ControlMedicineRequestProvider.userCodeKey, UserSession.getUserId());
		// Each load replaces the stored request, so onDestroy cancels only the newest.
		request = new ControlMedicineRequestProvider(context).createRequest(params);
		request.execute();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}
}
