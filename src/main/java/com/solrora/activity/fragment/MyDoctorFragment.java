/*
 * Lists the user's doctors by paging a MyDoctorListRequest through a pull-to-refresh list that
 * works in both directions, using a loading flag and pullType the same way the doctor advice
 * screen does. The adapter's row buttons call back into a DoctorActionListener built in onCreate.
 * Delete asks for confirmation, stores the doctor in deletingDoctor and sends DeleteDoctorRequest;
 * a successful DelDoctorModel then removes that doctor from the adapter's own list. Accepting or
 * refusing sends ConnectDoctorRequest with Isconnect "1" or "0", and a successful
 * ConnectDoctorModel restarts the pull-down refresh, which reloads from the first page.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.solrora.activity.IMMyDoctorDetialActivity;
import com.solrora.activity.MyDoctorActivity;
import com.solrora.activity.MyDoctorDetialActivity;
import com.solrora.adapter.MyDoctorAdapter;
import com.solrora.dao.MyDoctor;
import com.solrora.mode.ConnectDoctorModel;
import com.solrora.mode.DelDoctorModel;
import com.solrora.mode.MyDoctorModel;
import com.solrora.request.ConnectDoctorRequest;
import com.solrora.request.DeleteDoctorRequest;
import com.solrora.request.MyDoctorListRequest;
import com.solrora.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 我的医生: the user's doctors, ten per page (pull down reloads, pull up loads the next page).
 * A row's consult button opens the chat with the doctor, its delete panel removes the doctor, and a
 * doctor waiting for the user's consent (connect state 2) can be accepted or refused.
 */
public class MyDoctorFragment extends Fragment {

    /** Connect state of a doctor who asked to be connected and waits for the user. */
    private static final String CONNECT_ACCEPT = "1";

    /**
     * Value sent as Isconnect when the user refuses a doctor.
     */
    private static final String CONNECT_REFUSE = "0";

    private Context context;

    private PullToRefreshListView listView;

    private MyDoctorAdapter adapter;

    private MyDoctorListRequest listRequest;

    /**
     * "down" replaces the rows and "up" appends; set on every list request.
     */
    private String pullType = "down";

    /**
     * Start index of the last list request: 0 for a reload, the row count for the next page.
     */
    private int index = 0;

    /**
     * True while a list request is out; makes extra pulls and unrequested answers no-ops.
     */
    private boolean loading = false;

    /** The doctor whose deletion was sent, removed from the list once the server agrees. */
    private MyDoctor deletingDoctor;

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        adapter = new MyDoctorAdapter(context);
        // DoctorActionListener is an inner class of the adapter, so it has to be created through
        // the adapter instance.
        adapter.setListener(adapter.new DoctorActionListener() {
            @Override
            public void onDetail(List<MyDoctor> items, int position) {
                Intent intent = new Intent(context, MyDoctorDetialActivity.class);
                // The whole MyDoctor goes to the detail screen under "item".
                intent.putExtra("item", items.get(position));
                startActivity(intent);
            }

            @Override
            public void onRefuse(List<MyDoctor> items, int position) {
                // Refusing from the row goes out at once, with no confirmation dialog.
                sendConnect(items.get(position), CONNECT_REFUSE);
            }

            @Override
            public void onDelete(List<MyDoctor> items, int position) {
                confirmDelete(items.get(position));
            }

            @Override
            public void onConnect(List<MyDoctor> items, int position) {
                // Accepting goes through a dialog whose two answers both reply to the doctor.
                confirmConnect(items.get(position));
            }

            @Override
            public void onConsult(List<MyDoctor> items, int position) {
                Intent intent = new Intent(context, IMMyDoctorDetialActivity.class);
                // The chat screen gets the same MyDoctor under the same "item" key.
                intent.putExtra("item", items.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_mydoctor, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_mydoctor);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        TextView emptyView = (TextView) view.findViewById(R.id.tv_mydoctor_empty);
        // No text is set here, so the empty view shows whatever the layout gives it.
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set only when the host is MyDoctorActivity.
        if (getActivity() instanceof MyDoctorActivity) {
            ((MyDoctorActivity) getActivity()).getHeaderView().setTitle(R.string.chat_my_doctor_title);
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDoctors("down", 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging starts at the row count; with 10 rows shown, the next page starts at
                // index 10.
                loadDoctors("up", adapter.getCount());
            }
        });
        // The first page is loaded through the pull-down refresh.
        listView.setRefreshing();
    }

    private void loadDoctors(String type, int start) {
        // A second pull while a request is out only ends the animation; the pending request still
        // decides the list.
        if (loading) {
            listView.onRefreshComplete();
            return;
        }
        loading = true;
        pullType = type;
        // The request takes the index and pullType that were just recorded.
        index = start;
        listRequest = new MyDoctorListRequest(context, index, pullType);
        listRequest.execute();
    }

    public void onEventMainThread(MyDoctorModel model) {
        // An answer that no pending load asked for is ignored.
        if (!loading) {
            return;
        }
        loading = false;
        listView.onRefreshComplete();
        // The list changes only when both the success flag and code 0 hold; otherwise the server
        // message is shown if present.
        if (model.isSuccess && model.code == 0) {
            if ("down".equals(pullType)) {
                adapter.replaceItems(model.myDoctors);
            } else {
                adapter.addItems(model.myDoctors);
            }
            adapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(model.msg)) {
            DialogUtil.showMessage(context, model.msg);
        }
    }

    private void confirmDelete(final MyDoctor doctor) {
        // The dialog title is the doctor's name, so the user sees who is being deleted.
        DialogUtil.showConfirmDialog(context, doctor.getDoctorname(), getString(R.string.chat_delete_doctor_confirm),
                false, new DialogUtil.EmptyCallback<Void>() {
                    @Override
                    public void onConfirm(Void extra) {
                        // Stored before sending so the answer handler knows which row to drop; a
                        // second delete sent before the first answer replaces it.
                        deletingDoctor = doctor;
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("doctoruserid", doctor.getDoctoruserid());
                        new DeleteDoctorRequest(context, params).execute();
                    }
                });
    }

    /** The request posts a DelDoctorModel only when the server has deleted the doctor. */
    public void onEventMainThread(DelDoctorModel model) {
        // The doctor is removed from the adapter's own list by object equality, then the adapter
        // is told to redraw.
        if (deletingDoctor != null && model.isSuccess && model.code == 0) {
            List<MyDoctor> items = adapter.getItems();
            items.remove(deletingDoctor);
            adapter.notifyDataSetChanged();
        }
        // Cleared after every answer, so a later DelDoctorModel cannot remove the same doctor
        // twice.
        deletingDoctor = null;
    }

    private void confirmConnect(final MyDoctor doctor) {
        DialogUtil.showConfirmDialog(context, doctor.getDoctorname(), getString(R.string.chat_connect_doctor_confirm),
                false, new DialogUtil.Callback<Void>() {
                    @Override
                    public void onConfirm(Void extra) {
                        sendConnect(doctor, CONNECT_ACCEPT);
                    }

                    @Override
                    public void onCancel(Void extra) {
                        sendConnect(doctor, CONNECT_REFUSE);
                    }
                });
    }

    private void sendConnect(MyDoctor doctor, String connect) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("doctoruserid", doctor.getDoctoruserid());
        // The server key is "Isconnect", with this exact case; the value is "1" to accept or "0"
        // to refuse.
        params.put("Isconnect", connect);
        new ConnectDoctorRequest(context, params).execute();
    }

    /** The request posts a ConnectDoctorModel only when the server saved the answer: reload. */
    public void onEventMainThread(ConnectDoctorModel model) {
        if (model.isSuccess && model.code == 0) {
            // Restarting the refresh goes through the pull-down listener, which reloads from index
            // 0; if a list load is still out, that load decides the list instead.
            listView.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the list request is held in a field, so it is the one cancelled here.
        if (listRequest != null) {
            listRequest.cancel();
        }
    }
}
