/*
 * Edits lung-function values, FEV1 as a decimal and FEV1/FVC as a whole percentage, and returns
 * them to the caller. initData reads the prior values from the launch intent, and initViews
 * pre-fills the non-zero ones. When either field loses focus, a toast warns about bad input.
 * Submit repeats the checks, stops on the first failure and otherwise puts both values in the
 * result. The back button compares the fields with the launch values to decide whether to ask
 * before leaving.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 就诊记录录入/修改界面
 */
public class SelectRecordFevActivity extends BaseActivity {
    private HeaderView headerView;

    private EditText fev1Edit;
    private EditText fvcEdit;
    private Button submitButton;
    private Context context;
    /**
     * Kept so the back button can reread the launch values as the baseline for change detection.
     */
    private Intent intent;

    /**
     * These are the launch values; each defaults to 0 when its extra is missing.
     */
    private double fev1;
    private int fvc;
    public static final int REQUEST_CODE = 1;
    private boolean changed = false;
    private int pendingFev1 = -1;
    private int pendingFvc = -1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_selectrev;
    }

    @Override
    protected void initData() {
        context = SelectRecordFevActivity.this;

        intent = getIntent();
            fev1 = intent.getDoubleExtra("fev1",0.00);
            fvc = intent.getIntExtra("fvc",0);


    }
    @Override
    protected void initViews() {
        headerView = (HeaderView)findViewById(R.id.headerView);
        fev1Edit = (EditText)findViewById(R.id.et_fev1);
        fvcEdit = (EditText)findViewById(R.id.et_fvc);
        headerView.setTitle("肺功能");
        submitButton = (Button)findViewById(R.id.submit_btn);

        // A value of 0 counts as no value and leaves the hint showing.
        if(fev1 != 0){
            fev1Edit.setText(fev1+"");
        }
        if(fvc != 0){
            fvcEdit.setText(fvc+"");
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                //关闭输入法
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }

                //判断是否输入，有为true
                String fvcStr = fvcEdit.getText().toString();
                String fev1Str = fev1Edit.getText().toString();

                // These locals shadow the fields; text that isNumeric rejects, including an empty
                // field, counts as 0, the same as the default for a missing extra.
                int fvc = 0;
                double fev1 = 0.00;
                if(isNumeric(fvcStr)){
                    fvc = Integer.parseInt(fvcStr);
                }
                if(isNumeric(fev1Str)){
                    fev1 = Double.parseDouble(fev1Str);
                }
                double defaultFev1 = intent.getDoubleExtra("fev1",0.00);
                int defaultFvc = intent.getIntExtra("fvc",0);

                // Example: opened with fev1 2.5 and fvc 70, clearing the FEV1 field gives fev1 0,
                // which differs from 2.5, so the confirm dialog appears.
                if(defaultFev1 == fev1 && defaultFvc == fvc){
                    changed = false;
                }else {
                    //修改了信息就为true
                    changed = true;
                }

                if (changed) {
                    showExitConfirm();
                } else {
                    finish();
                }
            }
        });

        fev1Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, FEV1 is checked with the same rules as on submit, but only a
                // toast is shown; nothing is stored or blocked.
                if(!hasFocus){
                    String fev1Text = fev1Edit.getText().toString();
                    double  fev1Value =-1;
                    if( fev1Text != null && !fev1Text.isEmpty() ){

                        if(isNumeric(fev1Text)){
                            // Text with a dot must match isValidDecimal and lie in 1..10: 3.25
                            // passes, 3.255 fails the two-decimal rule and 0.5 fails the range.
                            if(fev1Text.contains(".")){
                                 fev1Value =  Double.parseDouble(fev1Text);
                                if(isValidDecimal(fev1Text)){
                                    if(fev1Value <= 10 && fev1Value >=1)
                                        ;

                                    else{
                                        Toast.makeText(context,"FEV1 请输入0-10之间的数字",Toast.LENGTH_SHORT).show();

                                    }
                                }else{
                                    Toast.makeText(context,"FEV1 最多两位小数",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // Without a dot, only a single digit from 1 to 9 passes, so 10 is
                                // refused here while 10.0 passes the decimal branch.
                                if(fev1Text.length() <=1 && Integer.parseInt(fev1Text) >=1 ){
                                    fev1Value = Integer.parseInt(fev1Text);
                                }else{
                                    Toast.makeText(context, "FEV1 请输入0-10之间的数字", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(context,"请输入正确的fev1",Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
        fvcEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String fvcText = fvcEdit.getText().toString();
                    if( fvcText != null && !fvcText.isEmpty() ){

                        // Accepts 0 to 100 inclusive; a valid value is stored in the fvc field.
                        if(Integer.parseInt(fvcText) >100 || Integer.parseInt(fvcText)<0){
                            Toast.makeText(context,"FEV1/FVC 请输入小于100的数字",Toast.LENGTH_SHORT).show();
                        }else {
                            fvc = Integer.parseInt(fvcText);
                        }

                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String fvcText = fvcEdit.getText().toString();
                String fev1Text = fev1Edit.getText().toString();

                Intent intent = new Intent();
                // Every result this screen returns carries isCompile = 1.
                intent.putExtra("isCompile", 1);
                double fev1 ;
                int fvc;
                // FEV1 follows the same rules as the focus check, but here any failure shows a
                // toast and returns before setResult, leaving the screen open.
                if( fev1Text != null && !fev1Text.isEmpty() ) {
                    if (isNumeric(fev1Text)) {
                        if (fev1Text.contains(".")) {
                            fev1 = Double.parseDouble(fev1Text);
                            if (isValidDecimal(fev1Text)) {
                                if (fev1 <= 10 && fev1 >= 1)
                                    ;

                                else {
                                    Toast.makeText(context, "FEV1 请输入0-10之间的数字", Toast.LENGTH_SHORT).show();
                                    return ;
                                }
                            } else {
                                Toast.makeText(context, "FEV1 最多两位小数", Toast.LENGTH_SHORT).show();
                                return ;
                            }
                        } else {
                            //输入的是整数
                            if (fev1Text.length() <= 1 && Integer.parseInt(fev1Text) >= 1) {
                                fev1 = Integer.parseInt(fev1Text);
                            } else {
                                Toast.makeText(context, "FEV1 请输入0-10之间的数字", Toast.LENGTH_SHORT).show();
                                return ;
                            }
                        }
                    } else {
                        Toast.makeText(context, "请输入正确的fev1", Toast.LENGTH_SHORT).show();
                        return;
                    }
                        intent.putExtra("fev1", fev1);

                    }else{
                        // An empty FEV1 goes back as the int -1, while a filled one goes in as a
                        // double.
                        intent.putExtra("fev1", -1);
                    }

                if( fvcText != null && !fvcText.isEmpty() ){

                    if(Integer.parseInt(fvcText)> 100 || Integer.parseInt(fvcText)<0){
                        Toast.makeText(context,"FEV1/FVC 请输入小于100的数字",Toast.LENGTH_SHORT).show();
                        return ;
                    }else {
                        fvc = Integer.parseInt(fvcText);
                        // FVC goes back as a double when filled and as the int -1 when empty, so a
                        // reader has to use the getter that matches each case.
                        intent.putExtra("fvc", (double)fvc);
                    }

                }else{
                    intent.putExtra("fvc", -1);
                }
                // The result code is REQUEST_CODE (1), the same value as
                // Activity.RESULT_FIRST_USER.
                setResult(REQUEST_CODE, intent);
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


    private void initExtras() {

    }
    //正则表达式判断数据是否满足“到两位小数”的要求
    public static boolean isValidDecimal(String source) {
        // The integer part is 0 or 1 to 16 digits with no leading zero, followed by a required dot
        // and one or two digits: 2.5 and 0.75 match, while 2, "2.", 02.5 and 2.505 do not.
        String decimalPattern = "^([1-9]\\d{0,15}|0)(\\.\\d{1,2})$";
        try {
            Pattern pattern = Pattern.compile(decimalPattern);
            Matcher matcher = pattern.matcher(source);

            return (matcher.matches());

        } catch (Exception e) {
            return false;
        }
    }
    private void initOptions() {

    }

    /**
     * Anything BigDecimal can parse counts as numeric, including signs and exponents such as -3 or
     * 1e2; empty or null text returns false.
     */
    public boolean isNumeric(String str){
        try {
            BigDecimal bigDec = new BigDecimal(str);
            return true;
        } catch (Exception e) {
            return false;
        }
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
