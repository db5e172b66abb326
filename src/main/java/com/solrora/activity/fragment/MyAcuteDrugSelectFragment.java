/*
 * Shows a drug catalogue as an expandable list of groups and lets the user toggle drugs in and out
 * of the host MyAcuteDrugSelectActivity's selectedDrugs list. onViewCreated fires a
 * DrugListRequest, and the result arrives as a DrugModel event on the main thread through
 * EventBus. There, drugs whose code matches a medicine in the activity's medicineModel are
 * pre-marked selected, then the groups go to the adapter and every group is expanded. Both the
 * child-click handler and the event handler cast getActivity() to MyAcuteDrugSelectActivity, so
 * the fragment only works inside that activity.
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
import com.solrora.activity.MyAcuteDrugSelectActivity;
import com.solrora.adapter.MyAcuteDrugSelectAdapter;
import com.solrora.dao.Medicine;
import com.solrora.dao.ResultGroup;
import com.solrora.mode.AcuteMedicineModel;
import com.solrora.mode.DrugModel;
import com.solrora.request.CircleDoctorPositionalRequest;
import com.solrora.request.DoctorListRequest2;
import com.solrora.request.DrugListRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 急性期用药选择列表
 */
public class MyAcuteDrugSelectFragment extends Fragment {
    private Context context;
    private CircleDoctorPositionalRequest request;
    private LoadingView loadingView;
    private ExpandableListView exListView;
    private MyAcuteDrugSelectAdapter adapter;

    private DoctorListRequest2 doctorListRequest;
    // 用来保存用户展开的组的
    private int clickGroupPos;

    @Override
    public void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        // Registering here lets the DrugModel posted after loadDrugs reach onEventMainThread;
        // onDestroy pairs it with unregister.
        EventBus.getDefault().register(this);
        // onAttach runs before onCreate, so context already holds the activity when the adapter is
        // built.
        adapter = new MyAcuteDrugSelectAdapter(context);
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancestate) {
        View view = inflater.inflate(R.layout.frg_circle_aksanswer_doctor, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        exListView = (ExpandableListView) view.findViewById(R.id.doctor_list_ev);
        exListView.setAdapter(adapter);
        // 设置没有箭头
        exListView.setGroupIndicator(null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 监听组的展开
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Only the most recently expanded group is kept; each expansion overwrites it.
                clickGroupPos = groupPosition;
            }
        });
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The adapter's groups are the ResultGroup list set in onEventMainThread, and
                // childPosition indexes that group's item list.
                ResultGroup group = (ResultGroup) adapter.getGroup(groupPosition);
                List<ResultGroup.GroupItem> list = group.getItems();
                ResultGroup.GroupItem groupItem = list.get(childPosition);
                // Each tap flips the item's selected flag and mirrors it in the activity's
                // selectedDrugs, keeping the flag and the list in step; removal finds the same
                // item instance that was added.
                if(!groupItem.selected){
                    groupItem.selected = true;
                    ((MyAcuteDrugSelectActivity)getActivity()).selectedDrugs.add(groupItem);

                }
                else{
                    groupItem.selected = false;
                    ((MyAcuteDrugSelectActivity)getActivity()).selectedDrugs.remove(groupItem);
                }
                // Redraws the rows so the changed check state shows.
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        loadDrugs();
    }

    /**
     * EventBus calls this on the main thread, so views are touched directly; the loading view is
     * hidden on both success and failure.
     */
    public  void onEventMainThread(DrugModel model){
        loadingView.setVisibility(View.GONE);

        if (!model.isSuccess) {
            DialogUtil.showMessage(context, getResources().getString(R.string.bdp_update_request_net_error));
        }else{
            AcuteMedicineModel medicineModel = ((MyAcuteDrugSelectActivity)getActivity()).medicineModel;
            ArrayList<ResultGroup> list = model.drugClassifyList;
            if (medicineModel != null) {

                List<Medicine> medicines = medicineModel.list;

                List<String> codes = null;
                // codes stays null when the saved model has no medicines, which skips all matching
                // below.
                if (medicines != null && medicines.size() != 0) {
                    codes = new ArrayList<String>();
                    for (Medicine medicine : medicines) {
                        codes.add(medicine.getMedicinecode());
                    }
                }

                if (codes != null) {
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            List<ResultGroup.GroupItem> items = list.get(j).getItems();
                            for (int k = 0; k < items.size(); k++) {
                                // Medicine codes are strings parsed as ints and compared with the
                                // item's getCount(), e.g. code "12" marks every item in any group
                                // whose count is 12; each match is inserted at the front of
                                // selectedDrugs. A non-numeric code makes parseInt throw
                                // NumberFormatException.
                                if (Integer.parseInt(codes.get(i)) == items.get(k).getCount()) {
                                    ResultGroup.GroupItem item = items.get(k);
                                    item.selected = true;
                                    ((MyAcuteDrugSelectActivity)getActivity()).selectedDrugs.add(0,item);
                                }
                            }
                        }
                    }
                }
            }
            adapter.setGroups(list);
            // 展开所有group
            for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
                exListView.expandGroup(i);
            }

        }

    }
    @Override
    public void onDestroy() {
        // Unregistered first so no event arrives while the fragment is being torn down.
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.logout();
        }
        if(doctorListRequest != null){
            doctorListRequest.logout();
        }
        super.onDestroy();
    }
    /**
     * 请求药物列表数据
     */
    private void loadDrugs() {
        // The response is not returned here; it comes back as a DrugModel event handled by
        // onEventMainThread.
        DrugListRequest drugListRequest = new DrugListRequest(getActivity(),"0");
        drugListRequest.execute();
    }
}
