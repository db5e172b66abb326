/*
 * Stand-in for the com.applibs widget library (alert dialog part); written for this project from
 * the app's call sites, not the vendor's code.
 */
package com.applibs.widget.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with an optional title and message and a column of buttons: destructive ones (red),
 * other ones and a cancel button. As an ActionSheet it sits at the bottom of the screen, as an
 * Alert in the middle. Tapping a button closes the dialog and tells the listener.
 */
public class AlertView {

	public enum Style {
		ActionSheet, Alert
	}

	public static final int CANCEL_POSITION = -1;

	private final Dialog dialog;
	private final OnItemClickListener listener;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		this.listener = onItemClickListener;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		if (title != null) {
			content.addView(label(context, title, 18, Color.BLACK, pad));
		}
		if (msg != null) {
			content.addView(label(context, msg, 15, Color.DKGRAY, pad));
		}
		int position = 0;
		if (destructive != null) {
			for (String text : destructive) {
				content.addView(button(context, text, Color.RED, position++, pad));
			}
		}
		if (others != null) {
			for (String text : others) {
				content.addView(button(context, text, Color.rgb(0x00, 0x7A, 0xFF), position++, pad));
			}
		}
		if (cancel != null) {
			content.addView(button(context, cancel, Color.GRAY, CANCEL_POSITION, pad));
		}
		dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	private TextView label(Context context, String text, int sizeSp, int color, int pad) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(sizeSp);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private TextView button(Context context, String text, int color, final int position, int pad) {
		TextView view = label(context, text, 17, color, pad);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onItemClick(AlertView.this, position);
				}
			}
		});
		return view;
	}

	/** Whether a tap outside or the back key closes the dialog. */
	public AlertView setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
