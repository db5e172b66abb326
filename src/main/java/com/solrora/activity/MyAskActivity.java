/*
 * Shows the current user's questions in a MyAskFragment and offers a header button that opens
 * CircleAskAnswerPublishActivity to post a new one. initViews uses the manager and fragment made
 * in initData, so initData has to run first.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrora.R;
import com.solrora.activity.fragment.MyAskFragment;
import com.solrora.widget.HeaderView;

public class MyAskActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private MyAskFragment askFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_ask;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        askFragment = new MyAskFragment();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // The fragment is added only when the container is empty, leaving a restored one in place
        // after recreation.
        if (fragmentManager.findFragmentById(R.id.my_ask_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.my_ask_fl, askFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the clicked header view's window token to close the keyboard before
                // finishing.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                MyAskActivity.this.finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                // Opens the publish screen with a plain start; no result is requested back.
                Intent intent = new Intent(MyAskActivity.this, CircleAskAnswerPublishActivity.class);
                MyAskActivity.this.startActivity(intent);
            }
        });
    }
}
