/*
 * Lists the signed-in user's acute medicines and reloads them whenever the drug selection screen
 * returns. The host must be a MyUseMedicineActivity, which is cast in onViewCreated so its right
 * button opens MyAcuteDrugSelectActivity with the last received model. requestData shows a
 * progress dialog and sends the medicine type and user id. The AcuteMedicineModel event handler
 * fills the adapter and dismisses that dialog. The isHide argument both configures the adapter and
 * hides the save button.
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
import com.solrora.activity.MyAcuteDrugSelectActivity;
import com.solrora.activity.MyUseMedicineActivity;
import com.solrora.adapter.UseMedicineAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.mode.AcuteMedicineModel;
import com.solrora.request.Request;
import com.solrora.request.provider.AcuteMedicineRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class AcuteMedicineFragment extends Fragment implements MyUseMedicineActivity.RightButtonListener{

	private Context context;
	private Request request;

	private UseMedicineAdapter adapter;
	public List<Medicine> medicines;
	public static final int REQUEST_CODE = 1;
	private ListView listView;
	private ProgressDialog progressDialog;
	private String medicineType = "0";
	private Button saveButton;
	private AcuteMedicineModel model;
	/**
	 * Read from the isHide argument in onCreate; when true the save button is hidden.
	 */
	private boolean hidden;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		// Arguments must be set before this fragment is created, since getArguments() is
		// dereferenced directly.
		hidden = getArguments().getBoolean("isHide", false);
		adapter = new UseMedicineAdapter(context,hidden);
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
		// Each load shows the progress dialog, which stays until an AcuteMedicineModel event
		// dismisses it.
		requestData();
		((MyUseMedicineActivity) getActivity()).setRightButtonListener(this);

		if(hidden){
			saveButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRightButtonClick() {
		Intent intent = new Intent(getActivity(), MyAcuteDrugSelectActivity.class);
		// model is null if no result event has arrived yet, so the extra may be null.
		intent.putExtra("acuteMedicineModel",model);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads after any returned activity, whatever the request or result code.
		requestData();
	}

	public void onEventMainThread(AcuteMedicineModel model) {
		// An empty or null list only adds a hint toast; the adapter is still updated below.
		if(model.list==null||model.list.size()==0){
			Toast.makeText(context, "您还没有添加任何数据，请点击右上角添加吧", Toast.LENGTH_SHORT).show();
		}
		this.model = model;
		// The adapter is attached to the list on each event rather than once in onCreateView.
		listView.setAdapter(adapter);

		adapter.setItems(model.list);
		adapter.notifyDataSetChanged();
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
		}

		progressDialog.dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	private void requestData() {
		progressDialog.show();
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("medicinetype", medicineType);
		p.put("usercode", UserSession.getUserId());
		System.out.println("User.getUid()"+UserSession.getUserId());
		request = new AcuteMedicineRequestProvider(context).createRequest(p);
		request.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
