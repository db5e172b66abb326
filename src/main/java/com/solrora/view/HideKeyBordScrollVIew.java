/*
 * A ScrollView that hides the soft keyboard whenever its scroll position changes; it must be
 * created with an Activity as its context.
 */
package com.solrora.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

/**
 * 带隐藏键盘的scrollview
 * 
 */
public class HideKeyBordScrollVIew extends ScrollView {
	
	/**
	 * Cast to Activity in hideKeyboard, so any other Context type makes that cast throw
	 * ClassCastException.
	 */
	private Context context;

	public HideKeyBordScrollVIew(Context context) {
		super(context);
		this.context = context;
	}

	public HideKeyBordScrollVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HideKeyBordScrollVIew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		 // Runs on every scroll change, including programmatic ones, so the keyboard closes as
		 // soon as content moves.
		 hideKeyboard();
	}

	public void hideKeyboard() {
		View view = ((Activity)context).getWindow().peekDecorView();
		// peekDecorView returns null before the window's decor exists, and then nothing is hidden.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) ((Activity)context)
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}
	}

}
