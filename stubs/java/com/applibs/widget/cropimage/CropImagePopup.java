/*
 * Stand-in for the com.applibs widget library (image crop part); written for this project from
 * the app's call sites, not the vendor's code.
 */
package com.applibs.widget.cropimage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Bottom menu for choosing a photo source: "拍照" (id btn_take_photo), "从相册选择" (id
 * btn_pick_photo, the app's ids) and "取消". The first two go to the given click listener, which switches on
 * their ids; cancel closes the menu.
 */
public class CropImagePopup extends PopupWindow {

	public CropImagePopup(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		menu.setPadding(pad, pad, pad, pad);
		menu.addView(item(context, "拍照", com.solrora.R.id.btn_take_photo, itemsOnClick));
		menu.addView(item(context, "从相册选择", com.solrora.R.id.btn_pick_photo, itemsOnClick));
		menu.addView(item(context, "取消", View.NO_ID, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	private static Button item(Activity context, String text, int id, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(listener);
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
