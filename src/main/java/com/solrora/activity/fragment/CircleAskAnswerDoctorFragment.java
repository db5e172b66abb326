/*
 * Lets the user choose up to three doctors to ask, with the doctors grouped by positional.
 * onViewCreated requests the list of positionals, and the DoctorModel handler turns that answer
 * into groups. Expanding a group for the first time requests that group's doctors, and the same
 * handler attaches them by matching the group name. The chosen doctors and the group list are
 * stored on the host CircleAskAnswerDoctorActivity, so they outlive this fragment's own fields.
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
import com.solrora.activity.CircleAskAnswerDoctorActivity;
import com.solrora.adapter.CircleDoctorsAdapter;
import com.solrora.adapter.CircleDoctorsAdapter.DoctorAdapterBean;
import com.solrora.dao.Doctor;
import com.solrora.mode.DoctorModel;
import com.solrora.request.CircleDoctorPositionalRequest;
import com.solrora.request.DoctorListRequest2;
import com.solrora.util.DialogUtil;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CircleAskAnswerDoctorFragment extends Fragment {

	/**
	 * Captured in onAttach, which runs before onCreate builds the adapter with it.
	 */
	private Context context;
	private CircleDoctorPositionalRequest positionalRequest;

	/**
	 * Holds only the latest doctor request; each first expansion of another group replaces it.
	 */
	private DoctorListRequest2 doctorRequest;

	private LoadingView loadingView;
	private ExpandableListView doctorListView;
	private CircleDoctorsAdapter adapter;

	/**
	 * This is the most recently expanded group. Doctor results are attached to the group whose name
	 * matches the positional of the response.
	 */
	private int groupIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
		adapter = new CircleDoctorsAdapter(context);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frg_circle_aksanswer_doctor,
				container, false);

		loadingView = (LoadingView) layout.findViewById(R.id.loadingView);

		doctorListView = (ExpandableListView) layout
				.findViewById(R.id.doctor_list_ev);
		doctorListView.setAdapter(adapter);
		// Passing null removes the default expand arrow.
		doctorListView.setGroupIndicator(null);

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		doctorListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {

						// Recorded as the most recently expanded group.
						groupIndex = groupPosition;

						// Doctors of a group are loaded only on its first expansion
						if (!((DoctorAdapterBean) adapter
								.getGroup(groupPosition)).checked) {

							((DoctorAdapterBean) (adapter
									.getGroup(groupPosition))).checked = true;

							// The spinner stays visible until the next DoctorModel event of either
							// kind.
							loadingView.setVisibility(View.VISIBLE);

							DoctorAdapterBean group = (DoctorAdapterBean) adapter
									.getGroup(groupPosition);

							loadDoctors(group.name);
						}
					}
				});

		doctorListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				final DoctorAdapterBean adapterBean = (DoctorAdapterBean) adapter
						.getGroup(groupPosition);
				// The selection list lives on the host activity and is created on the first child
				// click.
				if (((CircleAskAnswerDoctorActivity) getActivity()).doctors == null) {
					((CircleAskAnswerDoctorActivity) getActivity()).doctors = new ArrayList<Doctor>();
				}

				if (!adapterBean.doctors.get(childPosition).isChecked) {

					// The two checks together mean three or more: once three doctors are selected,
					// tapping an unchecked one shows the message and leaves it unchecked.
					if (((CircleAskAnswerDoctorActivity) getActivity()).doctors
							.size() == 3
							|| ((CircleAskAnswerDoctorActivity) getActivity()).doctors
									.size() > 3) {
						DialogUtil.showMessage(context, "最多只能向三个医生提问");
					} else {
						adapterBean.doctors.get(childPosition).isChecked = true;
						((CircleAskAnswerDoctorActivity) getActivity()).doctors
								.add(adapterBean.doctors.get(childPosition));
						adapter.notifyDataSetChanged();
					}

				} else {
					// Unchecking finds entries in the activity list by usercode, not by object
					// identity.
					adapterBean.doctors.get(childPosition).isChecked = false;
					for (int i = 0; i < ((CircleAskAnswerDoctorActivity) getActivity()).doctors
							.size(); i++) {
						Doctor doctor = ((CircleAskAnswerDoctorActivity) getActivity()).doctors
								.get(i);

						if (doctor.getUsercode().equals(
								adapterBean.doctors.get(childPosition)
										.getUsercode())) {
							((CircleAskAnswerDoctorActivity) getActivity()).doctors
									.remove(doctor);

						}

					}

					adapter.notifyDataSetChanged();
				}

				// Returning false leaves the click unconsumed.
				return false;
			}
		});

		loadPositionals();
	}

	public void onEventMainThread(final DoctorModel doctorModel) {

		loadingView.setVisibility(View.GONE);
		// A non-null positional marks the answer for one group's doctors; a null one marks the
		// list of positionals itself.
		if (doctorModel.positional != null) {

			for (int i = 0; i < adapter.getGroupCount(); i++) {
				DoctorAdapterBean group = (DoctorAdapterBean) adapter.getGroup(i);
				// Every group with that name receives the doctors, and its list is replaced, not
				// appended to.
				if (doctorModel.positional.equals(group.name)) {
					group.doctors = doctorModel.doctors;
				}
			}
		} else {

			ArrayList<DoctorAdapterBean> beans = new ArrayList<DoctorAdapterBean>();

			ArrayList<String> positionals = doctorModel.positionals;

			for (int i = 0; i < doctorModel.positionals.size(); i++) {

				DoctorAdapterBean doctorAdapterBean = new DoctorAdapterBean();
				doctorAdapterBean.name = positionals.get(i);
				beans.add(doctorAdapterBean);
			}

			// Groups already stored on the activity are kept and the new beans are thrown away.
			// That way the checked flags and loaded doctors survive when the fragment is recreated
			// inside the same activity.
			if (((CircleAskAnswerDoctorActivity) getActivity()).doctorAdapterBeans == null) {
				((CircleAskAnswerDoctorActivity) getActivity()).doctorAdapterBeans = beans;
			}
			adapter.setGroups(((CircleAskAnswerDoctorActivity) getActivity()).doctorAdapterBeans);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		// Calls logout on each request that was actually started.
		if (positionalRequest != null)
			positionalRequest.logout();

		if (doctorRequest != null)
			doctorRequest.logout();

		super.onDestroy();
	}

	private void loadPositionals() {

		positionalRequest = new CircleDoctorPositionalRequest(context);
		positionalRequest.execute();
	}

	private void loadDoctors(String positional) {

		doctorRequest = new DoctorListRequest2(context, positional);
		doctorRequest.execute();
	}
}
