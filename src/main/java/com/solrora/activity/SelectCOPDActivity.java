/*
 * Edits one vital sign, either heart rate or blood oxygen, chosen by the TYPE extra, and returns
 * it to the caller. initViews reads TYPE and the prior value, labels the screen and pre-fills the
 * field. Submit checks the number, puts it in the result intent and finishes. Any text change
 * marks the screen as edited, so the back button asks before discarding.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

/**
 * 就诊记录录入/修改界面
 */
public class SelectCOPDActivity extends BaseActivity {
    private HeaderView headerView;

    private EditText inputEdit;
    private Button submitButton;
    private TextView unitView;
    private TextView nameView;

    /**
     * 6 selects heart rate and 7 blood oxygen; any other value keeps the layout's default labels
     * and is submitted as heart rate.
     */
    private int type;
    /**
     * These hold the value passed in, so an empty field on submit returns the original value
     * unchanged.
     */
    private int heartRate;
    private int bloodOxygen;
    public static final int REQUEST_CODE = 1;
    @Override
    protected int getLayoutId() {

        return R.layout.activity_record_selcopd;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        headerView = (HeaderView)findViewById(R.id.headerView);
        inputEdit = (EditText)findViewById(R.id.et_selecthospital);
        submitButton = (Button)findViewById(R.id.submit_btn);
        unitView = (TextView)findViewById(R.id.unit_tv);
        nameView = (TextView)findViewById(R.id.name_tv);

        Intent intent = getIntent();
        type = intent.getIntExtra("TYPE",0);

        if(type == 6){
            headerView.setTitle(CommonUtils.StringUtils.getString(R.string.heartRate));
            inputEdit.setHint(CommonUtils.StringUtils.getString(R.string.edit_heartrate_hint));
            nameView.setText(CommonUtils.StringUtils.getString(R.string.heartRate));
            unitView.setText("bmp");
            heartRate = intent.getIntExtra("heartrate",0);
           // Only positive values pre-fill the field; 0, the default when the extra is absent,
           // leaves the hint showing.
           if(heartRate > 0){
               inputEdit.setText(heartRate+"");
           }

        }else if(type == 7){

            headerView.setTitle(CommonUtils.StringUtils.getString(R.string.blood_oxygen));
            nameView.setText(CommonUtils.StringUtils.getString(R.string.blood_oxygen));
            unitView.setText("%");
            inputEdit.setHint(CommonUtils.StringUtils.getString(R.string.edit_bloodoxygen_hint));
            bloodOxygen = intent.getIntExtra("bloodoxygen",0);
            if(bloodOxygen > 0){
                inputEdit.setText(bloodOxygen+"");
            }
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
           //判断数据状态，是否修改
                //隐藏键盘
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before either finishing or showing the dialog.
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                if (edited) {
                    showExitConfirm();
                } else {
                    finish();
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change sets the flag, even one that restores the original text; nothing here
                // resets it.
                edited = true;
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                String inputText = inputEdit.getText().toString();
                Intent intent = new Intent();
                if(type == 7){
                    /***************bloodoxygen start***********************/
                    if(inputText != null && !inputText.isEmpty()){
                        // Accepts 0 to 100 inclusive; for example 101 shows a toast and returns
                        // without a result, so the screen stays open.
                        bloodOxygen = Integer.parseInt(inputText);
                        if(bloodOxygen > 100 || bloodOxygen < 0){
                            Toast.makeText(SelectCOPDActivity.this,"请输入不大于100的数字",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // With an empty field, bloodOxygen still holds the launch value (0 if none),
                    // so opening with 95 and clearing the field returns 95.
                    intent.putExtra("bloodoxygen",bloodOxygen);
                    /***************bloodoxygen end ***********************/

                }else{
                    /***************heartRate start********************/

                    if(inputText != null && !inputText.isEmpty()){
                        heartRate = Integer.parseInt(inputText);
                        // Accepts 0 to 200 inclusive; anything outside shows a toast and keeps the
                        // screen open.
                        if(heartRate > 200 || heartRate < 0){
                            Toast.makeText(SelectCOPDActivity.this,"请输入不大于200的数字",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    intent.putExtra("heartrate", heartRate);
                    /***************heartRate end ********************/

                }

                // Result code 0 is the same value as Activity.RESULT_CANCELED, so the caller has
                // to read the extras rather than test for RESULT_OK.
                setResult(0,intent);

                //隐藏键盘
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                finish();
            }
        });

    }

    private boolean edited = false;


    private void initExtras() {

    }


    public void showExitConfirm() {
        // Finishes the screen only when the user confirms.
        DialogUtil.showCancelableDialog(this, "提示信息", "修改尚未保存，确定退出？", new DialogUtil.EmptyCallback<Void>() {

            @Override
            public void onConfirm(Void data) {
                confirmExit(data);
            }

            public void confirmExit(Void data) {
                finish();
            }
        });
    }

}
