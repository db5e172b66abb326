/*
 * Offers two ways forward on the no-plan screen: each button starts its own activity through one
 * explicit intent. The sync button also passes isRegist=false and from=NoSchemeFragment as extras.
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

import com.solrora.R;
import com.solrora.activity.SupportHospitalActivity;
import com.solrora.activity.SyncDoctorSchemeActivity;

/**
 * 没有康复方案时显示：提示并提供同步医嘱方案和支持医院两个入口
 */
public class NoSchemeFragment extends Fragment implements View.OnClickListener {

	private Context context;

	@Override
	public void onAttach(Activity activity) {
		// Kept from onAttach so that onClick can build the explicit intent against the host
		// activity.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_no_scheme, container, false);
		view.findViewById(R.id.btn_sync_scheme).setOnClickListener(this);
		view.findViewById(R.id.btn_support_hospital).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Class<?> toActivity = null;
		// Picks the target by button id. Only the sync target gets extras, because its page reads
		// where it was opened from.
		switch (v.getId()) {
		case R.id.btn_sync_scheme:
			toActivity = SyncDoctorSchemeActivity.class;
			intent.putExtra("isRegist", false);
			intent.putExtra("from", "NoSchemeFragment");
			break;
		case R.id.btn_support_hospital:
			toActivity = SupportHospitalActivity.class;
			break;
		default:
			break;
		}
		// An id with no case leaves toActivity null, so a click on any other view starts nothing.
		if (toActivity != null) {
			intent.setClass(context, toActivity);
			startActivity(intent);
		}
	}
}
