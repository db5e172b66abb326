/*
 * Corrects a patient's name, sex, birthday and ID number. The original values come from intent
 * extras, fill the fields, and are sent as "old..." parameters next to the edited values. Name,
 * sex and ID are edited in separate screens, whose ToggleItem, RecordInfo and EditPatientIdModel
 * events update the texts through EventBus. The birthday comes from a date dialog. Confirm
 * validates, submits a PatientCorrectDataRequest, and a PatientCorrectDataModel reply with code 0
 * stores name, sex and birthday in UserSession and closes the screen.
 */
package com.solrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.mode.EditPatientIdModel;
import com.solrora.mode.FinishModel;
import com.solrora.mode.PatientCorrectDataModel;
import com.solrora.mode.RecordInfo;
import com.solrora.mode.ToggleItem;
import com.solrora.request.PatientCorrectDataRequest;
import com.solrora.util.DialogUtil;
import com.solrora.view.SelectDateTimeDialog;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 纠正患者数据
 */
public class PatientCorrectDataActivity extends BaseActivity implements View.OnClickListener {

    private HeaderView headerView;

    private TextView nameText;

    private TextView sexText;

    private TextView birthdayText;

    private TextView identityText;

    private RelativeLayout nameRow;

    private RelativeLayout sexRow;

    private RelativeLayout birthdayRow;

    private RelativeLayout identityRow;

    private Button confirmButton;

    private PatientCorrectDataRequest updateRequest;

    private SelectDateTimeDialog.DateTimeSelectListener dateListener;

    private String originalName;

    private String originalSex;

    private String originalBirthday;

    private String originalIdentity;

    /**
     * Read from the "isRegist" extra. It chooses between returning to the main screen and posting
     * a FinishModel after submitting.
     */
    private boolean isRegistration;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_correct_data;
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        originalName = intent.getStringExtra("patientName");
        originalSex = intent.getStringExtra("patientSex");
        originalBirthday = intent.getStringExtra("patientBirthday");
        originalIdentity = intent.getStringExtra("patientId");
        // The field's initial false serves as the default when the extra is missing.
        isRegistration = intent.getBooleanExtra("isRegist",isRegistration);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        nameText = (TextView) findViewById(R.id.tv_patient_name);
        sexText = (TextView) findViewById(R.id.tv_patient_sex);
        birthdayText = (TextView) findViewById(R.id.tv_patient_birthday);
        identityText = (TextView) findViewById(R.id.tv_patient_id);
        nameRow = (RelativeLayout) findViewById(R.id.rl_patient_name);
        sexRow = (RelativeLayout) findViewById(R.id.rl_patient_sex);
        birthdayRow = (RelativeLayout) findViewById(R.id.rl_patient_birthday);
        identityRow = (RelativeLayout) findViewById(R.id.rl_patient_id);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        nameRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        identityRow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        //设置返回按钮的监听
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // Uses the text views found in initViews. Originals that are null or empty leave their
        // field untouched.
        fillFields();
        // Writes the string formatted by the dialog straight into the birthday text; the
        // millisecond value is not used.
        dateListener = new SelectDateTimeDialog.DateTimeSelectListener() {
            @Override
            public void onConfirm(String dateTime, Long ms) {
                birthdayText.setText(dateTime);
            }
        };
    }

    private void fillFields() {
        if (!StringUtils.isEmpty(originalName)) {
            nameText.setText(originalName);
        }
        if (!StringUtils.isEmpty(originalSex)) {
            sexText.setText(originalSex);
        }
        if (!StringUtils.isEmpty(originalBirthday)) {
            birthdayText.setText(originalBirthday);
        }
        if (!StringUtils.isEmpty(originalIdentity)) {
            identityText.setText(originalIdentity);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Class activityClass = null;
        switch (v.getId()) {
            case R.id.rl_patient_name:
                activityClass = EditRealnameActivity.class;
                // Only the name and sex editors receive the "from" extra.
                intent.putExtra("from","PatientCorrectDataActivity");
                break;
            case R.id.rl_patient_sex:
                activityClass = EditSexActivity.class;
                intent.putExtra("from","PatientCorrectDataActivity");
                break;
            case R.id.rl_patient_birthday:
                // The dialog opens at the current time in the "yyyy年MM月dd日 HH:mm" form.
                // activityClass stays null, so no screen is launched.
                Date currentDate = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                String dateStr = sdf.format(currentDate);
                SelectDateTimeDialog dialog = new SelectDateTimeDialog(this, dateStr, dateListener, true);
                dialog.show();
                break;
            case R.id.rl_patient_id:
                activityClass = EditPatientIdActivity.class;
                break;
            // Submits only when all four fields are filled: registration returns to main,
            // otherwise a FinishModel with code 1 is posted. The screen closes on the server's
            // acceptance (onEventMainThread), so the result still reaches it.
            case R.id.btn_confirm:
                boolean isAllInputValid = validateInputs();
                if (!isAllInputValid) {
                    break;
                }
                submitChanges();
                if(isRegistration){
                    returnToMain();
                }else{
                    FinishModel finishModel = new FinishModel();
                    finishModel.isSuccess= true;
                    finishModel.finishCode = 1;
                    EventBus.getDefault().post(finishModel);
                }

                break;
        }
        // Started without a result code, because edited values come back as EventBus events, not
        // through onActivityResult.
        if (activityClass != null) {
            intent.setClass(PatientCorrectDataActivity.this, activityClass);
            startActivity(intent);
        }
    }

    /**
     * Sends the texts as currently shown. An "old..." value is null when its extra was missing,
     * which HashMap accepts.
     */
    private void submitChanges() {
        String patientName = nameText.getText().toString();
        String patientSex = sexText.getText().toString();
        String patientBirthday = birthdayText.getText().toString();
        String patientIdentity = identityText.getText().toString();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sex", patientSex);
        params.put("patientname", patientName);
        params.put("birthday", patientBirthday);
        params.put("identityNumber", patientIdentity);
        params.put("oldPatientName",originalName);
        params.put("oldSex",originalSex);
        params.put("oldBirthday",originalBirthday);
        params.put("oldIdentityNumber",originalIdentity);
        updateRequest = new PatientCorrectDataRequest(
                PatientCorrectDataActivity.this, params);
        updateRequest.execute();
    }

    public void onEventMainThread(PatientCorrectDataModel model) {
        if (model.isSuccess) {
            // Only code 0 counts as accepted. Any other code, or a failed request, shows the
            // server message and keeps the form open. The ID number is not written to UserSession.
            if (model.code == 0) {
                UserSession.setRealName(nameText.getText().toString());
                UserSession.setSex(sexText.getText().toString());
                UserSession.setBirthday(birthdayText.getText().toString());
                finish();
            } else {
                ToastUtil.showToast(this, model.msg);
            }
        } else {
            ToastUtil.showToast(this, model.msg);
        }
    }

    /**
     * Fields are checked in the order name, sex, birthday, ID, and only the first empty one is
     * reported. For example, with name and ID both empty, only the name message appears.
     */
    private boolean validateInputs() {
        String patientName = nameText.getText().toString();
        String patientSex = sexText.getText().toString();
        String patientBirthday = birthdayText.getText().toString();
        String patientIdentityNumber = identityText.getText().toString();
        boolean isSuccess = false;
        if (StringUtils.isEmpty(patientName)) {
            DialogUtil.showMessage(this, R.string.toast_name_empty);
        } else if (StringUtils.isEmpty(patientSex)) {
            DialogUtil.showMessage(this, R.string.toast_sex_empty);
        } else if (StringUtils.isEmpty(patientBirthday)) {
            DialogUtil.showMessage(this, R.string.toast_birthday_empty);
        } else if (StringUtils.isEmpty(patientIdentityNumber)) {
            DialogUtil.showMessage(this, R.string.toast_id_empty);
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Any ToggleItem posted while this screen is registered replaces the name text.
     */
    public void onEventMainThread(ToggleItem name) {
        nameText.setText(name.getLabel());
    }

    public void onEventMainThread(RecordInfo sex) {
        sexText.setText(sex.getTitle());
    }

    public void onEventMainThread(EditPatientIdModel model) {
        identityText.setText(model.getPatientId());
    }

    /**
     * Starts the main screen with NEW_TASK and CLEAR_TOP, then finishes each non-null activity in
     * MainActivity.activities.
     */
    private void returnToMain(){
        //重新回到主界面
        Intent intent = new Intent(PatientCorrectDataActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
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
        // Ends the last submit request so it does not outlive the screen.
        EventBus.getDefault().unregister(this);
        if (updateRequest != null) {
            updateRequest.onFinish();
        }
    }
}
