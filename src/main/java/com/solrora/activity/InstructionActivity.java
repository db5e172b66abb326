/*
 * Shows an HTML instruction page for monitoring equipment, with buttons to buy a device, to open
 * MedicineWareHouse in add mode, or to close. The page URL comes from the application-wide
 * MonitorEquipmentData and is passed to an InstructionFragment as its "url" argument. The activity
 * subscribes to EventBus in initData and unsubscribes in onDestroy, and a SaveSuccessModel event
 * with saveSuccess set closes it.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.InstructionFragment;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.SaveSuccessModel;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class InstructionActivity extends BaseActivity implements View.OnClickListener {

    private HeaderView headerView;
    private Button buyMonitorButton;
    private Button addMedicineButton;
    private Button closeButton;

    private FragmentManager fragmentManager;
    private InstructionFragment instructionFragment;

    private MonitorEquipmentData equipmentData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_instruction;
    }

    @Override
    protected void initData() {
        super.initData();

        //开始订阅事件
        EventBus.getDefault().register(this);

        // Keeps equipmentData non-null, so initViews can call getHtmlurl even when the application
        // holds no data yet.
        if(FeeDoctorApplication.getMonitorEquipmentData() != null){
            equipmentData = FeeDoctorApplication.getMonitorEquipmentData();
        }else{//防止报错
            equipmentData = new MonitorEquipmentData();
        }

    }

    @Override
    protected void initViews() {
        headerView = (HeaderView)findViewById(R.id.headerView);
        buyMonitorButton =(Button)findViewById(R.id.btn_buy_monitor);
        addMedicineButton = (Button)findViewById(R.id.btn_add_doctor_medicine);
        closeButton = (Button)findViewById(R.id.btn_close);

        instructionFragment = new InstructionFragment();

        Bundle bundle = new Bundle();
        //传入地址
        bundle.putString("url", equipmentData.getHtmlurl());
        instructionFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        // The fragment is added only when the container is empty, so one restored after recreation
        // is kept.
        if (fragmentManager.findFragmentById(R.id.rl_container) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.rl_container, instructionFragment);
            fragmentTransaction.commit();
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
            @Override
            public  void onLeftButtonClick(View v){
                finish();
            }
        });
        buyMonitorButton.setOnClickListener(this);
        addMedicineButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    // 保存成功后关闭页面
    public void onEventMainThread(SaveSuccessModel saveSuccessModel) {
        if(saveSuccessModel.saveSuccess) finish();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_buy_monitor:

                Intent buyIntent = new Intent(InstructionActivity.this, BuyEquipmentActivity.class);
                startActivity(buyIntent);

                break;
            case R.id.btn_add_doctor_medicine:
                Intent intent = new Intent(InstructionActivity.this, MedicineWareHouse.class);
                // "isAdd" true opens MedicineWareHouse for adding; this screen stays open until a
                // successful save event or a close tap.
                intent.putExtra("isAdd", true);
                startActivity(intent);
                break;
            case R.id.btn_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing ends delivery of SaveSuccessModel events to this activity.
        EventBus.getDefault().unregister(this);
    }

}
