/*
 * Shows drug classes in an expandable list and lets the user toggle drugs. Each choice is mirrored
 * into the selectedDrugs list of the host ChooseControlMedicineActivity1, so the fragment works
 * only inside that activity. onViewCreated starts a DrugListRequest, and its result arrives as a
 * DrugModel on the main thread through EventBus. Before the groups reach the adapter, each drug
 * whose count equals a medicine code already in the activity's controlMedicine is marked selected
 * and added to selectedDrugs. EventBus registration in onCreate is undone in onDestroy.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.solrora.R;
import com.solrora.activity.ChooseControlMedicineActivity1;
import com.solrora.adapter.MyAcuteDrugSelectAdapter;
import com.solrora.dao.ResultGroup;
import com.solrora.mode.ControlMedicineModel;
import com.solrora.mode.DrugModel;
import com.solrora.request.CircleDoctorPositionalRequest;
import com.solrora.request.DoctorListRequest2;
import com.solrora.request.DrugListRequest;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChooseControlMedicineFragment extends Fragment {
	private Context context;
	
	private LoadingView loadingView;
	private ExpandableListView drugListView;
	
	private DoctorListRequest2 request;
	private CircleDoctorPositionalRequest positionalRequest;
	private MyAcuteDrugSelectAdapter drugAdapter;
	private int groupIndex;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// onAttach has already set context by the time onCreate runs.
		drugAdapter = new MyAcuteDrugSelectAdapter(context);
	}

	
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.frg_control_medicine_choose, container, false);
		
		loadingView = (LoadingView) contentView.findViewById(R.id.loadingView);
		drugListView = (ExpandableListView) contentView.findViewById(R.id.doctor_list_ev);
		
		drugListView.setAdapter(drugAdapter);
		
		// Passing null removes the default expand/collapse indicator from the group rows.
		drugListView.setGroupIndicator(null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		drugListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				groupIndex = groupPosition;
			}
		});
		
		drugListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child position indexes straight into the group's raw item list, which is
				// cast to GroupItem.
				ResultGroup group = (ResultGroup) drugAdapter.getGroup(groupPosition);
				List items = group.getItems();
				ResultGroup.GroupItem item = (ResultGroup.GroupItem) items.get(childPosition);
				// Each click flips the item's flag and adds it to, or removes it from, the
				// activity's list, so the two stay in step. Returning false leaves the click
				// marked as not handled.
				if (!item.selected) {
					item.selected = true;
					((ChooseControlMedicineActivity1) getActivity()).selectedDrugs.add(item);
				} else {
					item.selected = false;
					((ChooseControlMedicineActivity1) getActivity()).selectedDrugs.remove(item);
				}
				drugAdapter.notifyDataSetChanged();
				return false;
			}
		});
		
		loadDrugs();
	}
	
	public void onEventMainThread(DrugModel drugModel) {
		loadingView.setVisibility(View.GONE);
		ControlMedicineModel controlMedicine = ((ChooseControlMedicineActivity1) getActivity()).controlMedicine;
		// If either list is null or empty, nothing is preselected and the groups go to the adapter
		// unchanged.
		if (controlMedicine == null || controlMedicine.list == null || controlMedicine.list.size() == 0 || drugModel.drugClassifyList == null || drugModel.drugClassifyList.size() == 0) {
			
		} else {
			// 将已选药物在分类列表中标记为选中
			for (int i = 0; i < drugModel.drugClassifyList.size(); i++) {
				for (int j = 0; j < drugModel.drugClassifyList.get(i).getItems().size(); j++) {
					for (int k = 0; k < controlMedicine.list.size(); k++) {
						// A drug matches when its getCount() equals the medicine code parsed as an
						// int; code "12" matches an item whose count is 12. A non-numeric code
						// throws NumberFormatException. If two medicines share a code, the item is
						// added to selectedDrugs once for each.
						if (drugModel.drugClassifyList.get(i).getItems().get(j).getCount() == Integer.parseInt(controlMedicine.list.get(k).getMedicinecode())) {
							drugModel.drugClassifyList.get(i).getItems().get(j).selected = true;
							((ChooseControlMedicineActivity1) getActivity()).selectedDrugs.add(drugModel.drugClassifyList.get(i).getItems().get(j));
						}
					}
				}
			}
		}

		// The adapter gets the groups in both branches, after any preselection.
		drugAdapter.setGroups(drugModel.drugClassifyList);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Each request is logged out only if it is non-null.
		if (positionalRequest != null) {
			positionalRequest.logout();
		}
		if (request != null) {
			request.logout();
		}
		super.onDestroy();
	}
	
	private void loadDrugs() {
		DrugListRequest drugRequest = new DrugListRequest(getActivity(),"1");
		drugRequest.execute();
	}
}
