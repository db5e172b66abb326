/*
 * Circular image view that shows an IM account's avatar through Universal Image Loader, or a fixed
 * drawable for sessions without one. loadAvatar looks up the account's profile in UserInfoManager
 * and turns its avatar into an absolute URL before loading it.
 */
package com.solrora.activity.fragment.chat.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solrora.R;
import com.solrora.activity.fragment.chat.data.UserInfoManager;
import com.solrora.util.CommonUtils;
import com.solrora.widget.CircleImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Round avatar of an IM account: the avatar of the account's IM profile, or the default picture
 * when the account has none.
 */
public class HeadImageView extends CircleImageView {

    /**
     * Shared by every instance: avatars are cached in memory and on disk, and default_avatar
     * stands in for both a null URL and a failed download.
     */
    private static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar)
            .considerExifParams(true)
            .build();

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadAvatar(String account) {
        // An empty account or no profile gives a null URL, which the empty-URI option shows as
        // default_avatar, replacing whatever a reused view showed before.
        NimUserInfo info = TextUtils.isEmpty(account) ? null : UserInfoManager.getInstance().getUserInfo(account);
        String url = info == null ? null : CommonUtils.toAbsoluteUrl(info.getAvatar());
        ImageLoader.getInstance().displayImage(url, this, AVATAR_OPTIONS);
    }

    /** Shows the default picture, for sessions that have no avatar (teams). */
    public void loadDefault(int resId) {
        // Without this, a download started by an earlier loadAvatar on a reused view could finish
        // after setImageResource and replace the fixed picture.
        ImageLoader.getInstance().cancelDisplayTask(this);
        setImageResource(resId);
    }
}
