/*
 * Takes a patient ID typed by the user and, on confirm, posts it in an EditPatientIdModel over
 * EventBus, hides the keyboard and closes.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.mode.EditPatientIdModel;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class EditPatientIdActivity extends BaseActivity {

    private HeaderView headerView;
    private EditText patientIdEditText;
    private Button confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editpatientid;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        patientIdEditText = (EditText) findViewById(R.id.et_patient_id);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void bindListeners() {
        // Runs the base class's listener setup before adding this screen's own listeners.
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        // One model instance is captured by the click listener and reused on every confirm.
        final EditPatientIdModel patientIdModel = new EditPatientIdModel();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, untrimmed and even when empty; no validation happens
                // here.
                String patientId = patientIdEditText.getText().toString();
                patientIdModel.setPatientId(patientId);
                EventBus.getDefault().post(patientIdModel);
                hideKeyboard();
                finish();
            }
        });

    }

}
