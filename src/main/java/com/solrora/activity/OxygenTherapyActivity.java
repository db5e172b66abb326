/*
 * Records an oxygen therapy value for the day passed in the "date" extra. A number picker opens as
 * soon as listeners are bound, and again on each tap of the row. Every pick shows the number,
 * stores it locally under "oxygencure" and sends a SaveDiaryRequest. The screen registers with
 * EventBus in initData so the SaveDiarySuccessModel reply can close it, and unregisters in
 * onDestroy.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.SaveDiarySuccessModel;
import com.solrora.request.SaveDiaryRequest;
import com.solrora.util.PreferenceStore;
import com.solrora.view.NumberPickerDialog;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 氧疗设置界面
 */
public class OxygenTherapyActivity extends BaseActivity {

    private HeaderView headerView;
    private RelativeLayout oxygenLayout;
    private TextView oxygenText;
    /**
     * Taken from the "date" extra. It is sent with every save unchanged, and is null if the extra
     * is absent.
     */
    private String date;
    /**
     * Holds only the latest request, because each pick replaces it. onDestroy calls onFinish on
     * that latest one.
     */
    private SaveDiaryRequest saveRequest;
    private String selectedValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oxygen_therapy;
    }

    @Override
    protected void initData(){
        // Registration has to happen before any save is sent, or the success event that closes the
        // screen would not be received.
        EventBus.getDefault().register(this);
        date = getIntent().getStringExtra("date");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        oxygenLayout = (RelativeLayout) findViewById(R.id.rl_oxygen_therapy);
        oxygenText = (TextView) findViewById(R.id.tv_oxygen_therapy);
    }

    @Override
    protected void bindListeners(){
        super.bindListeners();
        final NumberPickerDialog dialog = new NumberPickerDialog(this, new NumberPickerDialog.OnNumberSelectedListener(){
            @Override
            public void onNumberSelected(int number){
                selectedValue = String.valueOf(number);
                oxygenText.setText(String.valueOf(number));
                saveOxygenValue(String.valueOf(number));
            }
        },1,1);
        // Shown straight away, so the picker appears as the screen opens without waiting for a
        // tap.
        dialog.show();

        //设置返回按钮的监听
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        oxygenLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                final NumberPickerDialog dialog = new NumberPickerDialog(OxygenTherapyActivity.this, new NumberPickerDialog.OnNumberSelectedListener(){
                    @Override
                    public void onNumberSelected(int number){
                        selectedValue = String.valueOf(number);
                        oxygenText.setText(String.valueOf(number));
                        saveOxygenValue(String.valueOf(number));
                    }
                },1,1);
                dialog.show();
            }
        });
    }

    private void saveOxygenValue(String value){
        // The diary entry is keyed by "oxygencure", the same key used for the local copy below.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("key","oxygencure");
        params.put("value",value);
        params.put("date", date);
        // The local copy is written before the request runs, so it keeps the picked value even if
        // the server save fails.
        PreferenceStore.getInstance(this).putString("oxygencure",value);
        saveRequest = new SaveDiaryRequest(this,params);
        saveRequest.execute();
    }

    /**
     * selectedValue is whatever was picked last when the success event arrives. The result code is
     * RESULT_CANCELED, and the caller reads the "OXYGENTIME" extra. Closing waits half a second.
     */
    public void onEventMainThread(SaveDiarySuccessModel model) {
        // A failed save does nothing here, and the screen stays open for another pick.
        if (model.isSuccess) {
            Intent intent = getIntent();
            intent.putExtra("OXYGENTIME",selectedValue);
            setResult(RESULT_CANCELED,intent);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OxygenTherapyActivity.this.finish();
                }
            }, 500);
        }
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the most recent request is ended. Earlier ones were already replaced in the field.
        if(saveRequest!=null){
            saveRequest.onFinish();
        }
    }
}
