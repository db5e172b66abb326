/*
 * Shows the detail of one knowledge Q&A answer passed in through the Intent, and records a read
 * for it on the server as soon as the data is read. The answer is handed to a
 * KnowAskAnswerDetailFragment that draws the content, while the header's right button opens a
 * small popup for collecting or sharing. The collected flag is kept locally so the popup label
 * stays correct after a collect within the same screen. Share results come back through the Umeng
 * listener and through onActivityResult.
 */
package com.solrora.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.activity.fragment.KnowAskAnswerDetailFragment;
import com.solrora.auth.Auth;
import com.solrora.dao.service.RightMedicine;
import com.solrora.mode.CollectModel;
import com.solrora.request.Request;
import com.solrora.request.provider.CollectArticleRequestProvider;
import com.solrora.request.provider.MainArticleReadRequestProvider;
import com.solrora.share.SharePopup;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 功能说明：这个Activity是知识问答答案详情Activity
 */

public class KnowAskAnserDetailActivity extends BaseActivity {


    private HeaderView headerView;
    private RightMedicine answer;
    private String from;
    /**
     * Holds -1 when the Intent carried no "cmsid", which the collect handler uses to decide
     * whether to broadcast a CollectModel.
     */
    private long cmsId;
    /**
     * Starts from the answer's own collection state and is set to true after a collect, so
     * reopening the popup shows the collected label.
     */
    private boolean collected;

    private Request collectRequest;
    /**
     * Made visible only while the popup is open, and hidden again on every popup close.
     */
    private LinearLayout articleLayout;

    private FragmentManager fragmentManager;
    private KnowAskAnswerDetailFragment detailFragment;
    private Request readRequest;

    /**
     * Reports the share outcome for each platform as a short toast, so the user sees success,
     * failure or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);

            Toast.makeText(KnowAskAnserDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(KnowAskAnserDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(KnowAskAnserDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_article_detail;
    }

    @Override
    protected void initData() {
        Intent data = getIntent();
        // The answer is required: the next lines read it directly, and initViews passes it on to
        // the fragment.
        answer = (RightMedicine) data.getSerializableExtra("KnowAskAnswer");
        from = data.getStringExtra("from");
        cmsId = data.getLongExtra("cmsid", -1);
        collected = answer.isCollection();
        // Sends the read request as soon as the data is read, before any view is set up.
        loadArticle();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        articleLayout = (LinearLayout) findViewById(R.id.article_detail_ll);
        // Relies on answer having been set already, otherwise the fragment receives null under
        // "KnowAskAnswer".
        Bundle result = new Bundle();
        result.putSerializable("KnowAskAnswer", answer);
        detailFragment = new KnowAskAnswerDetailFragment();
        detailFragment.setArguments(result);
        fragmentManager = getSupportFragmentManager();
        // Adds the fragment only when the container is empty, so a restored fragment manager does
        // not end up with a second copy.
        if (fragmentManager.findFragmentById(R.id.article_detail_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.article_detail_fl, detailFragment);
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

            @Override
            public void onRightButtonClick(View button) {
                // A true result means the user was sent to log in, so the popup is not shown.
                if (new Auth(KnowAskAnserDetailActivity.this).redirectToLoginIfNeeded()) return;
                showSharePopup(headerView);
            }
        });
    }

    /**
     * 展示分享面板
     */
    private void showSharePopup(View parent) {
        articleLayout.setVisibility(View.VISIBLE);
        // The popup is 100 dp wide, converted to pixels for the current screen density.
        int widthPopup = CommonUtils.DensityUtil.dpToPx(KnowAskAnserDetailActivity.this, 100);
        final View popupView = View.inflate(this, R.layout.article_detail_pop_dialog, null);
        final PopupWindow window = new PopupWindow(popupView, widthPopup, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        window.setFocusable(true);
        // A non-null background lets a touch outside the focusable popup close it on older
        // platform versions.
        window.setBackgroundDrawable(new ColorDrawable());
        // The x offset lines up the popup's right edge 10 px inside the header's right edge. For
        // example, with a 1080 px header and 100 dp at density 3 (300 px), the offset is 1080 -
        // 300 - 10 = 770.
        window.showAsDropDown(parent, headerView.getWidth() - widthPopup - 10, 0);
        ImageView ivShare = (ImageView) popupView.findViewById(R.id.iv_share);
        TextView collectTv = (TextView) popupView.findViewById(R.id.collect_tv);
        TextView shareTv = (TextView) popupView.findViewById(R.id.share_tv);
        // The label and icon follow the local collected flag rather than the answer, so a collect
        // made earlier on this screen is reflected.
        if (collected) {
            collectTv.setText("已收藏");
            ivShare.setImageResource(R.drawable.collect_icon);
        } else {
            collectTv.setText("收藏");
            ivShare.setImageResource(R.drawable.yishoucang);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.collect_tv:
                        if (new Auth(KnowAskAnserDetailActivity.this).redirectToLoginIfNeeded()) return;
                        // Collects only when the answer was not already marked as collected when
                        // it arrived.
                        if (!answer.isCollection()) {
                            collectArticle();
                            // Broadcasts a CollectModel with toDelete set to 1 only when a cmsid
                            // was supplied and the screen was opened from "KnowAskAnswer".
                            if (cmsId != -1 && "KnowAskAnswer".equals(from)) {
                                CollectModel collectModel = new CollectModel();
                                collectModel.type = "KnowAskAnswer";
                                collectModel.cmsid = cmsId;
                                collectModel.toDelete = 1;
                                EventBus.getDefault().post(collectModel);
                            }
                            collected = true;
                        }
                        break;
                    case R.id.share_tv:
                        // A static flag set by the fragment blocks sharing when its content failed
                        // to load.
                        if (KnowAskAnswerDetailFragment.loadFailed) {
                            DialogUtil.showMessage(KnowAskAnserDetailActivity.this, "抱歉，无数据的界面无法分享。。");
                        } else {
                            SharePopup sharePopup = new SharePopup(KnowAskAnserDetailActivity.this, contentView);
                            sharePopup.showSharePanel(answer.getMedecinecontentUrl(),
                                    answer.getMedecineTitle(), answer.getMedecinesubTitle(),
                                    answer.getMedecineImageUrl(), shareListener);
                        }
                        break;
                    default:
                        break;
                }
                // Either choice closes the popup and hides the layout; the dismiss listener below
                // does the same for closes without a choice.
                window.dismiss();
                articleLayout.setVisibility(View.GONE);
            }
        };

        collectTv.setOnClickListener(onClickListener);
        shareTv.setOnClickListener(onClickListener);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                articleLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 发送文章阅读请求
     */
    private void loadArticle() {
        // Sends nothing when no answer was passed.
        if (null != answer) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("articleId", answer.getUseMedecineId());
            readRequest = new MainArticleReadRequestProvider(this).createRequest(map);
            readRequest.execute();
        }
    }

    /**
     * 收藏文章
     */
    private void collectArticle() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("collectDataId", answer.getUseMedecineId());
        // The answer's medicine id is the collected item, sent with "iscms" as the string "5".
        map.put("iscms", "5");
        collectRequest = new CollectArticleRequestProvider(this).createRequest(map);
        collectRequest.execute();
    }

    /**
     * 共享回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share API so that shares through other apps can reach
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
