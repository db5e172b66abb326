/*
 * Lets the user pick a sex by tapping one of two labels and posts the choice as a RecordInfo on
 * the EventBus before closing. Unless launched from PatientCorrectDataActivity, the tapped label
 * is compared with the "sex" extra to mark whether the value changed.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.RecordInfo;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

public class EditSexActivity extends BaseActivity {

	private HeaderView headerView;
	private TextView maleText,femaleText;
	/**
	 * Created in bindListeners and shared by both labels; title holds the tapped label text, level
	 * 0 means unchanged and level 1 changed, and enabled is set to true only on a change.
	 */
	private RecordInfo sexModel;
	private String sex,from;
	private Button confirmButton;

	@Override
    protected int getLayoutId() {
        return R.layout.activity_editsex;
    }

	@Override
    protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		maleText = (TextView) findViewById(R.id.edit_sexm_tv);
		femaleText = (TextView) findViewById(R.id.edit_sexf_tv);
		confirmButton = (Button) findViewById(R.id.personal_confirm_bt);

		Intent intent = getIntent();
		from = intent.getStringExtra("from");

		// The current value is read only for edits; when launched from PatientCorrectDataActivity
		// it stays null and the comparison is skipped.
		if(!StringUtils.areEqual(from,"PatientCorrectDataActivity")) {
			sex = intent.getStringExtra("sex");
		}

	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
		sexModel = new RecordInfo();
		maleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String male = maleText.getText().toString();
				// If the extra equals the male label text, tapping it posts level 0, while tapping
				// the female label posts level 1 with enabled true.
				if(!StringUtils.areEqual(from,"PatientCorrectDataActivity")) {
					if (sex.equals(male)) {
						sexModel.setLevel(0);
					} else {
						sexModel.setLevel(1);
						sexModel.setEnabled(true);
					}
				}
				sexModel.setTitle(male);
					// Empty label text posts nothing and keeps the screen open.
					if(!TextUtils.isEmpty(male)) {
						EventBus.getDefault().post(sexModel);
						finish();
					}
				}
		});

		femaleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String female = femaleText.getText().toString();
				// Same steps as the male label, using the female label text.
				if(!StringUtils.areEqual(from,"PatientCorrectDataActivity")) {
					if (sex.equals(female)) {
						sexModel.setLevel(0);
					} else {
						sexModel.setLevel(1);
						sexModel.setEnabled(true);
					}
				}
				sexModel.setTitle(female);
					if(!TextUtils.isEmpty(female)) {
						EventBus.getDefault().post(sexModel);
						finish();
						}
					}
		});
	}

}
