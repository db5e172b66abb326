/*
 * Stand-in for the com.applibs widget library (in-app message part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Short message shown on top of an activity's content for the style's duration, then removed.
 */
public class AppMsg {

	/** How long the message stays (milliseconds) and its background drawable. */
	public static class Style {
		private final int duration;
		private final int background;

		public Style(int duration, int resId) {
			this.duration = duration;
			this.background = resId;
		}
	}

	private final Activity activity;
	private final TextView view;
	private final Style style;
	private ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);

	private AppMsg(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		this.style = style;
		view = new TextView(activity);
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setText(text);
		if (style.background != 0) {
			view.setBackgroundResource(style.background);
		} else {
			view.setBackgroundColor(0xCC000000);
		}
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style) {
		return new AppMsg(context, text, style);
	}

	public static AppMsg makeText(Activity context, int resId, Style style) {
		return new AppMsg(context, context.getResources().getText(resId), style);
	}

	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}

	/** Adds the message over the activity's content and removes it after the duration. */
	public void show() {
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		content.addView(view, layoutParams);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			}
		}, style.duration);
	}
}
