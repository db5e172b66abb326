/*
 * Screen for the knowledge Q&A list, which reuses the publish layout and places a
 * KnowAskAnswerFragment in its publish_fl container. The header's left button closes the screen,
 * and the title is set when the listeners are bound.
 */
package com.solrora.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.KnowAskAnswerFragment;
import com.solrora.widget.HeaderView;

/**
 * 功能说明：知识问答界面
 */

public class KnowAskAnsewerActivity extends BaseActivity {

    private HeaderView headerView;
    private FragmentManager fragmentManager;
    private KnowAskAnswerFragment answerFragment;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        // The fragment is only created here. initViews attaches it, and needs fragmentManager set
        // here first.
        answerFragment = new KnowAskAnswerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_publish;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Skips the add when a fragment already occupies the container, as after recreation.
        if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.publish_fl, answerFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View button) {
                finish();
            }
        });
		// The title is set here rather than in initViews, since the header is only set up before
		// this point.
		headerView.setTitle("知识问答");
    }
}
