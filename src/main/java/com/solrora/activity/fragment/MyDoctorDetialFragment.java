/*
 * Reads the doctor from the arguments, gives the adapter the doctor's picture as an absolute URL,
 * and pages that doctor's advice through a pull-to-refresh list that works in both directions.
 * Each pull calls loadAdvices with "down" and index 0 or "up" and the current row count. The
 * loading flag allows one request at a time and makes both event handlers ignore answers nobody
 * asked for, while pullType decides whether an answer replaces or extends the list. A
 * MyDoctorDetialModel ends a load with data, and a failed MyDoctorModel ends it with an error.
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
import android.widget.ListView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.MyDoctorDetialActivity;
import com.solrora.adapter.MyDoctorDetialAdapter;
import com.solrora.dao.MyDoctor;
import com.solrora.mode.MyDoctorDetialModel;
import com.solrora.mode.MyDoctorModel;
import com.solrora.request.MyDoctorDetailRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The advice a doctor has given the user (argument "myDoctor"), ten per page: pull down reloads,
 * pull up loads the next page. Each row shows the doctor's picture.
 */
public class MyDoctorDetialFragment extends Fragment {

    private Context context;

    private MyDoctor doctor;

    private PullToRefreshListView listView;

    private MyDoctorDetialAdapter adapter;

    private MyDoctorDetailRequest request;

    /**
     * "down" replaces the rows and "up" appends; set on every request.
     */
    private String pullType = "down";

    /**
     * True from sending a request until one of the event handlers takes its answer.
     */
    private boolean loading = false;

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Without arguments the doctor is null, and every load is refused.
        doctor = getArguments() == null ? null : (MyDoctor) getArguments().getSerializable("myDoctor");
        adapter = new MyDoctorDetialAdapter(context);
        if (doctor != null) {
            // The picture URL is set once, here, and is not changed by later loads.
            adapter.setUrl(CommonUtils.toAbsoluteUrl(doctor.getFaceImageurl()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_mydoctor, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_mydoctor);
        // BOTH turns on pull-down reload and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        TextView emptyView = (TextView) view.findViewById(R.id.tv_mydoctor_empty);
        emptyView.setText(R.string.chat_doctor_advice_empty);
        // The list shows the advice-empty text whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set only when the host is MyDoctorDetialActivity and a doctor is known.
        if (doctor != null && getActivity() instanceof MyDoctorDetialActivity) {
            ((MyDoctorDetialActivity) getActivity()).getHeaderView().setTitle(doctor.getDoctorname());
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadAdvices("down", 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging starts at the current row count; with 20 rows shown, the next request
                // asks from index 20.
                loadAdvices("up", adapter.getCount());
            }
        });
        // Starting the refresh fires the pull-down listener, which loads the first page.
        listView.setRefreshing();
    }

    private void loadAdvices(String type, int start) {
        // A refused pull still ends the refresh animation, so the list never stays stuck
        // refreshing.
        if (loading || doctor == null) {
            listView.onRefreshComplete();
            return;
        }
        loading = true;
        pullType = type;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The server takes the start index, the pull direction and the doctor's user id.
        params.put("index", start);
        params.put("pullType", type);
        params.put("doctoruserid", doctor.getDoctoruserid());
        request = new MyDoctorDetailRequest(context, params);
        request.execute();
    }

    public void onEventMainThread(MyDoctorDetialModel model) {
        // Without a pending load, the answer is ignored.
        if (!loading) {
            return;
        }
        loading = false;
        listView.onRefreshComplete();
        // Code 0 marks success; any other code shows the server message when there is one.
        if (model.code == 0) {
            if ("down".equals(pullType)) {
                // Pull-down swaps in the new page; pull-up appends it after the rows already
                // shown.
                adapter.replaceItems(model.doctoradvices);
            } else {
                adapter.addItems(model.doctoradvices);
            }
            adapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(model.msg)) {
            DialogUtil.showMessage(context, model.msg);
        }
    }

    /** The advice request answers a failure with a MyDoctorModel (see DoctorRecordProcess). */
    public void onEventMainThread(MyDoctorModel model) {
        // A successful MyDoctorModel is not the advice answer, so it is left alone and cannot end
        // a pending load.
        if (!loading || model.isSuccess) {
            return;
        }
        loading = false;
        listView.onRefreshComplete();
        if (!TextUtils.isEmpty(model.msg)) {
            DialogUtil.showMessage(context, model.msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before cancelling, so no model is handled after destruction.
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.cancel();
        }
    }
}
