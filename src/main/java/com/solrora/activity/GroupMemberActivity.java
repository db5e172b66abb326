/*
 * Lets the user pick a group member to reply to. The "sessionId" extra is passed to
 * GroupMemberFragment as its "tid" argument. initViews titles the header, wires back-to-finish and
 * attaches the fragment to the container. Nothing is bound in bindListeners.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.GroupMemberFragment;
import com.solrora.widget.HeaderView;

/**
 * 
 * @Description: (选择群成员回复)
 * 
 */
public class GroupMemberActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private GroupMemberFragment memberFragment;

    @Override
    protected int getLayoutId() {
        // Reuses the my-publish layout for its my_publish_fl fragment container.
        return R.layout.activity_my_publish;
    }

    @Override
    protected void initData() {
        // The session id is forwarded under the key "tid", which is what the fragment's arguments
        // hold.
        String sessionId = getIntent().getStringExtra("sessionId");
        // initViews uses fragmentManager and memberFragment, so they are prepared here first.
        fragmentManager = getSupportFragmentManager();
        memberFragment = new GroupMemberFragment();
        Bundle args = new Bundle();
        args.putString("tid", sessionId);
        memberFragment.setArguments(args);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setTitle("选择回复的人");
        // The full listener interface must be implemented; only the left button acts, closing the
        // page.
        headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightNextButtonClick(View v) {
            }

            @Override
            public void onLeftButtonClick(View v) {
                GroupMemberActivity.this.finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }

            @Override
            public void onTabSelected(int index) {
            }
        });
        // The fragment is added only to an empty container, so a fragment restored after
        // recreation is not duplicated.
        if (fragmentManager.findFragmentById(R.id.my_publish_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.my_publish_fl, memberFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {

    }

}
