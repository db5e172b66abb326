/*
 * Shows the list of possible reasons and lets the user toggle them, keeping the reasons list of
 * the hosting PossibleReasonActivity in step. onViewCreated starts a PossibleReasonRequest, whose
 * PossibleReasonModel arrives through EventBus. The handler checks entries whose sort order
 * matches an already selected reason or whose text matches a seed doctor reason, then fills the
 * adapter. Tapping a row flips its checked flag and adds it to or removes it from the activity's
 * list. The confirm button returns that list to the caller with result code 200, then finishes.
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
import android.widget.Button;
import android.widget.ListView;

import com.solrora.R;
import com.solrora.activity.PossibleReasonActivity;
import com.solrora.adapter.PossibleReasonAdapter;
import com.solrora.dao.PossibleReason;
import com.solrora.mode.PossibleReasonModel;
import com.solrora.request.PossibleReasonRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PossibleReasonFragment extends Fragment {

	private ListView listView;
	private PossibleReasonAdapter adapter;
	private PossibleReasonRequest request;
	private Context context;
	private LoadingView loadingView;
	private Button confirmButton;
	/**
	 * Sent back with the selected reasons under the "reasons" extra when the confirm button is
	 * pressed.
	 */
	public final int resultCode=200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// onAttach runs before onCreate, so context already holds the host activity here.
		adapter = new PossibleReasonAdapter(context);
	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_record_possible_reason, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		confirmButton=(Button)view.findViewById(R.id.image_button);
		return view;
	}

	public void onEventMainThread(PossibleReasonModel model) {
		loadingView.setVisibility(View.GONE);
		// A successful but empty list leaves the adapter untouched; the failure message appears
		// only when isSuccess is false.
		if (model.isSuccess&&model.reasons.size()!=0) {
			ArrayList<PossibleReason> alreadySelected= ((PossibleReasonActivity)getActivity()).reasons;
			ArrayList<String> seedDoctors=((PossibleReasonActivity)getActivity()).seedDoctorReasons;
			ArrayList<PossibleReason> reasons=model.reasons;
			// Matches by sort order: a selected reason with order 3 checks every incoming reason
			// whose order is 3.
			if(alreadySelected.size()!=0){
				for(int i=0;i<alreadySelected.size();i++){
					int order=alreadySelected.get(i).getSortOrder();
					for(int j=0;j<reasons.size();j++){
						if(order==reasons.get(j).getSortOrder()){
							reasons.get(j).checked=true;
						}
					}
				}
			}
			
			// Seed matches are compared by reason text and are also appended to the activity's
			// list, so the confirm button returns them.
			if(seedDoctors.size()!=0){
				for(int i=0;i<seedDoctors.size();i++){
					String seedReason= seedDoctors.get(i);
					for(int j=0;j<reasons.size();j++){
						if(seedReason.equals(reasons.get(j).getReasonText())){
							reasons.get(j).checked=true;
							alreadySelected.add(reasons.get(j));
						}
					}
				}
			}
			adapter.setItems(model.reasons);
			adapter.notifyDataSetChanged();
		}
		if (!model.isSuccess) {
			DialogUtil.showMessage(context, R.string.loading_more_error);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Cancels the request when the fragment is destroyed; request is null if onViewCreated
		// never ran.
		if(request!=null){
			request.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PossibleReason reason = adapter.getItem(position);
				int i = 0;
				// After the loop, i is one past the index of the first entry for which
				// compareFields returns 1, so the removal below uses i-1; for example, a match at
				// index 0 leaves i at 1.
				for (PossibleReason bean : ((PossibleReasonActivity)getActivity()).reasons) {
					i++;
					if (reason.compareFields(bean) == 1) {
						break;
					}
				}
				
				if(reason.checked){
					reason.checked=false;
					((PossibleReasonActivity)getActivity()).reasons.remove(i-1);
				}else{
					reason.checked=true;
					((PossibleReasonActivity)getActivity()).reasons.add(reason);
				}
				adapter.notifyDataSetChanged();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putParcelableArrayListExtra("reasons", ((PossibleReasonActivity)getActivity()).reasons);
				getActivity().setResult(resultCode, intent);
				getActivity().finish();
			}
			
		});
		// The result arrives later through onEventMainThread(PossibleReasonModel), which hides the
		// loading view.
		requestReasons();
	}

	private void requestReasons() {
		request = new PossibleReasonRequest(context);
		request.execute();

	}
}
