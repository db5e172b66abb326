/*
 * Shows drug classes in an expandable list where tapping a drug toggles its selection. Each tap
 * keeps the hosting MyControlDrugSelectActivity's selectedDrugs list in step with the item's
 * selected flag. A DrugListRequest fires once the view exists, and the grouped result arrives as a
 * DrugModel event on the main thread. Before display, drugs whose code matches a medicine already
 * in the activity's medicineModel are pre-marked and added to selectedDrugs, and then every group
 * is expanded. The fragment casts getActivity() to MyControlDrugSelectActivity, so only that
 * activity can host it.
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
import com.solrora.activity.MyControlDrugSelectActivity;
import com.solrora.adapter.MyAcuteDrugSelectAdapter;
import com.solrora.dao.Medicine;
import com.solrora.dao.ResultGroup;
import com.solrora.mode.ControlMedicineModel;
import com.solrora.mode.DrugModel;
import com.solrora.request.CircleDoctorPositionalRequest;
import com.solrora.request.DoctorListRequest2;
import com.solrora.request.DrugListRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyControlDrugSelectFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreate passes it to the adapter.
     */
    private Context context;
    private CircleDoctorPositionalRequest positionalRequest;
    private DoctorListRequest2 drugRequest;

    private LoadingView loadingView;
    private ExpandableListView expandableList;
    private MyAcuteDrugSelectAdapter adapter;
    /**
     * Holds the index of the group most recently expanded.
     */
    private int expandedGroup;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed to receive DrugModel events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        this.adapter = new MyAcuteDrugSelectAdapter(context);
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_circle_aksanswer_doctor, container, false);

        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        expandableList = (ExpandableListView) view.findViewById(R.id.doctor_list_ev);
        expandableList.setAdapter(adapter);
        // A null indicator hides the default expand arrow on group rows.
        expandableList.setGroupIndicator(null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandedGroup = groupPosition;
            }
        });


        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Expects every group from the adapter to be a ResultGroup whose items list is
                // indexed by childPosition.
                ResultGroup group = (ResultGroup) adapter.getGroup(groupPosition);
                ResultGroup.GroupItem item = group.getItems().get(childPosition);

                // Each tap flips the flag and adds or removes exactly one matching entry, so the
                // activity's list mirrors the flags. remove relies on GroupItem equality.
                if (!item.selected) {
                    item.selected = true;
                    ((MyControlDrugSelectActivity) getActivity()).selectedDrugs.add(item);
                } else {
                    item.selected = false;
                    ((MyControlDrugSelectActivity) getActivity()).selectedDrugs.remove(item);
                }

                adapter.notifyDataSetChanged();

                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });


        requestDrugs();
    }

    public void onEventMainThread(DrugModel model) {
        loadingView.setVisibility(View.GONE);
        // The loading view hides on both outcomes; a failure leaves the adapter's groups
        // unchanged.
        if (!model.isSuccess) {
            DialogUtil.showMessage(context, getResources().getString(R.string.bdp_update_request_net_error));
        } else {
            ControlMedicineModel medicineModel = ((MyControlDrugSelectActivity) getActivity()).medicineModel;

            ArrayList<ResultGroup> groups = model.drugClassifyList;
            List<Medicine> list;
            List<String> selectedCodes = null;


            // With no medicineModel, or an empty list, nothing is pre-selected.
            if (medicineModel != null) {
                list = medicineModel.list;
                if (list != null && list.size() != 0) {
                    selectedCodes = new ArrayList<String>();
                    for (Medicine item : list) {
                        selectedCodes.add(item.getMedicinecode());
                    }
                }

                if (selectedCodes != null) {
                    for (int i = 0; i < selectedCodes.size(); i++) {
                        for (int j = 0; j < groups.size(); j++) {
                            List<ResultGroup.GroupItem> itemList = groups.get(j).getItems();
                            for (int k = 0; k < itemList.size(); k++) {

                                // Codes must be numeric strings, because parseInt throws
                                // NumberFormatException otherwise. Each one is compared with every
                                // item's getCount(); for example, code "12" marks every item whose
                                // count is 12, in all groups.
                                if (Integer.parseInt(selectedCodes.get(i)) == itemList.get(k).getCount()) {
                                    ResultGroup.GroupItem item = itemList.get(k);

                                    item.selected = true;
                                    ((MyControlDrugSelectActivity) getActivity()).selectedDrugs.add(0, item);
                                }
                            }
                        }
                    }
                }
            }

            // Groups are handed over after marking, so the adapter draws the pre-selected flags.
            adapter.setGroups(groups);

            int groupCount = adapter.getGroupCount();
            // Expands every group so all drugs are visible without tapping.
            for (int i = 0; i < groupCount; i++) {
                expandableList.expandGroup(i);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (positionalRequest != null) {
            positionalRequest.logout();
        }
        if (drugRequest != null) {
            drugRequest.logout();
        }

        super.onDestroy();
    }

    private void requestDrugs() {
        // Uses the host activity as the request's context and passes "1" as given; the result
        // comes back as a DrugModel event.
        new DrugListRequest(getActivity(), "1").execute();
    }
}
