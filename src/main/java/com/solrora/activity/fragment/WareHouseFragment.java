/*
 * Loads the medicine warehouse once the view is created and lets the user tick at most one entry.
 * The list comes back as a MedicineWarehouseModel through EventBus. The handler clears every tick,
 * re-ticks the first medicine whose name is in the names argument, and gives the list to the
 * adapter. A tap toggles the tapped item and unticks the others, and selectedMedicine follows the
 * ticked item or becomes null.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.solrora.R;
import com.solrora.activity.EditPrescribedMedicationActivity;
import com.solrora.adapter.MedicineWarehouseAdapter;
import com.solrora.dao.Medicine;
import com.solrora.mode.MedicineWarehouseModel;
import com.solrora.request.MedicineWareHouseListReuest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 药品库
 * Lists the medicine warehouse for a single choice. The host (MedicineWareHouse) reads
 * selectedMedicine, or the name typed into keywordEditText for a medicine that is not listed.
 * A medicine named in the "names" argument starts out chosen.
 */
public class WareHouseFragment extends Fragment {

	private Context context;
	/**
	 * Public so the host can read the typed name for a medicine that is not in the list.
	 */
	public EditText keywordEditText;
	/** 选中的药品，没有选择时为null */
	public Medicine selectedMedicine;

	private ListView listView;
	private LoadingView loadingView;
	private MedicineWarehouseAdapter adapter;
	private MedicineWareHouseListReuest request;
	private ArrayList<String> selectedNames;

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the load starts and unregistered in onDestroy.
		EventBus.getDefault().register(this);
		adapter = new MedicineWarehouseAdapter(context);
		if (getArguments() != null) {
			selectedNames = getArguments().getStringArrayList(EditPrescribedMedicationActivity.EXTRA_NAMES);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_medicine_ware_house, container, false);
		keywordEditText = (EditText) root.findViewById(R.id.keyword_et);
		loadingView = (LoadingView) root.findViewById(R.id.loadingView);
		listView = (ListView) root.findViewById(R.id.medicine_lv);
		listView.setAdapter(adapter);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Medicine medicine = adapter.getMedicine(position);
				// The toggle is worked out before the loop clears every flag. Tapping the ticked
				// row therefore unticks it and leaves no selection.
				boolean check = !medicine.isChecked;
				// 单选
				for (Medicine m : adapter.getItems()) {
					m.isChecked = false;
				}
				medicine.isChecked = check;
				selectedMedicine = check ? medicine : null;
				adapter.notifyDataSetChanged();
			}
		});
		loadMedicines();
	}

	public void onEventMainThread(MedicineWarehouseModel model) {
		loadingView.setVisibility(View.GONE);
		// On failure the server's message is shown, or a default message if it is empty, and the
		// current list is left as it is.
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, TextUtils.isEmpty(model.msg)
					? getString(R.string.loading_more_error) : model.msg);
			return;
		}
		// Reset so a choice from a previous list cannot outlive the new one.
		selectedMedicine = null;
		for (Medicine medicine : model.list) {
			medicine.isChecked = false;
			// Only the first match is ticked. If the names are A and B and both are listed, only
			// whichever comes first in the list is chosen.
			if (selectedMedicine == null && selectedNames != null
					&& selectedNames.contains(medicine.getMedicinename())) {
				medicine.isChecked = true;
				selectedMedicine = medicine;
			}
		}
		adapter.setItems(model.list);
	}

	private void loadMedicines() {
		loadingView.setVisibility(View.VISIBLE);
		request = new MedicineWareHouseListReuest(context);
		request.execute();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (request != null) {
			request.logout();
		}
		super.onDestroy();
	}
}
