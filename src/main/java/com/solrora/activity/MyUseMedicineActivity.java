/*
 * Hosts two medicine fragments, control and acute, in one container, switched by the header tabs.
 * Both fragments receive the same "isHide" flag from the launching intent. The header right button
 * forwards clicks to whichever RightButtonListener was last registered through
 * setRightButtonListener.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.AcuteMedicineFragment;
import com.solrora.activity.fragment.ControlMedicineFragment;
import com.solrora.widget.HeaderView;

/**
 * <p/>
 * Description： 药物相关activity
 */
public class MyUseMedicineActivity extends BaseActivity {

    /**
     * Both fragments are created with the activity, so each tab switch reuses the same two
     * instances.
     */
    Fragment controlFragment = new ControlMedicineFragment();
    Fragment acuteFragment = new AcuteMedicineFragment();
    FragmentManager fragmentManager;
    public HeaderView header;
    private FeeDoctorApplication app;
    public RightButtonListener listener;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_myusemedicine;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        app = (FeeDoctorApplication) getApplication();
        Intent i = getIntent();
        //  获得isHide参数并传给两个Fragment
        boolean isHide = i.getBooleanExtra("isHide", false);
        // One Bundle is shared by both fragments, and isHide is false when the extra is missing.
        Bundle args = new Bundle();
        args.putBoolean("isHide", isHide);
        controlFragment.setArguments(args);
        acuteFragment.setArguments(args);
    }


    /**
     * 显示标题栏右侧按钮
     */
    private void showRightButton() {
        header.setRightButtonVisiable(true);

    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.headerView);
        showRightButton();
        // controlFragment is added only when the container is empty, so a restored container is
        // not filled twice.
        if (fragmentManager.findFragmentById(R.id.fl_myuseMedicine) == null) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.add(R.id.fl_myuseMedicine, controlFragment).commit();
        }
    }

    @Override
    protected void bindListeners() {

        header.setTitleButtonEnable(true);
        // Clicks do nothing until a listener is set. Only one listener is held, and a later
        // registration replaces the earlier one.
        header.getRightBtnTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onTabSelected(int tabId) {
                // Every switch is pushed on the back stack, so Back returns to the previous tab
                // before leaving. Tab IDs other than 0 and 1 are ignored.
                if (tabId == 0) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.replace(R.id.fl_myuseMedicine, controlFragment).addToBackStack(null).commit();
                } else if (tabId == 1) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.replace(R.id.fl_myuseMedicine, acuteFragment).addToBackStack(null).commit();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 通过接口的实例增加标题栏右侧点击事件接口
     *
     * @param listener listener加载右侧点击事件
     */
    public void setRightButtonListener(RightButtonListener listener) {
        this.listener = listener;
    }


    /**
     * Callback for the header's right button, installed via setRightButtonListener.
     */
    public interface RightButtonListener {

        void onRightButtonClick();
    }


}
