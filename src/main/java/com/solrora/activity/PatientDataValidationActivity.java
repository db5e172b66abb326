/*
 * Shows the patient record passed in the intent, with the identity number masked, and asks the
 * user to confirm it or report it as wrong. Confirm sends a sync request built from the stored
 * login name and closes the page. Reporting an error opens a dialog whose two buttons both open
 * PatientCorrectDataActivity with the shown data. The back key and the header's left button post a
 * successful FinishModel on EventBus and finish. This activity also listens for that event, so any
 * successful FinishModel closes it.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.FinishModel;
import com.solrora.mode.SyncSchemeModel.PatientInfo;
import com.solrora.request.SyncSchemeRequest;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 健康档案查询到患者信息后。。需选择是否确认查询到的患者信息是否正确 向服务器发送同步校检请求
 */
public class PatientDataValidationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set once an instance is opened and reset only by logout in SettingActivity, so after the
	 * first launch it stays true until the user logs out.
	 */
	public static boolean fromMainPage = false;
	/**
	 * Set to true in initData when the intent's "from" extra is anything other than "main",
	 * including when it is missing; this class never sets it back to false.
	 */
	public static boolean fromOtherPage = false;
	private HeaderView headerView;
	private TextView nameView;
	private TextView sexView;
	private TextView birthdayView;
	private TextView idView;
	private Button errorButton;
	private Button confirmButton;
	/**
	 * Stays null when the intent carries no "patientInfo" extra; fillPatientInfo then leaves the
	 * views empty.
	 */
	private PatientInfo patientInfo;
	/**
	 * Read from the intent only to be forwarded to PatientCorrectDataActivity.
	 */
	private boolean isRegist;
	/**
	 * Kept so that onDestroy can cancel the request.
	 */
	private SyncSchemeRequest syncRequest;
	/**
	 * Read from preferences, with an empty default, and sent as the "phone" value of the sync
	 * request.
	 */
	private String loginName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_patient_data_validation;
	}

	@Override
	protected void initData() {
		super.initData();
		// Registration lets onEventMainThread receive FinishModel events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		loginName = PreferenceStore.getInstance(this).getString("loginName", "");
		Intent intent = getIntent();
		if (intent.hasExtra("patientInfo")) {
			patientInfo = (PatientInfo) intent.getSerializableExtra("patientInfo");
		}
		isRegist = intent.getBooleanExtra("isRegist", false);
		// Calling equals on the literal keeps a missing "from" extra from throwing; that case
		// falls into the else branch.
		if ("main".equals(intent.getStringExtra("from"))) {
			fromMainPage = true;
		} else {
			fromOtherPage = true;
		}
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		nameView = (TextView) findViewById(R.id.tv_patient_name);
		sexView = (TextView) findViewById(R.id.tv_patient_sex);
		birthdayView = (TextView) findViewById(R.id.tv_patient_birthday);
		idView = (TextView) findViewById(R.id.tv_patient_id);
		errorButton = (Button) findViewById(R.id.btn_error);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		errorButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				// The event goes to every subscriber, including this activity's onEventMainThread,
				// so other pages that finish on a successful FinishModel close too.
				FinishModel finishModel = new FinishModel();
				finishModel.isSuccess = true;
				finishModel.finishCode = 1;
				EventBus.getDefault().post(finishModel);
				finish();
			}
		});
		// Must run after initViews has assigned the text views it writes to.
		fillPatientInfo();
	}

	private void fillPatientInfo() {
		if (patientInfo != null) {
			nameView.setText(patientInfo.getPatientname());
			sexView.setText(patientInfo.getSex());
			birthdayView.setText(patientInfo.getBirthday());
			String id = patientInfo.getIdentitynumber();
			// Keeps everything except the last four characters and appends four asterisks, so
			// "12345678" becomes "1234****". This needs a non-null id of at least four characters.
			id = id.substring(0, id.length() - 4) + "****";
			idView.setText(id);
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted FinishModel; only a model with
	 * isSuccess set closes the page.
	 */
	public void onEventMainThread(FinishModel model) {
		if (model.isSuccess) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_error) { // 弹出对话框
			showErrorDialog();
		} else if (id == R.id.btn_confirm) { // 同步
			// The request is started and the page closes without waiting for its result.
			submitSync();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops closed instances from getting later FinishModel events.
		EventBus.getDefault().unregister(this);
		if (null != syncRequest) {
			syncRequest.onCancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the header's left button, and the method returns true for every key,
		// so other keys are consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishModel finishModel = new FinishModel();
			finishModel.isSuccess = true;
			finishModel.finishCode = 1;
			EventBus.getDefault().post(finishModel);
			finish();
		}
		return true;
	}

	private void submitSync() {
		// The request carries only the login name as "phone" and isSync set to 1.
		final HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("phone", loginName);
		reqMap.put("isSync", 1);
		syncRequest = new SyncSchemeRequest(this, reqMap);
		syncRequest.execute();
	}

	/**
	 * Shows a dialog from which the user can go on to correct the displayed patient data.
	 */
	private void showErrorDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(), once the dialog window has been created; it
		// replaces the default alert content.
		dialog.show();
		View view = View.inflate(this, R.layout.dialog_data_confirm, null);
		dialog.getWindow().setContentView(view);
		ImageView dismissImageView = (ImageView) view.findViewById(R.id.iv_dismiss);
		Button notMyDataButton = (Button) view.findViewById(R.id.btn_not_mydata);
		Button dataErrorButton = (Button) view.findViewById(R.id.btn_data_error);

		dismissImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		notMyDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name, sex and birthday come from the text views, but the identity number is
				// taken unmasked from patientInfo.
				String name = nameView.getText().toString();
				String sex = sexView.getText().toString();
				String birthday = birthdayView.getText().toString();
				String id = patientInfo.getIdentitynumber();
				Intent intent = new Intent(PatientDataValidationActivity.this, PatientCorrectDataActivity.class);
				intent.putExtra("patientName", name);
				intent.putExtra("patientSex", sex);
				intent.putExtra("patientBirthday", birthday);
				intent.putExtra("patientId", id);
				intent.putExtra("isRegist", isRegist);
				startActivity(intent);
				dialog.dismiss();
			}
		});

		// Does the same as the "not my data" button: the same extras go to the same activity.
		dataErrorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameView.getText().toString();
				String sex = sexView.getText().toString();
				String birthday = birthdayView.getText().toString();
				String id = patientInfo.getIdentitynumber();
				Intent intent = new Intent(PatientDataValidationActivity.this, PatientCorrectDataActivity.class);
				intent.putExtra("patientName", name);
				intent.putExtra("patientSex", sex);
				intent.putExtra("patientBirthday", birthday);
				intent.putExtra("patientId", id);
				intent.putExtra("isRegist", isRegist);
				startActivity(intent);
				dialog.dismiss();
			}
		});

	}

}
