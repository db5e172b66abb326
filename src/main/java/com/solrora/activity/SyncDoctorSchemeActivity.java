/*
 * Fetches the doctor's prescription scheme for the logged-in phone number and shows either the
 * prescription details or a failure prompt. About one second after listeners are bound, it sends a
 * sync request. The result comes back through EventBus as a SyncSchemeModel, and the handler
 * accepts it only if it carries this activity's "from" tag. When a result with a prescription id
 * arrives, the model is stored, the server time is requested, the patient data validation screen
 * opens, and the doctor, prescription, oxygen and exercise views are filled. The later
 * ServiceTimeModel event reads the stored model to save age, height and sex to preferences.
 */
package com.solrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.adapter.DoctorSchemeAdapter;
import com.solrora.mode.FinishModel;
import com.solrora.mode.ServiceTimeModel;
import com.solrora.mode.SyncSchemeModel;
import com.solrora.request.GetServiceTimeRequest;
import com.solrora.request.SyncSchemeRequest;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 同步医嘱方案页面
 */
public class SyncDoctorSchemeActivity extends BaseActivity implements View.OnClickListener {

	private HeaderView headerView;

	/**
	 * Shown when the sync returns no prescription; it is always toggled opposite to
	 * syncSuccessLayout.
	 */
	private RelativeLayout syncFailedLayout;

	private LinearLayout syncSuccessLayout;

	private Button syncAgainButton;

	private Button supportHospitalButton;

	private TextView promptContentText;

	// 吸氧布局
	private LinearLayout oxygenTherapyLayout;

	// 吸氧流量
	private TextView oxygenFlowText;

	private TextView weekCompleteText;

	// 医生信息布局
	private LinearLayout doctorInfoLayout;

	// 医生姓名
	private TextView doctorNameText;

	// 职称
	private TextView doctorPositionText;

	// 科室
	private TextView doctorDepartmentText;

	// 所在医院
	private TextView doctorHospitalText;

	// 处方时间
	private TextView schemeTimeText;

	// 处方周期
	private TextView schemeCycleText;

	// 确认
	private Button confirmButton;

	// 服务方案列表
	private NoScrollListView schemeListView;

	// 医嘱方案adapter
	private DoctorSchemeAdapter doctorSchemeAdapter;

	// 同步请求
	private SyncSchemeRequest schemeRequest;

	/**
	 * Last successful sync result that has a prescription id. The server-time handler reads it,
	 * and that request is only sent after this field is assigned.
	 */
	private SyncSchemeModel syncScheme;

	// 是否注册，默认为false
	private boolean isRegist;

	// 登录账号
	private String loginName;

	private String fromPage;

	private boolean isFirstSync = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sync_doctor_scheme;
	}

	@Override
	protected void initData() {
		super.initData();
		// Sent as the "phone" request parameter; it is an empty string when nothing is stored
		// under "loginName".
		loginName = PreferenceStore.getInstance(this).getString("loginName", "");
		// Registering lets the onEventMainThread methods receive events on the main thread;
		// onDestroy pairs it with an unregister.
		EventBus.getDefault().register(this);
		doctorSchemeAdapter = new DoctorSchemeAdapter(this);
		Intent intent = getIntent();
		// Defaults to false when the caller passes no "isRegist" extra. This flag decides whether
		// failure and confirm go back to the main screen.
		isRegist = intent.getBooleanExtra("isRegist", false);
		fromPage = intent.getStringExtra("from");
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		syncFailedLayout = (RelativeLayout) findViewById(R.id.sync_failed);
		syncSuccessLayout = (LinearLayout) findViewById(R.id.sync_success);
		syncAgainButton = (Button) findViewById(R.id.btn_sync_again);
		supportHospitalButton = (Button) findViewById(R.id.btn_support_hospital);
		promptContentText = (TextView) findViewById(R.id.tv_prompt_content);
		oxygenTherapyLayout = (LinearLayout) findViewById(R.id.ll_oxygenTherapy);
		oxygenFlowText = (TextView) findViewById(R.id.tv_oxygen_flow);
		weekCompleteText = (TextView) findViewById(R.id.tv_week_complete);

		doctorInfoLayout = (LinearLayout) findViewById(R.id.ll_doctor_info);
		// Making the doctor info block focusable and requesting focus gives it the initial focus,
		// so no other focusable view in the layout takes it.
		doctorInfoLayout.setFocusable(true);
		doctorInfoLayout.setFocusableInTouchMode(true);
		doctorInfoLayout.requestFocus();
		doctorNameText = (TextView) findViewById(R.id.tv_doctor_name);
		doctorPositionText = (TextView) findViewById(R.id.tv_doctor_position);
		doctorDepartmentText = (TextView) findViewById(R.id.tv_doctor_department);
		doctorHospitalText = (TextView) findViewById(R.id.tv_doctor_hospital);

		schemeTimeText = (TextView) findViewById(R.id.tv_scheme_time);
		schemeCycleText = (TextView) findViewById(R.id.tv_scheme_cycle);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		schemeListView = (NoScrollListView) findViewById(R.id.nsl_doctor_scheme);
		// The adapter is attached empty; it is filled only after a successful sync.
		schemeListView.setAdapter(doctorSchemeAdapter);
		syncAgainButton.setOnClickListener(this);
		supportHospitalButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		// The Handler is created on the main thread, so the delayed sync runs there after 1000 ms.
		// It passes isSync 0.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestSync(0);
			}
		}, 1000);
	}

	public void onEventMainThread(FinishModel finishModel) {
		// Only code 1 closes this screen. The code 2 event this activity posts on confirm also
		// reaches its own handler here, but is ignored.
		if (finishModel.isSuccess && finishModel.finishCode == 1) {
			finish();
		}
	}

	/**
	 * 获取当前服务器时间返回
	 */
	public void onEventMainThread(ServiceTimeModel serviceTimeModel) {
		if (serviceTimeModel.isSuccess) {
			// Age in years is the millisecond gap divided down to 365-day years. For example, a
			// gap of 31,536,000,000 ms gives 1.0, stored as "1.0" under "agenew".
			long serverTime = serviceTimeModel.getTimeStamps();
			// One try covers all three writes, so an unparseable birthday skips saving height and
			// sex as well.
			try {
				if (!TextUtils.isEmpty(syncScheme.info.getBirthday())) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 设置日期格式
					Date birthday = dateFormat.parse(syncScheme.info.getBirthday());
					long diff = serverTime - birthday.getTime();
					double years = ((double) diff / 1000 / 60 / 60 / 24 / 365);
					PreferenceStore.getInstance(this).putString("agenew", String.valueOf(years));
				}
				if (!TextUtils.isEmpty(syncScheme.info.getHeight())) {
					PreferenceStore.getInstance(this).putString("height", syncScheme.info.getHeight());
				}
				if (!TextUtils.isEmpty(syncScheme.info.getSex())) {
					PreferenceStore.getInstance(this).putString("sex", syncScheme.info.getSex());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 数据同步返回
	 */
	public void onEventMainThread(SyncSchemeModel scheme) {
		// Results tagged with any other screen name are ignored. A tagged result with isSuccess
		// false changes nothing on screen.
		if (StringUtils.areEqual("SyncDoctorSchemeActivity", scheme.from)) {
			if (scheme.isSuccess) {
				syncScheme = scheme;
				// A prescription object with a non-empty preId is what counts as a usable sync;
				// anything else falls to the failure layout.
				if (scheme.prescription != null
						&& !TextUtils.isEmpty(scheme.prescription.getPreId())) {
					// 获取服务器时间
					GetServiceTimeRequest serviceTimeRequest = new GetServiceTimeRequest(this);
					// The request is asynchronous; its answer arrives later as a ServiceTimeModel
					// event.
					serviceTimeRequest.execute();
					// The validation screen opens on top with the patient info and the
					// registration flag, while this screen fills its own views underneath.
					Intent intent = new Intent(this, PatientDataValidationActivity.class);
					intent.putExtra("patientInfo", scheme.info);
					intent.putExtra("isRegist", isRegist);
					startActivity(intent);
					syncFailedLayout.setVisibility(View.GONE);
					syncSuccessLayout.setVisibility(View.VISIBLE);
					headerView.setTitle(R.string.sync_success);
					showScheme(scheme);
					// The exercise list replaces the adapter's items, and notifyDataSetChanged
					// redraws the list view.
					doctorSchemeAdapter.setItems(scheme.prescription.sportLists);
					doctorSchemeAdapter.notifyDataSetChanged();
				} else {
					// In the registration flow, a missing prescription sends the user back to the
					// main screen; otherwise the server's notice text is shown in the failure
					// layout.
					if (isRegist) {
						syncFailedLayout.setVisibility(View.VISIBLE);
						syncSuccessLayout.setVisibility(View.GONE);
						returnToMain();
					} else {
						syncFailedLayout.setVisibility(View.VISIBLE);
						syncSuccessLayout.setVisibility(View.GONE);
						headerView.setTitle(R.string.sync);
						promptContentText.setText(scheme.getNotice());
					}
				}

			}
		}
	}

	private void showScheme(SyncSchemeModel scheme) {
		// Requires prescription.doctor and prescription.oxygenTherapy to be non-null. Each text
		// field is set only when its value is non-empty, so empty values leave the layout's
		// default text.
		SyncSchemeModel.Doctor doctor = scheme.prescription.doctor;

		// 医生姓名
		if (!StringUtils.isEmpty(doctor.getName())) {
			doctorNameText.setText(doctor.getName());
		}

		// 医生职称
		if (!StringUtils.isEmpty(doctor.getPosition())) {
			doctorPositionText.setText(doctor.getPosition());
		}

		// 所在医院
		if (!StringUtils.isEmpty(doctor.getHospital())) {
			doctorHospitalText.setText(doctor.getHospital());
		}

		// 科室
		if (!StringUtils.isEmpty(doctor.getDepartment())) {
			doctorDepartmentText.setText(doctor.getDepartment());
		}

		// 处方时间
		if (!StringUtils.isEmpty(scheme.prescription.getCreatetime())) {
			schemeTimeText.setText(scheme.prescription.getCreatetime());
		}

		// 处方周期
		if (!StringUtils.isEmpty(scheme.prescription.getDuration())) {
			schemeCycleText.setText(scheme.prescription.getDuration());
		}

		// 吸氧
		if ("0".equals(scheme.prescription.oxygenTherapy.getDuration())
				&& ("0".equals(scheme.prescription.oxygenTherapy.getFlow()))) {
			oxygenTherapyLayout.setVisibility(View.GONE);
		} else {
			oxygenTherapyLayout.setVisibility(View.VISIBLE);
			oxygenFlowText.setText(scheme.prescription.oxygenTherapy.getFlow() + "L/min");
			weekCompleteText.setText(scheme.prescription.oxygenTherapy.getDuration() + "小时");
		}
	}

	private void requestSync(int isSync) {
		// The same "from" string is what the result handler compares against scheme.from. The
		// request is kept so onDestroy can cancel the latest one, and each call replaces the
		// previous reference.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", loginName);
		params.put("from", "SyncDoctorSchemeActivity");
		params.put("isSync", isSync);
		schemeRequest = new SyncSchemeRequest(SyncDoctorSchemeActivity.this, params);
		schemeRequest.execute();

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the support-hospital button sets a target; the shared start after the switch
		// launches it with an empty intent.
		Class<?> targetActivity = null;
		switch (v.getId()) {
		case R.id.btn_sync_again:
			requestSync(0);
			break;
		case R.id.btn_support_hospital:
			targetActivity = SupportHospitalActivity.class;

			break;
		case R.id.btn_confirm:
			if (isRegist) {
				returnToMain();
			} else {
				// Outside registration, a code 2 FinishModel is posted for other subscribers
				// before this screen closes.
				FinishModel finishModel = new FinishModel();
				finishModel.finishCode = 2;
				finishModel.isSuccess = true;
				EventBus.getDefault().post(finishModel);
				finish();
			}
			break;
		}
		if (targetActivity != null) {
			intent.setClass(this, targetActivity);
			startActivity(intent);
		}
	}

	private void returnToMain() {
		// Starts MainActivity with NEW_TASK and CLEAR_TOP, then finishes every non-null activity
		// held in MainActivity's static activities list.
		Intent intent = new Intent(SyncDoctorSchemeActivity.this, MainActivity.class);
		intent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (MainActivity.activities.size() > 0) {
			for (Activity activity : MainActivity.activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unregister matches the register in initData. The last sync request, if any, is
		// cancelled.
		EventBus.getDefault().unregister(this);
		if (schemeRequest != null) {
			schemeRequest.cancel();
		}

	}

}
