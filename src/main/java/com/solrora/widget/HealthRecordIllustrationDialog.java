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
 * Explains the symbols of the health record charts. A tap anywhere closes it.
 */
public class HealthRecordIllustrationDialog extends Dialog {

	public HealthRecordIllustrationDialog(Context context) {
		// This uses the transparent dialog style and the health record illustration layout.
		this(context, R.style.CustomTransparentDialog, R.layout.widget_health_record_illustration_view);
	}

	/**
	 * Shows the given illustration layout in a dialog of the given theme.
	 */
	public HealthRecordIllustrationDialog(Context context, int theme, int layoutResId) {
		super(context, theme);
		// With a null root the layout's own root params are dropped, so the window attributes
		// below decide the size.
		View content = LayoutInflater.from(context).inflate(layoutResId, null);
		// A tap on the content closes the dialog, and with cancel on outside touch below, a tap
		// anywhere closes it.
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(content);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			// The dialog is screen-wide, as tall as its content and centred.
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
		}
	}
}
