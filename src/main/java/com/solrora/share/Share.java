/*
 * Wraps the Umeng social ShareAction so that callers can post one link, title, text and image to a
 * chosen SHARE_MEDIA target with a single call. Each share method that builds a ShareAction first
 * picks an image, falling back to the launcher icon when no image URL is given. It then builds the
 * ShareAction on the stored context, which is cast to Activity. The methods that take a
 * UMShareListener report results to the caller. The ...Res variants take a drawable id instead and
 * report through the built-in shareListener, which shows a toast for each outcome.
 */
package com.solrora.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrora.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class Share {
	/**
	 * Used to build images and toasts, and cast to Activity in every method that builds a
	 * ShareAction, so passing an Application or Service context fails with ClassCastException when
	 * a share starts.
	 */
	private Context context;

	private String wxAppId = "YOUR_WX_APP_ID";
	private String wxAppSecret = "YOUR_WX_APP_SECRET";
	private String qqAppId = "YOUR_QQ_APP_ID";
	private String qqAppKey = "YOUR_QQ_APP_KEY";
	
	public Share(Context context) {
		this.context = context;
		init();
	}

	private void init() {
	}
	
	public void share2(String url, String title, String text, String imgUrl, UMShareListener shareListener) {
	}
	
	public void shareWeixin(String url, String title, String text, String xImgUrl, UMShareListener shareListener) {
		UMImage umImage = null;
		// Only null selects the fallback icon; an empty string is still handed to UMImage as if it
		// were a URL.
		if (xImgUrl != null) {
			umImage = new UMImage(context, xImgUrl);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		// When text is null or empty the title is reused as the body, e.g. text "" and title "Run
		// 5k" sends "Run 5k" as both title and text.
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withTargetUrl(url).withText(TextUtils.isEmpty(text) ? title : text)
				.withTitle(title).withMedia(umImage).share();
	}

	/**
	 * Same image choice and text fallback as shareWeixin; only the platform differs, here
	 * WEIXIN_CIRCLE.
	 */
	public void shareWeixinCircle(String url, String title, String text, String xImgUrl, UMShareListener shareListener) {
		UMImage umImage = null;
		if (xImgUrl != null) {
			umImage = new UMImage(context, xImgUrl);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withTargetUrl(url).withText(TextUtils.isEmpty(text) ? title : text)
				.withTitle(title).withMedia(umImage).share();
	}

	/**
	 * Same flow as shareWeixin with the QQ platform.
	 */
	public void shareQq(String url, String title, String text, String xImgUrl, UMShareListener shareListener) {
		UMImage umImage = null;
		if (xImgUrl != null) {
			umImage = new UMImage(context, xImgUrl);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withTargetUrl(url).withText(TextUtils.isEmpty(text) ? title : text)
				.withTitle(title).withMedia(umImage).share();
	}

	/**
	 * Same flow as shareWeixin with the QZONE platform.
	 */
	public void shareQzone(String url, String title, String text, String xImgUrl, UMShareListener shareListener) {
		UMImage umImage = null;
		if (xImgUrl != null) {
			umImage = new UMImage(context, xImgUrl);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withTargetUrl(url).withText(TextUtils.isEmpty(text) ? title : text)
				.withTitle(title).withMedia(umImage).share();
	}

	/**
	 * Callback used only by the ...Res methods; each branch shows a short toast prefixed with the
	 * platform name, and onResult also logs the platform.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform"+platform);
			Toast.makeText(context, platform + " \u5206\u4eab\u6210\u529f\u5566", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(context, platform + " \u5206\u4eab\u5931\u8d25\u5566", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(context, platform + " \u5206\u4eab\u53d6\u6d88\u4e86", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Image precedence is the URL first, then imgId when non-zero, then the launcher icon; 0
	 * stands for no resource because Android never assigns 0 as a resource id.
	 */
	public void shareWeixinRes(String url, String title, String text, String xImgUrl, int imgId) {
		UMImage umImage = null;
		if (xImgUrl != null) {
			umImage = new UMImage(context, xImgUrl);
		} else if (imgId != 0) {
			umImage = new UMImage(context, imgId);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		// There is no listener parameter, so the caller cannot observe the result; outcomes
		// surface only as the toasts from shareListener.
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withTargetUrl(url).withText(TextUtils.isEmpty(text) ? title : text)
				.withTitle(title).withMedia(umImage).share();
	}

	public void shareWeixinCircleRes(String url, String title, String text, String xImgUrl, int imgId) {
		UMImage umImage = null;
		if (xImgUrl != null) {
			umImage = new UMImage(context, xImgUrl);
		} else if (imgId != 0) {
			umImage = new UMImage(context, imgId);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withTargetUrl(url).withText(TextUtils.isEmpty(text) ? title : text)
				.withTitle(title).withMedia(umImage).share();
	}

	public void shareQqRes(String url, String title, String text, String xImgUrl, int imgId) {
		UMImage umImage = null;
		if (xImgUrl != null) {
			umImage = new UMImage(context, xImgUrl);
		} else if (imgId != 0) {
			umImage = new UMImage(context, imgId);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withTargetUrl(url).withText(TextUtils.isEmpty(text) ? title : text)
				.withTitle(title).withMedia(umImage).share();
	}

	public void shareQzoneRes(String url, String title, String text, String xImgUrl, int imgId) {
		UMImage umImage = null;
		if (xImgUrl != null) {
			umImage = new UMImage(context, xImgUrl);
		} else if (imgId != 0) {
			umImage = new UMImage(context, imgId);
		} else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withTargetUrl(url).withText(TextUtils.isEmpty(text) ? title : text)
				.withTitle(title).withMedia(umImage).share();
	}
}
