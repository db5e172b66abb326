/*
 * Shows one medication article from the RightMedicine passed in the launch intent and marks it
 * read through a read request as soon as the data is loaded. A RightMedicationDetailFragment fills
 * the content area. The header's right button, after a login check, opens a small popup with
 * collect and share items. detailLayout acts as a backdrop that is shown while the popup is open
 * and hidden on dismiss, on tap and on resume. Collecting sends a collect request and, for screens
 * opened with a cmsid from the list, posts a CollectModel on the EventBus. Sharing goes through
 * SharePopup and reports back through shareListener.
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
import com.solrora.activity.fragment.RightMedicationDetailFragment;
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
 * 正确用药详情页面
 */
public class RightMedicationDetailActivity extends BaseActivity {
    private Request readRequest;//阅读requst
    private Request collectRequest; // 收藏request

    /**
     * Drives the popup's label and icon; it starts from the article's own flag and turns true
     * after a collect tap.
     */
    private boolean collected;
    private RightMedicine medicine;
    /**
     * Defaults to -1 when the extra is missing, which stops the CollectModel event from being
     * posted.
     */
    private long cmsid;
    private RightMedicationDetailFragment detailFragment;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_main_article_detail;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Callers must put a RightMedicine under "RightMedication"; it is read at once on the
        // lines below.
        medicine = (RightMedicine)intent.getSerializableExtra("RightMedication");
        from = intent.getStringExtra("from");
        cmsid = intent.getLongExtra("cmsid",-1);
        collected = medicine.isCollection();
        requestReadArticle();//加载的时候调用阅读接口。
    }


    private HeaderView headerView;
    private LinearLayout detailLayout;
    @Override
    protected void initViews() {
        headerView = (HeaderView)findViewById(R.id.headerView);
        detailLayout = (LinearLayout)findViewById(R.id.article_detail_ll);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RightMedication",medicine);
        detailFragment = new RightMedicationDetailFragment();
        detailFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        // On recreation the manager already holds the restored fragment, so keep a reference to
        // that one instead of adding the fresh one; the share item later reads its errorShown
        // flag.
        if (fragmentManager.findFragmentById(R.id.article_detail_fl) instanceof RightMedicationDetailFragment) {
            detailFragment = (RightMedicationDetailFragment) fragmentManager.findFragmentById(R.id.article_detail_fl);
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.article_detail_fl,detailFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
               finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                // The popup opens only when no login redirect was needed.
                if(!new Auth(RightMedicationDetailActivity.this).redirectToLoginIfNeeded()) {
                    showPopupMenu(headerView);
                }
            }
        });
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop hides it.
                detailLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示popupWindow
     */
    private void showPopupMenu(View view) {
        // The backdrop is shown while the popup is open; every way out of the popup hides it
        // again.
        detailLayout.setVisibility(View.VISIBLE);
        int popupWidth = CommonUtils.DensityUtil.dpToPx(this,100);

        View contentView = View.inflate(this, R.layout.article_detail_pop_dialog, null);


        final PopupWindow popupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable lets the focusable popup close on touches outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The x offset puts the popup's right edge 10px inside the header's right edge: with a
        // 1080px header and 100dp at density 3 (300px), x = 1080 - 300 - 10 = 770.
        popupWindow.showAsDropDown(view, headerView.getWidth()-popupWidth-10, 0);

        ImageView shareImg = (ImageView)contentView.findViewById(R.id.iv_share);
        TextView collectTv = (TextView)contentView.findViewById(R.id.collect_tv);
        TextView shareTv = (TextView)contentView.findViewById(R.id.share_tv);
        /*添加收藏状态*/
        if (collected) {
            collectTv.setText("已收藏");
            shareImg.setImageResource(R.drawable.collect_icon);
        } else {
            collectTv.setText("收藏");
            shareImg.setImageResource(R.drawable.yishoucang);
        }
        View.OnClickListener popListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.collect_tv:
                        // Login is checked again at tap time; on a redirect this returns before
                        // the popup is dismissed.
                        if(new Auth(RightMedicationDetailActivity.this).redirectToLoginIfNeeded()){ return; }

                        // The request and event fire only while the article's own flag says it is
                        // not collected; collected is then set so the next popup shows 已收藏.
                        if (!medicine.isCollection()) {
                            requestCollectArticle();
                            // The event is posted only when the screen was opened with a cmsid and
                            // with from equal to "RightMedication".
                            if (cmsid != -1 && "RightMedication".equals(from)){
                                CollectModel collectModel = new CollectModel();
                                collectModel.type = "RightMedication";
                                collectModel.cmsid = cmsid;
                                collectModel.toDelete = 1;
                                EventBus.getDefault().post(collectModel);
                            }
                            collected = true;
                        }

                        break;
                    case R.id.share_tv:
                        // A fragment in its error state has no content to share, so a message
                        // replaces the share panel.
                        if(detailFragment.errorShown){
                            DialogUtil.showMessage(RightMedicationDetailActivity.this,"抱歉，无数据的界面无法分享。。");
                        } else {
                            new SharePopup(RightMedicationDetailActivity.this, contentView).showSharePanel(
                                    medicine.getMedecinecontentUrl(),
                                    medicine.getMedecineTitle(),
                                    medicine.getMedecinesubTitle(),
                                    medicine.getMedecineImageUrl(),
                                    shareListener);
                        }
                        break;

                    default:
                        break;
                }
                // Both items, and the default case, end by closing the popup and hiding the
                // backdrop.
                popupWindow.dismiss();
                detailLayout.setVisibility(View.GONE);
            }
        };
        collectTv.setOnClickListener(popListener);
        shareTv.setOnClickListener(popListener);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            detailLayout.setVisibility(View.GONE);
            }
        });
    }

    private String from;

    /**
     * Sends the article id to the read endpoint; it is skipped when medicine is null.
     */
    private void requestReadArticle(){
        if(medicine != null){
            HashMap<String,Object>params = new HashMap<String,Object>();
            params.put("articleId",medicine.getUseMedecineId());
            readRequest = new MainArticleReadRequestProvider(this).createRequest(params);
            readRequest.execute();
        }
    }
    //请求收藏
    private void requestCollectArticle() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("collectDataId", medicine.getUseMedecineId());
        params.put("iscms", "4");
        collectRequest = new CollectArticleRequestProvider(this).createRequest(params);
        collectRequest.execute();
    }

    //分享的监听
    private UMShareListener shareListener = new UMShareListener() {
        // Each callback shows a toast with the platform name and the outcome.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);

            Toast.makeText(RightMedicationDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(RightMedicationDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RightMedicationDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results to UMShareAPI so share results that come back through an activity result
        // can reach shareListener.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the backdrop whenever the screen comes back to the front, in case it was left
        // showing.
        detailLayout.setVisibility(View.GONE);
    }
}
