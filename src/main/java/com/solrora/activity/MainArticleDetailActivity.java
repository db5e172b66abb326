/*
 * Shows one article, passed in through the launching intent, inside a detail fragment, reports the
 * view to the server, and offers a header popup menu to collect or share the article. initData
 * reads the intent extras and sends the read request, initViews attaches the fragment once, and
 * bindListeners wires the header's back and menu buttons. The isCollection field starts from the
 * article's collected flag and is set to 1 locally after a collect request, which changes the menu
 * label and icon. contentLayout is shown while the popup is open and hidden again on tap, dismiss,
 * item click or resume.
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
import com.solrora.activity.fragment.MainArticleDetailFragment;
import com.solrora.auth.Auth;
import com.solrora.dao.MainArticle;
import com.solrora.mode.CollectModel;
import com.solrora.request.Request;
import com.solrora.request.provider.CollectArticleRequestProvider;
import com.solrora.request.provider.MainArticleReadRequestProvider;
import com.solrora.share.SharePopup;
import com.solrora.util.CommonUtils.DensityUtil;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 文章详细页
 */
public class MainArticleDetailActivity extends BaseActivity {
	private HeaderView headerView;
	private FragmentManager fragmentManager;
	private MainArticleDetailFragment fragment;
	private LinearLayout contentLayout;
	private String from;
	private MainArticle article;
	private int position;
	/**
	 * Collected flag: 1 means collected, 0 means not; it picks the popup's label and icon and
	 * decides whether the collect item gets a click listener.
	 */
	private int isCollection = 0;
	/**
	 * Holds -1 when the intent has no "cmsid" extra; the collect handler posts its event only for
	 * other values.
	 */
	private long cmsid;

	private Request readRequest;

	private Request collectRequest;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_article_detail;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		article = (MainArticle) intent.getSerializableExtra("article");
		position = intent.getIntExtra("position", -1);
		from = intent.getStringExtra("from");
		cmsid = intent.getLongExtra("cmsid", -1L);
		// The intent must carry an "article" extra, because it is dereferenced here before
		// requestArticleRead checks it for null.
		isCollection = article.getIsCollection();
		requestArticleRead();
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// The "from" extra must be set. Opening from the "carouse" source hides the right button,
		// so the popup menu cannot be opened from there.
		if (from.equals("carouse")) {
			headerView.setRightButtonVisiable(false);
		}
		contentLayout = (LinearLayout) findViewById(R.id.article_detail_ll);
		Bundle bundle = new Bundle();
		bundle.putSerializable("article", article);
		headerView.setTitle("详情");
		fragmentManager = getSupportFragmentManager();
		// Looking the fragment up first keeps a restored fragment after recreation instead of
		// adding a second one; only a newly created fragment receives the article bundle.
		fragment = (MainArticleDetailFragment) fragmentManager.findFragmentById(R.id.article_detail_fl);
		if (fragment == null) {
			fragment = new MainArticleDetailFragment();
			fragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.article_detail_fl, fragment);
			transaction.commit();
		}

	}

	@Override
	protected void bindListeners() {
		headerView
				.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
					@Override
					public void onLeftButtonClick(View button) {
						finish();
					}

					@Override
					public void onRightButtonClick(View button) {
						showPopupMenu(MainArticleDetailActivity.this.headerView);
					}
				});
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contentLayout.setVisibility(View.GONE);
			}
		});
	}

	private void showPopupMenu(View attachView) {
		contentLayout.setVisibility(View.VISIBLE);
		// The popup is fixed at 100dp. The x offset puts its right edge 10px inside the header's
		// right edge: with a 1080px header at density 3, the width is 300px and the offset is 1080
		// - 300 - 10 = 770px.
		int width = DensityUtil.dpToPx(this, 100.0F);

		View popupView = View.inflate(this,
				R.layout.article_detail_pop_dialog, null);
		final PopupWindow popMenu = new PopupWindow(popupView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popMenu.setFocusable(true); // 设置可获取焦点
		// A non-null background lets a focusable PopupWindow close on outside touches on older
		// platform versions.
		popMenu.setBackgroundDrawable(new ColorDrawable());
		popMenu.showAsDropDown(attachView, headerView.getWidth() - width - 10,
				0);

		TextView collectTV = (TextView) popupView
				.findViewById(R.id.collect_tv);
		ImageView collectIV = (ImageView) popupView.findViewById(R.id.iv_share);
		if (isCollection == 1) {// 已收藏
			collectTV.setText("已收藏");
			collectIV.setImageResource(R.drawable.collect_icon);
		} else {
			collectTV.setText("收藏");
			collectIV.setImageResource(R.drawable.yishoucang);
		}
		TextView shareTV = (TextView) popupView.findViewById(R.id.share_tv);
		View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.collect_tv:// 收藏
					// When this returns true the user has been sent to log in, and the handler
					// returns before the popup is dismissed.
					if (new Auth(MainArticleDetailActivity.this)
							.redirectToLoginIfNeeded()) {
						return;
					}
					// Tests the article's own flag, not isCollection; it also posts a CollectModel
					// with toDelete 1 when the screen came from "article" with a cmsid.
					if (article.getIsCollection() == 0) {
						requestCollect();
						if (cmsid != -1
								&& "article".equals(from)) {
							CollectModel model = new CollectModel();
							model.type = "article";
							model.cmsid = cmsid;
							model.toDelete = 1;
							EventBus.getDefault().post(model);
						}
						// Only the local flag changes, so the next popup shows the collected state
						// and attaches no collect listener, while the article object keeps its old
						// flag.
						isCollection = 1;
					}
					break;
				case R.id.share_tv:// 分享
					// A static flag on the fragment class; while it is set, a message is shown
					// instead of the share panel.
					if (MainArticleDetailFragment.errorShown) {
						DialogUtil.showMessage(MainArticleDetailActivity.this,
								"抱歉，无数据的界面无法分享。。");
					} else {
						SharePopup sharePopup = new SharePopup(MainArticleDetailActivity.this, MainArticleDetailActivity.this.contentView);
						sharePopup.showSharePanel(article.getContentUrl(),
								article.getTitle(), article.getContent(),
								article.getImageUrl(), shareListener);
					}
					break;
				}
				// Every handled click ends by closing the menu and hiding the layout.
				popMenu.dismiss();
				contentLayout.setVisibility(View.GONE);
			}
		};
		// Once the article is collected, tapping the collect item does nothing.
		if (isCollection == 0)
			collectTV.setOnClickListener(itemClickListener);
		shareTV.setOnClickListener(itemClickListener);
		popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				contentLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 文章详情浏览接口
	 */
	private void requestArticleRead() {
		if (article != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("articleId", article.getCmsid());
			MainArticleReadRequestProvider requestProvider = new MainArticleReadRequestProvider(
					this);
			readRequest = requestProvider.createRequest(params);
			readRequest.execute();
		}
	}

	/**
	 * 收藏
	 */
	private void requestCollect() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("collectDataId", article.getCmsid());
		// "iscms" is sent as the string "3", not as a number.
		params.put("iscms", "3");
		CollectArticleRequestProvider requestProvider = new CollectArticleRequestProvider(
				this);
		collectRequest = requestProvider.createRequest(params);
		collectRequest.execute();
	}

	// -----------------------------分享------------------------------------//
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Toast.makeText(MainArticleDetailActivity.this,
					platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MainArticleDetailActivity.this,
					platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(MainArticleDetailActivity.this,
					platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share SDK so it can finish the platform's flow and call
		// shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the layout when the user returns, for example from a share or login screen.
		contentLayout.setVisibility(View.GONE);
	}
}
