/*
 * Submits a selection of drugs and closes when the save succeeds. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy; between those calls a DrugSaveModel event is
 * delivered to onEventMainThread. The confirm button joins the selected drugs into one string, and
 * submitMedicines shows the loading view and runs a DrugSaveRequest for the current user. The
 * event hides the loading view again and then either finishes or shows a failure toast. The
 * chooser fragment goes into publish_fl under the tag CONTROL.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.activity.fragment.ChooseControlMedicineFragment;
import com.solrora.auth.UserSession;
import com.solrora.dao.ResultGroup;
import com.solrora.mode.ControlMedicineModel;
import com.solrora.mode.DrugSaveModel;
import com.solrora.request.DrugSaveRequest;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChooseControlMedicineActivity1 extends BaseActivity {
    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the views can be
     * changed here; both outcomes hide the loading view first.
     */
    public void onEventMainThread(DrugSaveModel model){
        loadingView.setVisibility(View.GONE);
        if(model.isSuccess){
            finish();
        }else{
            Toast.makeText(ChooseControlMedicineActivity1.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    public ControlMedicineModel controlMedicine;
    private HeaderView header;
    /**
     * Starts empty in initData and is public, so other classes can add to it before confirm is
     * pressed; the confirm button reads each item's count.
     */
    public ArrayList<ResultGroup.GroupItem> selectedDrugs;
    private FragmentManager fragmentManager;
    private ChooseControlMedicineFragment fragment;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        controlMedicine = (ControlMedicineModel) getIntent().getSerializableExtra("acuteMedicineModel");
        selectedDrugs = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        // A new fragment is created each time, but initViews adds it only when the container is
        // empty.
        fragment = new ChooseControlMedicineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choosecontrolmedicine1;
    }

    @Override
    protected void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        header = (HeaderView) findViewById(R.id.headerView);
        header.setRightButtonText("确定");
        if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.publish_fl, fragment,"CONTROL");
            transaction.commit();
        }

    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                Intent intent = new Intent();
                // Going back still reports RESULT_OK, i.e. success, to the caller.
                ChooseControlMedicineActivity1.this.setResult(RESULT_OK, intent);

                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                // Joins each item's getCount() with "!spec!" between items and none after the last
                // one: counts a, b, c give "a!spec!b!spec!c". An empty list gives an empty string,
                // which is still submitted.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < selectedDrugs.size(); i++) {
                    if (i != selectedDrugs.size() - 1) {
                        buffer.append(selectedDrugs.get(i).getCount()).append("!spec!");
                    } else {
                        buffer.append(selectedDrugs.get(i).getCount());
                    }
                }
                submitMedicines(buffer);
            }

        });
    }

    public void submitMedicines(StringBuffer buffer) {
        // Stays visible until the DrugSaveModel event arrives.
        loadingView.setVisibility(View.VISIBLE);
        DrugSaveRequest request = new DrugSaveRequest(this, UserSession.getUserId(), "1", buffer.toString());
        request.execute();

    }




    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
