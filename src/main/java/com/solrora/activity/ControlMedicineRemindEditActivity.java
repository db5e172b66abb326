/*
 * Shows the editing screen for a reminder that has a medicine-taking part and a follow-up-visit
 * part, each in its own fragment inside container_fl. initData reads the adapter entry from the
 * intent, and initViews hands its two sets to both fragments in one shared arguments bundle, then
 * adds the starting fragment. switchFragment later swaps the two fragments by detaching one and
 * attaching or adding the other. currentType records which fragment is showing: 1 for medicine and
 * 2 for the visit, the same ids the type dialog gives its items.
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
import com.solrora.adapter.ControlMedicineRemindAdapter;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class ControlMedicineRemindEditActivity extends BaseActivity {
    private HeaderView header;
    private RelativeLayout container;
    private TextView typeText;
    private UseMedicineFragment useMedicineFragment;
    private ConsulationFragment consultationFragment;
    private FragmentManager fragmentManager;
    //当前需要编辑的项
    private ControlMedicineRemindAdapter.AdapterConsuMedicine consuMedicine;

    //记录当前的显示类型
    private int currentType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_controlmedicine_add;
    }

    @Override
    protected void initData() {
        // The entry is null when the intent carries no such extra; initViews checks for that
        // before reading its sets.
        consuMedicine = (ControlMedicineRemindAdapter.AdapterConsuMedicine)getIntent().getSerializableExtra("adapterConsuMedicine");
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.headerView);
        fragmentManager = getSupportFragmentManager();

        //放入要加载的fragment
        Bundle bundle = new Bundle();
        // Both fragments share this one bundle, so without an entry they both start with no
        // arguments set.
        if(consuMedicine != null){
            bundle.putSerializable("consultaionSet",consuMedicine.consultaionSet);
            bundle.putSerializable("useMedicineSet",consuMedicine.useMedicineSet);
        }

        useMedicineFragment = new UseMedicineFragment();
        useMedicineFragment.setArguments(bundle);
        consultationFragment = new ConsulationFragment();
        consultationFragment.setArguments(bundle);

        //开始事务，添加默认的Fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //根据标志加入相应的fragment
        if(consuMedicine != null){
            // The branch below looks at viewType right after it is set, so with an entry the
            // medicine fragment is the one added and currentType becomes 1.
            consuMedicine.viewType = 0;
            if(consuMedicine.viewType==0){
                transaction.add(R.id.container_fl, useMedicineFragment, "useMedcine");
                currentType = 1;
            }else{
                transaction.add(R.id.container_fl, consultationFragment, "consulation");
                currentType = 2;
            }
        }else {
            transaction.add(R.id.container_fl, useMedicineFragment, "useMedcine");
        }
        // The transaction is committed only while the container is empty, so a fragment the
        // manager has restored after recreation is not joined by a second one.
        if (fragmentManager.findFragmentById(R.id.container_fl) == null) {
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    /**
     * Offers the two reminder types with ids 1 and 2. On confirm, the chosen text is shown in
     * typeText, its id is kept as the view's tag, and the matching fragment is switched in.
     */
    private void showRemindTypeDialog(){
        List<DialogUtil.DialogItem> dialogItems = new ArrayList<>();
        DialogUtil.DialogItem useMedicine = new DialogUtil.DialogItem(1,"服药");
        DialogUtil.DialogItem consulation= new DialogUtil.DialogItem(2,"复诊");
        dialogItems.add(useMedicine);
        dialogItems.add(consulation);
        DialogUtil.showListDialog(this, "选择提醒类型", dialogItems, new DialogUtil.EmptyCallback() {
            @Override
            public void onConfirm(Object selected) {
                DialogUtil.DialogItem item = (DialogUtil.DialogItem)selected;
                typeText.setText(item.text);
                typeText.setTag(item.id);
                switchFragment(item);
            }
        });
    }

    /**
     * Does nothing when the chosen id already equals currentType. Example: with currentType 1 and
     * id 2, the "useMedcine" fragment is detached, and "consulation" is attached if the manager
     * holds it or added as consultationFragment if not. The transaction is then committed and
     * currentType becomes 2. Detaching keeps the fragment in the manager, so switching back
     * attaches the same instance instead of building a new one.
     */
    private void switchFragment(DialogUtil.DialogItem item){
        if(item.id!=currentType) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (item.id == 1) {
                Fragment taggedConsultation = fragmentManager.findFragmentByTag("consulation");
                if (taggedConsultation != null) {
                    transaction.detach(taggedConsultation);
                }
                Fragment useMedicineFragment = fragmentManager.findFragmentByTag("useMedcine");
                if (useMedicineFragment != null) {
                    transaction.attach(useMedicineFragment);
                } else {
                    transaction.add(R.id.container_fl, this.useMedicineFragment, "use_medcine");
                }
            } else if (item.id == 2) {
                Fragment useMedicineFragment = fragmentManager.findFragmentByTag("useMedcine");
                if (useMedicineFragment != null) {
                    transaction.detach(useMedicineFragment);
                }
                Fragment taggedConsultation = fragmentManager.findFragmentByTag("consulation");
                if (taggedConsultation != null) {
                    transaction.attach(taggedConsultation);
                } else {
                    transaction.add(R.id.container_fl, consultationFragment, "consulation");
                }

            }

            transaction.commit();
            // Updated only after the commit, so a repeat pick of the same type hits the early
            // check and starts no transaction.
            currentType = item.id;
        }
    }

}
