/*
 * Shows either the medication or the follow-up reminder editor, chosen from the
 * AdapterConsuMedicine item passed in the intent. initViews builds both fragments with the same
 * argument bundle, adds one of them under a tag and records the choice in currentType.
 * showTypeDialog lets the user pick a type, and switchFragment then detaches the fragment on show
 * and attaches or adds the other, updating currentType.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.ConsulationFragment;
import com.solrora.activity.fragment.UseMedicineFragment;
import com.solrora.adapter.ConsuMedicineAdapter;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加服药复诊  或  编辑 复诊或服药
 */
public class ConsuMedicineEditActivity extends BaseActivity {

    private HeaderView headerView;   //标题
    private ConsuMedicineAdapter.AdapterConsuMedicine medicineData;    //接收到的信息
    private TextView typeTextView;    //类型
    private RelativeLayout containerLayout;  //布局容器
    /**
     * A value of 1 means medication and 2 means follow-up, matching the DialogItem ids in
     * showTypeDialog.
     */
    private int currentType = 2;   //选择的类型 默认是复诊
    private UseMedicineFragment useMedicineFragment;
    private ConsulationFragment consulationFragment;
    private FragmentManager fragmentManager;   //片段管理者

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consumedicine_add;
    }

    @Override
    protected void initData() {
        // This is null when the intent carries no item; initViews then shows the follow-up
        // fragment with an empty bundle.
        medicineData = (ConsuMedicineAdapter.AdapterConsuMedicine) getIntent().getSerializableExtra("adapterConsuMedicine");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        //fragment管理者
        fragmentManager = getSupportFragmentManager();
        // Both fragments share one bundle holding consultaionSet and useMedicineSet, so whichever
        // is shown, now or after a switch, already has its arguments.
        Bundle bundle = new Bundle();
        if (medicineData != null) {
            bundle.putSerializable("consultaionSet", medicineData.consultaionSet);
            bundle.putSerializable("useMedicineSet", medicineData.useMedicineSet);
        }
        //服药片段
        useMedicineFragment = new UseMedicineFragment();
        useMedicineFragment.setArguments(bundle);
        //复查片段
        consulationFragment = new ConsulationFragment();
        consulationFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (medicineData != null) {
            // A viewType of 0 selects medication and sets currentType to 1; any other value
            // selects follow-up and sets it to 2. With no item, follow-up is used and currentType
            // keeps its default of 2.
            if (medicineData.viewType == 0) {
                //服药
                fragmentTransaction.add(R.id.container_fl, useMedicineFragment, "useMedcine");
                currentType = 1;
            } else {
                //复查
                fragmentTransaction.add(R.id.container_fl, consulationFragment, "consulation");
                currentType = 2;
            }
        } else {
            fragmentTransaction.add(R.id.container_fl, consulationFragment, "consulation");
        }

        //提交事务
        if (fragmentManager.findFragmentById(R.id.container_fl) == null) {
            fragmentTransaction.commit();
        }

    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View leftView) {
                finish();
            }
        });
    }

    /**
     * 类型
     */
    private void showTypeDialog() {
        // When the user confirms, the picked item's text goes into typeTextView and its id into
        // that view's tag before the fragment is switched.
        List<DialogUtil.DialogItem> items = new ArrayList<DialogUtil.DialogItem>();
        DialogUtil.DialogItem item1 = new DialogUtil.DialogItem(1, "服药");
        DialogUtil.DialogItem item2 = new DialogUtil.DialogItem(2, "复诊");
        items.add(item1);
        items.add(item2);

        DialogUtil.showListDialog(this, "选择提醒类型", items, new DialogUtil.EmptyCallback() {
            @Override
            public void onConfirm(Object item) {
                handleSelection((DialogUtil.DialogItem) item);
            }

            public void handleSelection(DialogUtil.DialogItem item){
                    typeTextView.setText(item.text);
                typeTextView.setTag(item.id);
                switchFragment(item);
            }

        });
    }

    /**
     * 转换Fragment
     */
    private void switchFragment(DialogUtil.DialogItem item) {
        //找到原来的fragment显示
        if (item.id != currentType) {
            // Picking the type already shown does nothing. For example, if follow-up (2) is shown
            // and medication (1) is picked, the fragment tagged consulation is detached, and the
            // medication fragment found by its tag is attached, or useMedicineFragment is added.
            // The transaction is then committed and currentType becomes 1.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (item.id == 1) {   //服药
                //简单分离复查消息
                Fragment fragment = fragmentManager.findFragmentByTag("consulation");
                if (fragment != null)
                    transaction.detach(fragment);
                //跳转到服药
                Fragment useMedcine = fragmentManager.findFragmentByTag("useMedcine");
                if (useMedcine != null) {
                    transaction.attach(useMedcine);
                } else {
                    transaction.add(R.id.container_fl, useMedicineFragment, "use_medcine");
                }
            } else if (item.id == 2) {  //复查
                Fragment useMedcine = fragmentManager.findFragmentByTag("useMedcine");
                if (useMedcine != null)
                    transaction.detach(useMedcine);
                Fragment consulation = fragmentManager.findFragmentByTag("consulation");
                if (consulation != null) {
                    transaction.attach(consulation);
                } else {
                    transaction.add(R.id.container_fl, consulationFragment, "consulation");
                }
            }
            transaction.commit();
            // currentType is updated after the commit, so the next pick is compared against the
            // fragment now on screen.
            currentType = item.id;
        }
    }
}
