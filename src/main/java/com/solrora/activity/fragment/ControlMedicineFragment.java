/*
 * Loads the control-period medicines through ControlMedicineRequestProvider and fills the list
 * when the response arrives as a ControlMedicineModel event on the main thread. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy. It reloads after every return
 * from the selection screen, whatever the result.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.activity.MyControlDrugSelectActivity;
import com.solrora.activity.MyUseMedicineActivity;
import com.solrora.adapter.UseMedicineAdapter;
import com.solrora.auth.UserSession;
import com.solrora.mode.ControlMedicineModel;
import com.solrora.request.Request;
import com.solrora.request.provider.ControlMedicineRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 我的用药--控制期用药
 * Shows the user's control medicines (medicinetype "1"); the title bar's right button opens the
 * drug selection screen and the list reloads when it returns. "isHide" hides the save button.
 */
public class ControlMedicineFragment extends Fragment implements MyUseMedicineActivity.RightButtonListener {

	public static final int REQUEST_CODE = 1;
	private Context context;
	private Request request;
	private UseMedicineAdapter adapter;
	private ListView listView;
	private Button saveButton;
	private ProgressDialog progressDialog;
	private String medicineType = "1"; // 控制期用药
	private ControlMedicineModel model;
	private boolean hidden;

	@Override
	public void onAttach(Activity activity) {
		// Kept for the adapter, the dialogs and the requests, some of which are created before the
		// view exists.
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Without arguments, the save button stays visible.
		hidden = getArguments() != null && getArguments().getBoolean("isHide", false);
		adapter = new UseMedicineAdapter(context, hidden);
		progressDialog = ProgressDialog.createDialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frg_usemedicine, null);
		listView = (ListView) view.findViewById(R.id.lv_usemedicine);
		saveButton = (Button) view.findViewById(R.id.save_btn);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The host must be MyUseMedicineActivity: the cast on the next line throws for any other
		// activity. Registering as its right-button listener is what routes the title bar button
		// to onRightButtonClick.
		listView.setAdapter(adapter);
		((MyUseMedicineActivity) getActivity()).setRightButtonListener(this);
		if (hidden) {
			saveButton.setVisibility(View.GONE);
		}
		requestData();
	}

	@Override
	public void onRightButtonClick() {
		Intent intent = new Intent(getActivity(), MyControlDrugSelectActivity.class);
		// Hands over the last loaded model, which is still null if no response has arrived yet.
		intent.putExtra("acuteMedicineModel", model);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any result code, including a cancelled selection.
		requestData();
	}

	public void onEventMainThread(ControlMedicineModel model) {
		progressDialog.dismiss();
		this.model = model;
		// An empty or missing list only adds a hint. The adapter is still given that list, which
		// empties the view.
		if (model.list == null || model.list.size() == 0) {
			Toast.makeText(context, "您还没有添加任何数据，请点击右上角添加吧", Toast.LENGTH_SHORT).show();
		}
		adapter.setItems(model.list);
		adapter.notifyDataSetChanged();
		// A failed load still updates the list before the error message appears.
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
		}
	}

	private void requestData() {
		// Each request shows the dialog, and onEventMainThread dismisses it.
		progressDialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(ControlMedicineRequestProvider.medicineTypeKey, medicineType);
		params.put(ControlMedicineRequestProvider.userCodeKey, UserSession.getUserId());
		// Only the latest request is kept, and that is the one cancelled in onDestroy.
		request = new ControlMedicineRequestProvider(context).createRequest(params);
		request.execute();
	}

	@Override
	public void onDestroy() {
		// Unregistered first, so no response reaches this fragment once it is destroyed.
		EventBus.getDefault().unregister(this);
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}
}
