/*
 * Hosts the medicine list fragment and passes the launch data on to it. initViews copies the
 * "medicines1" list and the "isHide" flag from the launching intent into the fragment's arguments.
 * The "添加" header button only forwards its click to whatever OnAddClickListener was set through
 * setOnAddClickListener.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MyAcuteMedicineFragment;
import com.solrora.dao.Medicine;
import com.solrora.dao.RecordMedicine;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;

public class MyAcuteMedicineActivity extends BaseActivity {
    private HeaderView headerView;
    /**
     * Created with the activity; if a restored fragment already fills the container, this instance
     * still gets arguments but is never added.
     */
    Fragment medicineFragment = new MyAcuteMedicineFragment();
    public OnAddClickListener listener;
    ArrayList<Medicine> medicines;
    ArrayList<RecordMedicine> recordMedicines;
    private boolean isHide;


    /**
     * Callback for the header's add button; the activity has no add behaviour of its own.
     */
    public interface OnAddClickListener {
        public void onAddClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_myacutemedicine;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) this.findViewById(R.id.headerView);
        headerView.getRightBtnTv().setText("添加");
        Intent intent = getIntent();
        recordMedicines = (ArrayList<RecordMedicine>) intent.getSerializableExtra("medicines1");
        // Defaults to false when the extra is missing, and recordMedicines stays null without its
        // extra; both are passed to the fragment as they are.
        isHide = intent.getBooleanExtra("isHide", false);
        Bundle b = new Bundle();
        b.putSerializable("medicines1", recordMedicines);
        b.putBoolean("isHide", isHide);
        medicineFragment.setArguments(b);
        // Adding only into an empty container keeps a fragment restored after recreation instead
        // of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, medicineFragment).commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setRightButtonVisiable(true);
        headerView.getRightBtnTv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });

        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(MyAcuteMedicineActivity.this);
                MyAcuteMedicineActivity.this.finish();
            }
        });
    }

    /**
     * Sets the handler for the "add" button.
     */
    public void setOnAddClickListener(OnAddClickListener listener) {
        this.listener = listener;
    }

}
