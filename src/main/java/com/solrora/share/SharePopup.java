/*
 * Shows a full-screen popup anchored at the bottom with share icons, and sends each icon tap to
 * the matching Share method with the same link, title, text, image URL and caller listener. One
 * Share instance is built from the context in the constructor and reused for every tap. A touch
 * handler on the root view closes the popup when a finger is lifted above the icon container.
 */
package com.solrora.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrora.R;
import com.umeng.socialize.UMShareListener;

public class SharePopup {
	private Context context;
	private View anchorView;
	private Share share;
	
	public SharePopup(Context context, View anchorView) {
		super();
		this.context = context;
		this.anchorView = anchorView;
		// Share keeps this context and casts it to Activity when sharing, so the popup must be
		// built with an Activity.
		share = new Share(context);
	}

	public void showSharePanel(final String url, final String title, final String text, final String xImgUrl, final UMShareListener shareListener) {
		View view = View.inflate(context, R.layout.view_share, null);
		view.setPadding(0, 0, 0, 0);
		
		final LinearLayout container = (LinearLayout) view.findViewById(R.id.container_ll);
		container.setPadding(0, 0, 0, 20);
		
		// MATCH_PARENT in both directions makes the popup cover the screen, so the dark background
		// dims everything and taps above the panel reach the root touch listener.
		final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popup.setFocusable(true);
		// Black at alpha 0xb0, 176 of 255, so the screen behind stays partly visible.
		popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popup.setAnimationStyle(R.style.AnimationsPopMenuFromBottom);
		popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// A release whose y lies above the container's top edge counts as a tap in the
				// dimmed area and closes the popup.
				int containerTop = container.getTop();
				int y = (int) ev.getY();
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (y < containerTop) {
						popup.dismiss();
					}
				}
				// Returning true consumes ACTION_DOWN as well, which the root view needs in order
				// to receive the later ACTION_UP.
				return true;
			}
		});
		
		ImageView wxCircleIv = (ImageView) view.findViewById(R.id.wx_circle_iv);
		ImageView wxIv = (ImageView) view.findViewById(R.id.wx_iv);
		ImageView xinlangWeiboIv = (ImageView) view.findViewById(R.id.xinlang_weibo_iv);
		ImageView qqQzoneIv = (ImageView) view.findViewById(R.id.qq_qzone_iv);
		ImageView qqIv = (ImageView) view.findViewById(R.id.qq_iv);
		
		// One listener serves all wired icons and dispatches on view id; the popup stays open
		// after a share starts.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.wx_circle_iv) {
					share.shareWeixinCircle(url, title, text, xImgUrl, shareListener);
				} else if (v.getId() == R.id.wx_iv) {
					share.shareWeixin(url, title, text, xImgUrl, shareListener);
				} else if (v.getId() == R.id.qq_iv) {
					share.shareQq(url, title, text, xImgUrl, shareListener);
				} else if (v.getId() == R.id.qq_qzone_iv) {
					share.shareQzone(url, title, text, xImgUrl, shareListener);
				}
			}
		};
		
		wxCircleIv.setOnClickListener(listener);
		wxIv.setOnClickListener(listener);
		qqQzoneIv.setOnClickListener(listener);
		qqIv.setOnClickListener(listener);
	}
}
