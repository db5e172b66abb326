/*
 * Shows the monthly health record screen. initData creates the fragment manager and a
 * HealthMonthFragment, and initViews needs both of them: it sets the header title to "月", adds the
 * drop-down arrow and attaches the fragment to the health_week_fl container. The title opens a
 * popup that moves the user to HealthFileActivity or to the week screen, closing this one each
 * time.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.HealthMonthFragment;
import com.solrora.widget.HeaderView;

public class HealthMonthRecordActivity extends BaseActivity {

    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private HealthMonthFragment monthFragment;
    private Context context;

    @Override
    protected int getLayoutId() {
        // Reuses the activity_health_week_record layout; initViews relies on its health_week_fl
        // container.
        return R.layout.activity_health_week_record;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        monthFragment = new HealthMonthFragment();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setTitle("月");
        // The bounds must be set for setCompoundDrawables to show the arrow; the box runs from
        // (5,5) to the minimum size plus dpToPx(5), the same sizing as under HealthFileActivity's
        // title.
        Drawable drawable = getResources().getDrawable(R.drawable.pull_down_arrow);
        drawable.setBounds(5, 5, drawable.getMinimumWidth() + FeeDoctorApplication.dpToPx(5),
                drawable.getMinimumHeight() + FeeDoctorApplication.dpToPx(5));
        headerView.getHeaderTitleTv().setCompoundDrawables(null, null, drawable, null);
        // Skips the add when the fragment manager has already restored a fragment into the
        // container after recreation, so two month fragments are never stacked.
        if (fragmentManager.findFragmentById(R.id.health_week_fl) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.health_week_fl, monthFragment);
            fragmentTransaction.commit();
        }
    }


    public void onEventMainThread(String text) {

    }

    ;

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View leftButton) {
                finish();
            }

            @Override
            public void onRightButtonClick(View rightButton) {
            }
        });
        headerView.getHeaderTitleTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordTypePopup(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the header once initViews has run and null before that; both branches return the
     * field's current value.
     */
    public HeaderView getHeaderView() {
        if (headerView != null) {
            return headerView;
        }
        return null;

    }

    /**
     * Same chooser as in HealthFileActivity, but tv_day keeps the text from
     * pop_window_health_record and opens HealthFileActivity. tv_month, labelled "周", opens the
     * week screen. finish() after each start keeps a single record screen open at a time.
     */
    private void showRecordTypePopup(View headerTitle) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window_health_record, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final TextView tv_day = (TextView) popupView.findViewById(R.id.tv_day);
        final TextView tv_month = (TextView) popupView.findViewById(R.id.tv_month);
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HealthMonthRecordActivity.this, HealthFileActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_month.setText("周");
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HealthMonthRecordActivity.this, HealthWeekRecordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Returning false from the interceptor leaves touches to the popup, and the empty
        // BitmapDrawable background enables outside-touch and back-key dismissal on older Android
        // versions.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shifted further left than the dpToPx(10) offset used under HealthFileActivity's title.
        popupWindow.showAsDropDown(headerTitle, -FeeDoctorApplication.dpToPx(30), 0);
    }
}
