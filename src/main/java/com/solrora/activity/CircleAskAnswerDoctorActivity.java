/*
 * Screen that hosts CircleAskAnswerDoctorFragment for picking doctors. It reads the doctors and
 * dabs extras into public fields in initData, and the header's left button returns them in the
 * result with RESULT_OK under the keys doctor and dabs.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.CircleAskAnswerDoctorFragment;
import com.solrora.adapter.CircleDoctorsAdapter;
import com.solrora.dao.Doctor;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;

//选择医生界面，返回时带回医生列表
public class CircleAskAnswerDoctorActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private CircleAskAnswerDoctorFragment doctorFragment;
	private HeaderView headerView;
	public ArrayList<Doctor> doctors;
	public ArrayList<CircleDoctorsAdapter.DoctorAdapterBean> doctorAdapterBeans;
	
	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		doctorFragment = new CircleAskAnswerDoctorFragment();
		// Each field stays null when its extra is absent, and null is then what goes back in the
		// result.
		if (getIntent().getSerializableExtra("doctors") != null) {
		  doctors = (ArrayList<Doctor>) getIntent().getSerializableExtra("doctors");
		}
		if (getIntent().getSerializableExtra("dabs") != null) {
		  doctorAdapterBeans = (ArrayList<CircleDoctorsAdapter.DoctorAdapterBean>) getIntent().getSerializableExtra("dabs");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_circle_askanswer_doctor;
	}
	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// Adds the fragment only when the container is empty, so a recreated activity keeps the
		// restored fragment.
		if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.publish_fl, doctorFragment);
			ft.commit();
		}
	}
	
	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
			@Override
			public void onLeftButtonClick(View v) {
				Intent intent = new Intent();
				// The outgoing key is doctor while the incoming one is doctors, so the caller must
				// read doctor.
				intent.putExtra("doctor", doctors);
				intent.putExtra("dabs", doctorAdapterBeans);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		
	}
	
}
