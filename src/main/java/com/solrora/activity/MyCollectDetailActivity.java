/*
 * Shows one saved article and sends an article read request for it. initData takes the MyCollect
 * from the "collect" extra, and initViews hands it to a MyCollectDetailFragment. Every onResume
 * builds a fresh request from MainArticleReadRequestProvider using that item's information id.
 */
package com.solrora.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solrora.R;
import com.solrora.activity.fragment.MyCollectDetailFragment;
import com.solrora.dao.MyCollect;
import com.solrora.request.Request;
import com.solrora.request.provider.MainArticleReadRequestProvider;
import com.solrora.widget.HeaderView;

import java.util.HashMap;

public class MyCollectDetailActivity extends BaseActivity {
    
    private FragmentManager fragmentManager;
    private MyCollectDetailFragment detailFragment;
    private MyCollect collect;
    private HeaderView headerView;
    /**
     * Holds only the latest request, because each resume overwrites it.
     */
    private Request request;
    

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect_detail;
    }

    @Override
    protected void initData() {
        collect = (MyCollect) getIntent().getSerializableExtra("collect");
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) this.findViewById(R.id.headerView);
        Bundle bundle = new Bundle();
        bundle.putSerializable("collect", collect);
        // A new fragment with arguments is built on every initViews, but it is added only when the
        // container is empty, so after recreation the restored fragment stays.
        detailFragment = new MyCollectDetailFragment();
        detailFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.article_detail_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.article_detail_fl, detailFragment);
            transaction.commit();
        }
    }
    
    @Override
    protected void bindListeners() {
        // Runs the base class's listener setup before the header listener is replaced.
        super.bindListeners();
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            
            @Override
            public void onLeftButtonClick(View v) {
                MyCollectDetailActivity.this.finish();
            }
        });
    }
    
    private void loadArticle() {
        // A missing "collect" extra leaves collect null, and then no request is sent.
        if (collect != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The request key is "articleId", and its value is the item's information id.
            params.put("articleId", collect.getInformationId());
            request = new MainArticleReadRequestProvider(this).createRequest(params);
            request.execute();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so each return to this screen sends the
        // request again.
        loadArticle();
    }
}
