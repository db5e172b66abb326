/*
 * Share screen: four platform icons each send the same link, title, text and QR-code drawable
 * through the Share helper, which is built in initData and called from the click listener set up
 * in bindListeners. A share callback object turns success, failure and cancel into short toasts.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.config.AppConstants;
import com.solrora.share.Share;
import com.solrora.widget.HeaderView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity {

    private HeaderView headerView;
    /**
     * Link, title and text are the same for every platform, and the title and text hold the same
     * string.
     */
    private String shareUrl = AppConstants.appStoreUrl;
    private String shareTitle = "青禾医疗帮您慢病康复";
    private String shareContent = "青禾医疗帮您慢病康复";
    private ImageView wxCircleImage;
    private ImageView wxImage;
    private ImageView weiboImage;
    private ImageView qzoneImage;
    private ImageView qqImage;
    private Share shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initData() {
        // Created in initData because the click listener built in bindListeners calls it.
        shareHelper = new Share(this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        wxCircleImage = (ImageView) findViewById(R.id.wx_circle_iv);
        wxImage = (ImageView) findViewById(R.id.wx_iv);
        weiboImage = (ImageView) findViewById(R.id.xinlang_weibo_iv);
        qzoneImage = (ImageView) findViewById(R.id.qq_qzone_iv);
        qqImage = (ImageView) findViewById(R.id.qq_iv);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // One listener serves every icon and picks the platform by view id; a view with any other
        // id does nothing. Each call passes null as its fourth argument and the QR-code drawable
        // as the image.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.wx_circle_iv) {
                    shareHelper.shareWeixinCircleRes(shareUrl, shareContent, shareTitle, null, R.drawable.qr_code_icon);
                } else if (v.getId() == R.id.wx_iv) {
                    shareHelper.shareWeixinRes(shareUrl, shareContent, shareTitle, null, R.drawable.qr_code_icon);
                } else if (v.getId() == R.id.qq_iv) {
                    shareHelper.shareQqRes(shareUrl, shareContent, shareTitle, null, R.drawable.qr_code_icon);
                } else if (v.getId() == R.id.qq_qzone_iv) {
                    shareHelper.shareQzoneRes(shareUrl, shareContent, shareTitle, null, R.drawable.qr_code_icon);
                }
            }
        };

        wxCircleImage.setOnClickListener(onClickListener);
        wxImage.setOnClickListener(onClickListener);
        qzoneImage.setOnClickListener(onClickListener);
        qqImage.setOnClickListener(onClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish flows that opened another app or screen
        // and deliver their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each callback shows a short toast that names the platform and the outcome.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(ShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
