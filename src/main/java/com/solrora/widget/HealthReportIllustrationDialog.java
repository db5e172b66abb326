/*
 * Shows the health report illustration layout as a full-width, centered dialog on the transparent
 * dialog style. A tap on the content or outside it closes the dialog.
 */
package com.solrora.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solrora.R;

/**
 * Explains how to read the health report. A tap anywhere closes it.
 */
public class HealthReportIllustrationDialog extends Dialog {

	public HealthReportIllustrationDialog(Context context) {
		super(context, R.style.CustomTransparentDialog);
		// The layout is inflated without a parent, so its root's layout_ attributes are ignored,
		// and the window params below set the size instead.
		View content = LayoutInflater.from(context).inflate(R.layout.widget_health_report_illustration_view, null);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(content);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// getWindow can return null; sizing is then skipped instead of failing.
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
		}
	}
}
