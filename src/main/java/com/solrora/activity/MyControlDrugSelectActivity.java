/*
 * Lets the user confirm a selection of control medicines and saves it to the server. initData
 * reads a ControlMedicineModel from the "acuteMedicineModel" extra and creates selectedDrugs and
 * the fragment, so it has to run before initViews adds that fragment under the tag "ACUTE" and
 * sets the header title. Confirming joins the selected counts and sends them in a DrugSaveRequest
 * with type "1". The result comes back as a DrugSaveModel through EventBus, with the activity
 * registered between onCreate and onDestroy.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.activity.fragment.MyControlDrugSelectFragment;
import com.solrora.auth.UserSession;
import com.solrora.dao.ResultGroup;
import com.solrora.mode.ControlMedicineModel;
import com.solrora.mode.DrugSaveModel;
import com.solrora.request.DrugSaveRequest;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyControlDrugSelectActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private MyControlDrugSelectFragment drugSelectFragment;
    private LoadingView loadingView;

    
    /**
     * Read from the "acuteMedicineModel" extra and cast to ControlMedicineModel; this file only
     * stores it.
     */
    public ControlMedicineModel medicineModel;

    /*前台选择的药品列表*/
    public ArrayList<ResultGroup.GroupItem> selectedDrugs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive the save result; onDestroy removes it so no
        // event reaches a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        medicineModel = (ControlMedicineModel) this.getIntent().getSerializableExtra("acuteMedicineModel");
        selectedDrugs = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        drugSelectFragment = new MyControlDrugSelectFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_control_drug;
    }

    @Override
    protected void initViews() {
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);
        headerView = (HeaderView) this.findViewById(R.id.headerView);
        headerView.setRightButtonText("确定");
        headerView.setTitle( R.string.copd_drug_choose);
        // Adding only into an empty container keeps a restored fragment after recreation and
        // avoids a duplicate.
        if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.publish_fl, drugSelectFragment, "ACUTE");
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                Intent intent = new Intent();
                // Back reports RESULT_OK with an empty intent and saves nothing.
                MyControlDrugSelectActivity.this.setResult(RESULT_OK, intent);
                MyControlDrugSelectActivity.this.finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                StringBuffer sbf = new StringBuffer();

                // Counts are joined with "!spec!" only between items: counts 4 and 1 give
                // "4!spec!1", a single count 2 gives "2", and an empty list sends "".
                for (int i = 0; i < selectedDrugs.size(); i++) {
                    if (i != selectedDrugs.size() - 1)
                        sbf.append(selectedDrugs.get(i).getCount()).append("!spec!");
                    else
                        sbf.append(selectedDrugs.get(i).getCount());
                }
                submitSelection(sbf);
            }
        });
    }

    /**
     * 提交选择
     *
     * @param sbf
     */
    public void submitSelection(StringBuffer sbf) {
        loadingView.setVisibility(View.VISIBLE);
        // The loading view stays up until the DrugSaveModel event arrives.
        new DrugSaveRequest(this, UserSession.getUserId(), "1", sbf.toString()).execute();
    }

    /**
     * EventBus delivers this on the main thread for any DrugSaveModel posted while the activity is
     * registered. Success closes the screen without a result, while failure hides the spinner and
     * shows a toast so the user can confirm again.
     */
    public void onEventMainThread(DrugSaveModel model) {
        loadingView.setVisibility(View.GONE);
        if (model.isSuccess) {
            finish();
        } else {
            Toast.makeText(MyControlDrugSelectActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so that no event arrives during or after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
