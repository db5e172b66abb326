// Stand-in for the Umeng social share SDK (com.umeng.socialize, not served). The real SDK hands the
// content to the chosen platform's app (WeChat, QQ, ...), none of which exists here: share() completes
// the share locally and reports its outcome to the UMShareListener on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;

    private SHARE_MEDIA platform;

    private UMShareListener listener;

    private String targetUrl;

    private String text;

    private String title;

    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    /**
     * Unlike the real SDK, opens no platform app and never calls onCancel; with no listener set it
     * does nothing.
     */
    public void share() {
        if (listener == null) {
            return;
        }
        final UMShareListener target = listener;
        final SHARE_MEDIA chosen = platform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chosen == null) {
                    target.onError(null, new IllegalStateException("no share platform chosen"));
                } else {
                    target.onResult(chosen);
                }
            }
        });
    }
}
