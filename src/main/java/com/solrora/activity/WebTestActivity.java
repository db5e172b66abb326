/*
 * Shows a WebTestFragment in the webtest_fl container and passes it the "task" and "startDate"
 * intent extras as fragment arguments. initData reads the extras and creates the fragment,
 * initViews adds it, and bindListeners makes the header's left button finish the activity. The
 * header title comes from the task, so a missing "task" extra fails there.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.solrora.R;
import com.solrora.activity.fragment.WebTestFragment;
import com.solrora.dao.MyTask;
import com.solrora.widget.HeaderView;

public class WebTestActivity extends BaseActivity {

    private HeaderView headerView;
    private FrameLayout container;
    private WebTestFragment fragment;
    private FragmentManager fragmentManager;
    private MyTask task;
    private String startDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webtest;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        task = (MyTask) intent.getSerializableExtra("task");
        startDate = intent.getStringExtra("startDate");

        fragmentManager = getSupportFragmentManager();
        fragment = new WebTestFragment();

    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        container = (FrameLayout) findViewById(R.id.webtest_fl);

        // The fragment is added only when the container is empty; after recreation the framework
        // restores the old one.
        if (fragmentManager.findFragmentById(R.id.webtest_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            bundle.putString("startDate", startDate);
            // The arguments are set before the transaction commits, so the fragment has them when
            // it is created.
            fragment.setArguments(bundle);

            transaction.add(R.id.webtest_fl, fragment);
            transaction.commit();
        }

    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener(){
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }
        });
        // task must be non-null here; it is read in initData.
        headerView.setTitle(task.getTitle());
    }
}
