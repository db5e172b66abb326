/*
 * Shows FEV1 and FVC lung readings in litres and the FEV1/FVC ratio for the "date" extra. Values
 * arrive from three places: stored preferences read in bindListeners, DiaryEditActivity results
 * under request codes 3 and 4, and PeakFlowData events on EventBus. Each of these updates calls
 * updateRatio. initViews starts an equipment request whose MonitorEquipmentModel reply keeps the
 * first non-cough device. Tapping the intelligent-measure link hands that device to
 * FeeDoctorApplication before opening the lung connection or Bluetooth prompt screen.
 */
package com.solrora.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.MonitorEquipmentModel;
import com.solrora.mode.PeakFlowData;
import com.solrora.request.MonitorEquipmentRequest;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

public class PFMeasureActivity extends BaseActivity {

    private HeaderView headerView;

    private RelativeLayout fev1Layout;

    private RelativeLayout fvcLayout;

    private RelativeLayout ratioLayout;

    private TextView fev1Text;

    private TextView fvcText;

    private TextView ratioText;

    private TextView intelligentMeasureText;

    /**
     * Kept as text, as typed or as received. An empty string or the placeholder "请输入" counts as no
     * value for updateRatio.
     */
    private String fev1Value;

    private String fvcValue;

    private String date;

    /**
     * Request code of the last launch from onClick. onActivityResult compares it to the codes
     * below.
     */
    private int requestCode;

    /**
     * The request codes and the type extras share the numbers 3 and 4 but serve different
     * purposes. The codes are matched in onActivityResult, and the types are sent as the "type"
     * extra to DiaryEditActivity.
     */
    private final int fev1RequestCode = 3;

    private final int fvcRequestCode = 4;

    private final int fev1Type = 3;

    private final int fvcType = 4;

    private PreferenceStore prefs;

    private MonitorEquipmentRequest equipmentRequest;

    /**
     * Null until the equipment reply arrives. A tap on intelligent measure before then stores null
     * in FeeDoctorApplication, so OpenBluetoothActivity then falls back to the band screen.
     */
    private MonitorEquipmentData monitorData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pf_measure;
    }

    @Override
    protected void initData(){
        super.initData();
        prefs = PreferenceStore.getInstance(this);
        EventBus.getDefault().register(this);
        date = getIntent().getStringExtra("date");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        fev1Layout = (RelativeLayout) findViewById(R.id.rl_fev1);
        fvcLayout = (RelativeLayout) findViewById(R.id.rl_fvc);
        ratioLayout = (RelativeLayout) findViewById(R.id.rl_ratio);
        fev1Text = (TextView) findViewById(R.id.tv_fev1);
        fvcText = (TextView) findViewById(R.id.tv_fvc);
        ratioText = (TextView) findViewById(R.id.tv_ratio);
        intelligentMeasureText = (TextView) findViewById(R.id.tv_intelligent_measure);
        fev1Layout.setOnClickListener(this);
        fvcLayout.setOnClickListener(this);
        ratioLayout.setOnClickListener(this);
        intelligentMeasureText.setOnClickListener(this);
        // The request only starts here. monitorData is filled later by
        // onEventMainThread(MonitorEquipmentModel).
        loadEquipmentData();
    }

    @Override
    protected void bindListeners(){
        super.bindListeners();
        //设置返回按钮的监听
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // "" is the default when nothing is stored, so the isEmpty checks below skip the missing
        // value.
        fev1Value = prefs.getString("FEV1","");
        fvcValue = prefs.getString("FVC","");
        // updateRatio may run twice here, but it only produces a ratio once both values are
        // present.
        if(!StringUtils.isEmpty(fev1Value)){
            fev1Text.setText(fev1Value+" L");
            this.updateRatio();
        }
        if(!StringUtils.isEmpty(fvcValue)){
            fvcText.setText(fvcValue + " L");
            this.updateRatio();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with no data leaves both values and their texts unchanged.
        if(data != null){
            if(requestCode == fev1RequestCode){
                fev1Value = data.getStringExtra("value");
                fev1Text.setText(fev1Value+" L");
                this.updateRatio();
            }
            else if(requestCode == fvcRequestCode){
                fvcValue = data.getStringExtra("value");
                fvcText.setText(fvcValue+" L");
                this.updateRatio();
            }
        }
    }

    /**
     * Needs both values non-empty, not the placeholder, and parseable as floats, since
     * Float.valueOf throws on other text. If either number is zero, the old ratio text stays. For
     * example, FEV1 "2.4" and FVC "3.0" give 0.8, which the percent format with one minimum
     * fraction digit renders as 80.0% (the exact form depends on the locale).
     */
    private void updateRatio(){
        if(!StringUtils.isEmpty(fev1Value) && !StringUtils.isEmpty(fvcValue) &&
                !StringUtils.areEqual("请输入",fev1Value) && !StringUtils.areEqual("请输入", fvcValue)){
            float fev1Num = Float.valueOf(fev1Value);
            float fvcNum = Float.valueOf(fvcValue);
            if(fev1Num!=0 && fvcNum!=0){
                NumberFormat percentFormat = NumberFormat.getPercentInstance();
                percentFormat.setMinimumFractionDigits(1);
                float ratioValue = fev1Num/fvcNum;
                ratioText.setText(percentFormat.format(ratioValue));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every target receives the date, including the Bluetooth and lung screens.
        Intent intent = new Intent();
        Class activityClass = null;
        intent.putExtra("date", date);
        switch (v.getId()) {
            case R.id.rl_fev1:
                activityClass = DiaryEditActivity.class;
                requestCode = fev1RequestCode;
                intent.putExtra("key", "FEV1");
                intent.putExtra("type", fev1Type);
                intent.putExtra("unit", "L");
                break;
            case R.id.rl_fvc:
                activityClass = DiaryEditActivity.class;
                requestCode = fvcRequestCode;
                intent.putExtra("key", "FVC");
                intent.putExtra("type", fvcType);
                intent.putExtra("unit", "L");
                break;
            case R.id.tv_intelligent_measure:
                // The chosen device goes into the application before launch. That is where
                // OpenBluetoothActivity reads it to decide on the lung or cough connection screen.
                FeeDoctorApplication.setMonitorEquipmentData(monitorData);
                //如果打开蓝牙了直接连接试呼吸设备
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // With no Bluetooth adapter, activityClass stays null and the tap starts nothing.
                if(bluetoothAdapter != null) {
                    if (bluetoothAdapter.isEnabled()) {
                        activityClass = ConnectLungEquipmentActivity.class;
                    } else {
                        //没有打开蓝牙跳转到开启蓝牙界面
                        activityClass = OpenBluetoothActivity.class;
                    }
                }
                break;
        }
        // The ratio row has no case, so tapping it also starts nothing.
        if (activityClass != null) {
            intent.setClass(PFMeasureActivity.this, activityClass);
            startActivityForResult(intent, requestCode);
        }
    }

    public void onEventMainThread(MonitorEquipmentModel model){
        if(model.isSuccess) {
            // The first device that is not a cough device wins. If every device is a cough device,
            // monitorData keeps its previous value.
            for (MonitorEquipmentData data : model.list) {//获取真气检测的设备
                if(!data.isDeviceCough()) {
                    monitorData = data;
                    return;
                }
            }
        }else{
            // A failure with no server message falls back to the generic error text.
            if(TextUtils.isEmpty(model.msg)) {
                DialogUtil.showMessage(this, R.string.error);
            }else{
                DialogUtil.showMessage(this,model.msg);
            }
        }
    }


    public void onEventMainThread(PeakFlowData data){
        // Readings with zero pef are ignored entirely, including their fev1 and fvc.
        if(data.pef != 0){
            fev1Value = String.valueOf(data.fev1);
            fvcValue = String.valueOf(data.fvc);
            fev1Text.setText(String.valueOf(data.fev1)+"L");
            fvcText.setText(String.valueOf(data.fvc)+"L");
            this.updateRatio();
        }
    }

   @Override
    protected void onDestroy(){
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadEquipmentData(){
        equipmentRequest = new MonitorEquipmentRequest(this,null,"1");
        equipmentRequest.execute();
    }
}
