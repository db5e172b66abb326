/*
 * Edits one diary value, such as blood sugar before or after a meal, FEV1 or FVC, as chosen by the
 * "type" extra. bindListeners sets the title, the unit label and an input filter for that type:
 * one decimal place for blood sugar and two for the lung values. On confirm, validateValue
 * range-checks blood sugar, and saveValue writes the value into PreferenceStore under "key" and
 * then sends it with SaveDiaryRequest. The success event hands the value back to the caller and
 * closes the screen. EventBus registration runs from initData to onDestroy.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.SaveDiarySuccessModel;
import com.solrora.request.SaveDiaryRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 修改日记内容页面
 */
public class DiaryEditActivity extends BaseActivity {
    private HeaderView header;
    private EditText valueEdit;
    private TextView unitText;
    private Button confirmButton;
    private SaveDiaryRequest saveRequest;

    private String key;
    private String value;
    private int type;
    private String unit;

    private int mode;

    private PreferenceStore preferences;
    private String date;

    private final int TYPE_SUGAR_BEFORE=1;
    private final int TYPE_SUGAR_AFTER=2;
    private final int TYPE_FEV1 = 3;
    private final int TYPE_FVC = 4;
    private final int UNIT_TYPE_BEFORE = 1;
    private final int UNIT_TYPE_AFTER = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diary_edit;
    }

    @Override
    protected void initData() {
        super.initData();
        preferences = PreferenceStore.getInstance(this);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        key = intent.getStringExtra("key");
        // A type of 0 matches none of the constants, so the title, unit and filters are left as
        // the layout sets them and no range check applies.
        type = intent.getIntExtra("type",0);
        unit = intent.getStringExtra("unit");
        date = intent.getStringExtra("date");
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.headerView);
        valueEdit = (EditText)findViewById(R.id.et_num);
        unitText = (TextView)findViewById(R.id.tv_unit);
        confirmButton = (Button)findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(validateValue()){
                    saveValue();
                 }
            }
        });
    }

    private void saveValue(){
          value = valueEdit.getText().toString();
          // An empty value is caught here rather than in validateValue, which lets empty text
          // through.
          if(StringUtils.isEmpty(value)){
              DialogUtil.showMessage(DiaryEditActivity.this, "不能为空");
              return ;
          }

        HashMap<String ,Object> params = new HashMap<>();
        params.put("date",date);
        params.put("key",key);
        params.put("value",value);
        params.put("type","DiaryEditActivity");
        //1、先存入缓存
        preferences.putString(key, value);
        //2、保存到网络
        saveRequest = new SaveDiaryRequest(this,params);
        saveRequest.execute();
    }

    //校验血糖值范围，空值交给保存时提示
    private boolean validateValue(){
        // Only the two blood sugar types are range-checked; the FEV1 and FVC values pass with
        // whatever the filter allows.
        if(type ==TYPE_SUGAR_BEFORE||type==TYPE_SUGAR_AFTER){
            String text = valueEdit.getText().toString();
            if(text.isEmpty()){
                return true;
            }
            // Only digits and a dot can reach here through the filters; a lone "." that cannot
            // be parsed shows the range message, and something like "1." may parse loosely.
            float value;
            try {
                value = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                DialogUtil.showMessage(this, R.string.right_blood_sugar);
                return false;
            }
            // Accepted range is 1 to 80 inclusive; for example, 0.5 and 80.1 both show the message
            // and block the save.
            if(value>80||value<1){
                DialogUtil.showMessage(this, R.string.right_blood_sugar);
                return false;
            }
        }
        return true;
    }

    /**
     * Only a success is handled; a failed save leaves the screen open with no message from this
     * method.
     */
    public void onEventMainThread(SaveDiarySuccessModel model){
        if(model.isSuccess){
            //保存成功
            Intent intent = getIntent();
            intent.putExtra("value",value);
            // The caller gets result code 0, with the entered value added to the original launch
            // intent as "value".
            this.setResult(0,intent);
            CommonUtils.hideKeyboard(DiaryEditActivity.this);
            finish();
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(DiaryEditActivity.this);
                finish();
            }
        });

        // Runs after the header listener is set up and needs type and unit from initData, because
        // it picks the title, unit and filter from them.
        applyUnitFilter();
    }

    private void applyUnitFilter(){
        if(type ==TYPE_SUGAR_BEFORE){
            header.setTitle(R.string.blood_sugar_before);
            unitText.setText(unit);
            valueEdit.setFilters(new InputFilter[]{oneDecimalFilter});
        }else if(type == TYPE_SUGAR_AFTER){
            header.setTitle(R.string.blood_sugar_after);
            unitText.setText(unit);
            valueEdit.setFilters(new InputFilter[]{oneDecimalFilter});
        }else if(type ==TYPE_FEV1){
            header.setTitle(R.string.pf_fev1);
            unitText.setText(unit);
            valueEdit.setFilters(new InputFilter[]{twoDecimalFilter});
        }else if(type ==TYPE_FVC){
            header.setTitle(R.string.pf_fvc);
            unitText.setText(unit);
            valueEdit.setFilters(new InputFilter[]{twoDecimalFilter});
        }
    }

    //保留小数点后一位
    private  InputFilter oneDecimalFilter = new InputFilter()  {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // A leading "." typed into an empty field becomes "0.". For any other input,
                // returning null keeps the typed text as it is.
                if(dest.length()==0&&source.equals(".")){
                    return "0.";
                }
                // Example: with "5.3" in the field, split gives ["5","3"]. The part after the dot
                // already has one digit, so "" replaces the input and the keystroke is dropped
                // wherever the cursor sits. With "5." the trailing empty part is removed by split,
                // leaving one element, so another digit is still allowed.
                String[] split = dest.toString().split("\\.");
                if(split.length>1){
                    if (split[1].length() == 1) {
                        return "";
                    }
                }

                return null;
            }
        };

    //保留小数点后两位
    private  InputFilter twoDecimalFilter = new InputFilter()  {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if(dest.length()==0&&source.equals(".")){
                return "0.";
            }
            // Same rule as the one-decimal filter with a limit of two digits: with "1.25" in the
            // field, further input is replaced by "".
            String[] split = dest.toString().split("\\.");
            if(split.length>1){
                if (split[1].length() == 2) {
                    return "";
                }
            }

            return null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The request exists only after a save has been attempted.
        if(saveRequest!=null){
            saveRequest.onFinish();
        }
    }
}
