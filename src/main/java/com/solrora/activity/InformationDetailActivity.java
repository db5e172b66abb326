/*
 * Shows one piece of health content (a knowledge Q&A, a pushed article or a medication guide) in
 * an InfromationDetailFragment loaded from its URL. The header's buttons share the content and
 * toggle whether the user has it collected. initData picks the item from the intent by its "TYPE"
 * extra and copies its collected flag, count, URL, id and type into shared fields, then records a
 * read. Collect and uncollect send requests, and the outcome arrives as EventBus events that
 * update the item, the count string and the header icon. When "from" is "carouse", no item is
 * loaded, no read is recorded and the share and collect buttons are hidden.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.activity.fragment.InfromationDetailFragment;
import com.solrora.activity.fragment.MainArticleDetailFragment;
import com.solrora.auth.Auth;
import com.solrora.dao.MainArticle;
import com.solrora.dao.service.RightMedicine;
import com.solrora.mode.DelInformationCollectModel;
import com.solrora.mode.InformationCollectModel;
import com.solrora.request.DelInformationCollectRequest;
import com.solrora.request.InformationCollectRequest;
import com.solrora.request.Request;
import com.solrora.request.provider.MainArticleReadRequestProvider;
import com.solrora.share.SharePopup;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class InformationDetailActivity extends BaseActivity {
    /**
     * TYPE_* values come from the "TYPE" extra. contentKind numbers the same content in reverse
     * order (TYPE 1 → kind 3, TYPE 3 → kind 1), and the collect requests and event handlers use
     * contentKind.
     */
    public static final int TYPE_KNOWLEDGE = 1;//知识七问
    public static final int TYPE_ARTICLE = 2;//推送的文章
    public static final int TYPE_MEDICATION = 3;//服药指南
    private RightMedicine knowledgeMedicine;
    private MainArticle articleItem;
    private RightMedicine medicationItem;
    private int contentType;
    private String contentUrl;
    private int collectState;//0 未收藏。1收藏
    private String collectCount;
    private Object contentObject;
    private int contentKind;//1服药指南，2平台推送文章，3知识七问
    private long contentId;//平台文章为cmsid，其余为useMedecineId
    private long cmsid;
    private String from;
    private LinearLayout articleLayout;
    private Request articleReadRequest; //文章阅读记录
    private int itemType;
    private DelInformationCollectRequest cancelCollectRequest;
    private Request spareRequest;
    private HeaderView headerView;
    private InfromationDetailFragment detailFragment;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_detail;
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // The "carouse" path parses no item, so collectState, collectCount and contentUrl keep
        // their defaults of 0, null and null.
        if ("carouse".equals(from)) {
        } else {
            contentType = intent.getIntExtra("TYPE", 0);
            // Each case reads one serialized item under its own key. Medicine items give a boolean
            // collected flag mapped to 1 or 0, while articles give the int directly. A TYPE
            // outside 1 to 3 matches no case and leaves every field at its default.
            switch (contentType) {
                case TYPE_KNOWLEDGE:
                    knowledgeMedicine = (RightMedicine) intent.getSerializableExtra("KnowAskanswer");
                    collectState = knowledgeMedicine.isCollection() ? 1 : 0;
                    collectCount = String.valueOf(knowledgeMedicine.getCollectAmout());
                    contentUrl = knowledgeMedicine.getMedecinecontentUrl();
                    contentId = knowledgeMedicine.getUseMedecineId();
                    contentObject = knowledgeMedicine;
                    itemType = knowledgeMedicine.getType();
                    contentKind = 3;
                    break;
                case TYPE_ARTICLE:
                    articleItem = (MainArticle) intent.getSerializableExtra("MainArtical");
                    collectState = articleItem.getIsCollection();
                    collectCount = String.valueOf(articleItem.getCollectAmount());
                    contentUrl = articleItem.getContentUrl();
                    contentId = articleItem.getCmsid();
                    contentObject = articleItem;
                    itemType = articleItem.getType();
                    contentKind = 2;
                    break;
                case TYPE_MEDICATION:
                    medicationItem = (RightMedicine) intent.getSerializableExtra("RightMedication");
                    collectState = medicationItem.isCollection() ? 1 : 0;
                    collectCount = String.valueOf(medicationItem.getCollectAmout());
                    contentUrl = medicationItem.getMedecinecontentUrl();
                    contentId = medicationItem.getUseMedecineId();
                    contentObject = medicationItem;
                    itemType = medicationItem.getType();
                    contentKind = 1;
                    break;

            }
        }
        cmsid = intent.getLongExtra("cmsid", -1);
        //开始订阅事件
        EventBus.getDefault().register(this);
        // Runs after the switch because it picks the article id from whichever item field was
        // filled.
        markArticleRead();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        articleLayout = (LinearLayout) findViewById(R.id.article_detail_ll);
        // The header shows the collect count; collectState 1 selects collect_icon and any other
        // value selects yishoucang, and both event handlers repeat the same mapping.
        headerView.setRightNextBtnTv(collectCount);
        if (collectState == 1)
            headerView.setRightNextButtonDrawable(R.drawable.collect_icon);
        else
            headerView.setRightNextButtonDrawable(R.drawable.yishoucang);
        Bundle data = new Bundle();
        data.putString("LOAD_URL", contentUrl);
        detailFragment = new InfromationDetailFragment();
        detailFragment.setArguments(data);
        headerView.setTitle("");
        fragmentManager = getSupportFragmentManager();
        // 添加fragment
        if (fragmentManager.findFragmentById(R.id.article_detail_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.article_detail_fl, detailFragment);
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        if ("carouse".equals(from)) {
            headerView.setRightButtonVisiable(false);
            headerView.setRightNextButtonVisiable(false);
        }
        headerView.setRightNextButtonEnable(true);
        headerView.setTitle("");
        headerView.setOnHeaderClickListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightButtonClick(View v) {
                shareContent();
            }

            @Override
            public void onRightNextButtonClick(View v) {
                toggleCollect();
            }

            @Override
            public void onTabSelected(int index) {

            }
        });
        articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                articleLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * If the user must log in, redirectToLoginIfNeeded returns true and nothing is sent. Otherwise
     * collectState chooses add or remove; it changes only when the result event arrives.
     */
    private void toggleCollect() {
        Auth auth = new Auth(this);
        if (!auth.redirectToLoginIfNeeded()) {
            if (0 == collectState) {
                collect();
            } else {
                cancelCollect();
            }
        }
    }

    private void cancelCollect() {
        // The request carries the id, the item itself and contentKind.
        cancelCollectRequest = new DelInformationCollectRequest(this, contentId, contentObject, contentKind);
        cancelCollectRequest.execute();
    }

    public void shareContent() {
        // errorShown is a static flag on MainArticleDetailFragment; while it is set, sharing is
        // refused with a message.
        if (MainArticleDetailFragment.errorShown) {
            DialogUtil.showMessage(this, "抱歉，无数据的界面无法分享。。");
        } else {
            // The popup is anchored to contentView. An article shares its title as both title and
            // description, and the final branch also covers any contentType other than article or
            // medication.
            SharePopup popup = new SharePopup(this, contentView);
            if (contentType == TYPE_ARTICLE) {
                popup.showSharePanel(articleItem.getContentUrl(), articleItem.getTitle(), articleItem.getTitle(), articleItem.getImageUrl(), shareListener);
            } else if (contentType == TYPE_MEDICATION) {
                popup.showSharePanel(medicationItem.getMedecinecontentUrl(), medicationItem.getMedecineTitle(),
                        medicationItem.getMedecinesubTitle(), medicationItem.getMedecineImageUrl(), shareListener);
            } else {
                popup.showSharePanel(knowledgeMedicine.getMedecinecontentUrl(), knowledgeMedicine.getMedecineTitle(),
                        knowledgeMedicine.getMedecinesubTitle(), knowledgeMedicine.getMedecineImageUrl(), shareListener);
            }
        }
    }

    /**
     * Only reports the share outcome to the user as a toast; it changes no state here.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(InformationDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(InformationDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InformationDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    public void onEventMainThread(InformationCollectModel informationCollectModel) {
        // On success the count string is parsed and raised by one, then written into the matching
        // item and back into the field. For example "12" becomes 13 on the item and "13" in the
        // header. collectState is set to 1 only for kinds 1 to 3.
        if (informationCollectModel.isSuccess) {
            if (contentKind == 2) {
                collectState = 1;
                articleItem.setCollectAmount(Integer.parseInt(collectCount) + 1);
                articleItem.setIsCollection(1);
            } else if (contentKind == 1) {
                medicationItem.setCollectAmout(Integer.parseInt(collectCount) + 1);
                medicationItem.setIsCollection(true);
                collectState = 1;
            } else if (contentKind == 3) {
                knowledgeMedicine.setIsCollection(true);
                knowledgeMedicine.setCollectAmout(Integer.parseInt(collectCount) + 1);
                collectState = 1;
            }
            collectCount = String.valueOf(Integer.parseInt(collectCount) + 1);
            headerView.setRightNextBtnTv(collectCount);
            if (collectState == 1)
                headerView.setRightNextButtonDrawable(R.drawable.collect_icon);
            else
                headerView.setRightNextButtonDrawable(R.drawable.yishoucang);
        }

    }

    public void onEventMainThread(DelInformationCollectModel delInformationCollectModel) {
        // Both isSuccess and code 0 are required. The count is lowered by one, so "13" becomes
        // "12", and the else branch handles kind 3 as well as any other kind.
        if (delInformationCollectModel.isSuccess && delInformationCollectModel.code == 0) {
            //取消收藏后
            collectState = 0;
            if (contentKind == 2) {
                articleItem.setCollectAmount(Integer.parseInt(collectCount) - 1);
                articleItem.setIsCollection(0);
            } else if (contentKind == 1) {
                medicationItem.setCollectAmout(Integer.parseInt(collectCount) - 1);
                medicationItem.setIsCollection(false);
            } else {
                knowledgeMedicine.setIsCollection(false);
                knowledgeMedicine.setCollectAmout(Integer.parseInt(collectCount) - 1);
            }
            collectCount = String.valueOf(Integer.parseInt(collectCount) - 1);
            headerView.setRightNextBtnTv(collectCount);
            if (collectState == 1)
                headerView.setRightNextButtonDrawable(R.drawable.collect_icon);
            else
                headerView.setRightNextButtonDrawable(R.drawable.yishoucang);
        }
    }

    /**
     * For "carouse" nothing is sent. Otherwise articleId comes from the first non-null item in the
     * order medication, article, knowledge; if none is set, the request still goes out with an
     * empty map.
     */
    private void markArticleRead() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!"carouse".equals(from)) {
            if (medicationItem != null) {
                params.put("articleId", medicationItem.getUseMedecineId());
            } else if (articleItem != null) {
                params.put("articleId", articleItem.getCmsid());
            } else if (knowledgeMedicine != null) {
                params.put("articleId", knowledgeMedicine.getUseMedecineId());
            }
            articleReadRequest = new MainArticleReadRequestProvider(this).createRequest(params);
            articleReadRequest.execute();
        }
    }

    private void collect() {
        // The type parameter is the item type plus 3, sent as a string; item type 1 is sent as
        // "4".
        new InformationCollectRequest(this, contentId, contentObject, contentKind, String.valueOf(itemType + 3)).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK can finish work it started in other apps
        // and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the article overlay on every return to the screen, matching what a tap on it does.
        articleLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes so collect events no longer reach this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
