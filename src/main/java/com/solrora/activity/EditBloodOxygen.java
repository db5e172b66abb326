/*
 * Edits a blood oxygen percentage: the field is prefilled from the EXTRA_BLOOD_OXYGEN extra, and
 * confirm returns the entered text to the caller as an activity result once it is a whole number
 * from 0 to 100.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

public class EditBloodOxygen extends BaseActivity {

    private HeaderView headerView;
    private EditText bloodOxygenEditText;

    public static final String EXTRA_BLOOD_OXYGEN = "BloodOxygen";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_blood_oxygen;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.hv_bloodOxgen);
        bloodOxygenEditText = (EditText) findViewById(R.id.et_percent);
        String bloodOxygen = getIntent().getStringExtra(EXTRA_BLOOD_OXYGEN);
        bloodOxygenEditText.setText(bloodOxygen);
        // Places the cursor after the prefilled text.
        bloodOxygenEditText.setSelection(bloodOxygenEditText.length());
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
        // The activity itself is the click listener, and the tap is handled in onClick below.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String bloodOxygen = bloodOxygenEditText.getText().toString();

                // Empty input is rejected with a message and the screen stays open.
                if (TextUtils.isEmpty(bloodOxygen)) {
                    DialogUtil.showMessage(this, R.string.bloodOxyegnEmpty);
                    return;
                }

                // Both bounds are inclusive: "100" is returned, while "101" shows an error and
                // keeps the screen open.
                if (0 <= Integer.parseInt(bloodOxygen) && Integer.parseInt(bloodOxygen) <= 100) {
                    Intent data = new Intent();
                    // The result uses the key "bloodOxyegn", not EXTRA_BLOOD_OXYGEN, with result
                    // code 1, so callers must read that key.
                    data.putExtra("bloodOxyegn", bloodOxygen);
                    setResult(1, data);
                    finish();
                } else {
                    DialogUtil.showMessage(this, R.string.pleaseInputRightBloodOxgen);
                }
                break;
            default:
                break;
        }
    }

}
