/*
 * Hosts a medicine-choosing fragment and hands its result back through EventBus. The fragment is
 * looked up in publish_fl and added only when absent, so a fragment the manager already holds is
 * reused. The header's right button does nothing itself; it calls whichever AddClickListener was
 * last set through setAddClickListener. Saving adds the text typed in the fragment's keyword field
 * to its selectedNames list, posts that list as an event and closes the activity.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.MyControlMedicineFragment;
import com.solrora.auth.UserSession;
import com.solrora.request.ChooseMedicineRequest;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class ChooseControlMedicineActivity extends BaseActivity {

    FragmentManager fragmentManager;
    private HeaderView header;
    private Button saveButton;
    public FeeDoctorApplication app;
    private ChooseMedicineRequest request;
    /**
     * The initializer runs once per instance, so a user change made later does not update this
     * value.
     */
    private String userToken = UserSession.getUserId();
    private MyControlMedicineFragment medicineFragment;
    public AddClickListener addListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choosecontrolmedicine;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        app = (FeeDoctorApplication) getApplication();
    }

    @Override
    protected void initViews() {
        medicineFragment = (MyControlMedicineFragment) fragmentManager.findFragmentById(R.id.publish_fl);
        header = (HeaderView) findViewById(R.id.headerView);
        header.setTitle(R.string.copd_drug_choose);
        saveButton = (Button) findViewById(R.id.save_btn);
        header.setRightButtonVisiable(true);
        header.getRightBtnTv().setText("添加");
        if (medicineFragment == null) {
            medicineFragment = new MyControlMedicineFragment();
            fragmentManager.beginTransaction().add(R.id.publish_fl, medicineFragment).commit();
        }

    }

    @Override
    protected void bindListeners() {
        header.setTitleButtonEnable(true);
        header.getRightBtnTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, tapping the button does nothing.
                if (addListener != null) {
                    addListener.onAdd();
                }
            }
        });

        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is added only when it is non-empty and not already in
                // selectedNames, so saving the same name twice leaves one entry.
                if (!TextUtils.isEmpty(medicineFragment.keywordEt.getText().toString())
                        && !medicineFragment.selectedNames.contains(medicineFragment.keywordEt.getText().toString())) {
                    medicineFragment.selectedNames.add(medicineFragment.keywordEt.getText().toString());
                }
                // The list is posted even when empty, and the activity closes right after posting.
                EventBus.getDefault().post(medicineFragment.selectedNames);
                finish();
            }
        });
    }

    public interface AddClickListener {
        public void onAdd();
    }

    public void setAddClickListener(AddClickListener listener) {
        this.addListener = listener;
    }
}
