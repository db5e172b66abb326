/*
 * Lets the user type a real name and returns it as a ToggleItem posted on the EventBus, then
 * closes. When launched from anywhere but PatientCorrectDataActivity, the field is prefilled from
 * the "realname" extra and the result also records whether the name changed.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.mode.ToggleItem;
import com.solrora.util.DialogUtil;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

public class EditRealnameActivity extends BaseActivity {

	private HeaderView headerView;
	private EditText nameEdit;
	/**
	 * A single instance per screen; its label carries the new name and its selected flag marks a
	 * change from the prefilled name.
	 */
	private ToggleItem realnameModel = new ToggleItem();
	private String name,from;
	private Button confirmButton;

	@Override
    protected int getLayoutId() {
        return R.layout.activity_editrealname;
    }

	@Override
    protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		nameEdit = (EditText) findViewById(R.id.edit_realname_et);

		confirmButton = (Button) findViewById(R.id.personal_confirm_bt);

		Intent intent = getIntent();
		from = intent.getStringExtra("from");

		// For edits the old name is shown, with the cursor placed after its last character.
		if(!StringUtils.areEqual(from,"PatientCorrectDataActivity")) {
			name = intent.getStringExtra("realname");
			nameEdit.setText(name);
			nameEdit.setSelection(name.length());
		}

	}

	@Override
	protected void bindListeners() {
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(EditRealnameActivity.this);
                finish();
            }
        });

		confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = nameEdit.getText().toString().trim();
							// The trimmed text is checked against one reserved name, then against
							// a limit of 16 as counted by StringUtils.byteLength; either failure
							// shows a message and keeps the screen open.
							if("林医生".equals(newName)) {
								DialogUtil.showMessage(EditRealnameActivity.this, "姓名不可为林医生");
							}else if(StringUtils.byteLength(newName)>16) {
								DialogUtil.showMessage(EditRealnameActivity.this, "请不要超过16个字符");
							}else {
							if (StringUtils.areEqual(from,"PatientCorrectDataActivity")) {
								realnameModel.setLabel(newName);
							} else {
								// Selected is set only when the new name differs from the
								// prefilled one; an unchanged name is posted with just the label.
								if (!name.equals(newName)) {
									realnameModel.setSelected(true);
								}
								realnameModel.setLabel(newName);
							}
								// The result is posted before the keyboard is hidden and the
								// screen closes.
								EventBus.getDefault().post(realnameModel);
								CommonUtils.hideKeyboard(EditRealnameActivity.this);
								finish();
						}
            }
        });
	}
}
