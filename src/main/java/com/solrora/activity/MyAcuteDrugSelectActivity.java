/*
 * Lets the user confirm a drug selection and saves it to the server. initData reads the
 * "acuteMedicineModel" extra, creates the empty selectedDrugs list and the fragment, and initViews
 * then adds that fragment under the tag "ACUTE", so initData has to run before initViews. Pressing
 * the right header button joins the counts in selectedDrugs, and submitSelection sends them in a
 * DrugSaveRequest with type "0" while the loading view shows. The outcome arrives as a
 * DrugSaveModel through EventBus, which this activity is registered with from onCreate until
 * onDestroy.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.activity.fragment.MyAcuteDrugSelectFragment;
import com.solrora.auth.UserSession;
import com.solrora.dao.ResultGroup;
import com.solrora.mode.AcuteMedicineModel;
import com.solrora.mode.DrugSaveModel;
import com.solrora.request.DrugSaveRequest;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyAcuteDrugSelectActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private MyAcuteDrugSelectFragment drugSelectFragment;
    private LoadingView loadingView;


    /**
     * Public and filled from the "acuteMedicineModel" intent extra; this file only stores it.
     */
    public AcuteMedicineModel medicineModel;

    /*前台选择的药品列表*/
    public ArrayList<ResultGroup.GroupItem> selectedDrugs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive the DrugSaveModel that follows a save;
        // onDestroy undoes it so a finished activity gets no more events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        medicineModel = (AcuteMedicineModel) this.getIntent().getSerializableExtra("acuteMedicineModel");
        selectedDrugs = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        drugSelectFragment = new MyAcuteDrugSelectFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_acute_drug;
    }

    @Override
    protected void initViews() {
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);
        headerView = (HeaderView) this.findViewById(R.id.headerView);
        headerView.setRightButtonText("确定");
        // The fragment is added only when the container is empty, so a fragment restored after
        // recreation is kept instead of a second one being stacked on it.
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
                // Back reports RESULT_OK with an empty intent; nothing is saved on this path.
                MyAcuteDrugSelectActivity.this.setResult(RESULT_OK, intent);
                MyAcuteDrugSelectActivity.this.finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                StringBuffer sbf = new StringBuffer();

                // Joins the counts with "!spec!" between them and none after the last: counts 2, 1
                // and 3 give "2!spec!1!spec!3", a single count 5 gives "5", and an empty list
                // gives "" which is still submitted.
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
        // The loading view stays visible until onEventMainThread hides it on the result.
        new DrugSaveRequest(this, UserSession.getUserId(), "0", sbf.toString()).execute();
    }

    /**
     * EventBus calls this on the main thread for each posted DrugSaveModel. Success closes the
     * activity without setting a result, while failure hides the spinner and shows a toast,
     * leaving the selection in place so the user can press confirm again.
     */
    public void onEventMainThread(DrugSaveModel model) {
        loadingView.setVisibility(View.GONE);
        if (model.isSuccess) {
            finish();
        } else {
            Toast.makeText(MyAcuteDrugSelectActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
