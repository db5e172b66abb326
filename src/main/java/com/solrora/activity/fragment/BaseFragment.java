/*
 * Base fragment that keeps the attaching Activity as context and dismisses the soft keyboard when
 * the root view is tapped. On detach it clears the support Fragment's private child-manager field
 * through reflection. hideKeyboard casts its context to Activity, so it relies on onAttach having
 * run. The three private helpers do a depth-first search for the first clickable touchable view
 * that contains a screen point.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
	public Context context;

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((ViewGroup) view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(context);
			}
		});
	}

	/**
	 * Recurses into children in index order and returns the first non-null hit. A ViewGroup's own
	 * bounds are never tested, only its leaves, and an empty group yields null.
	 */
	private View findTouchedView(View startFrom, float px, float py) {
		View destinationView = null;
		if (startFrom instanceof ViewGroup) {
			ViewGroup v = (ViewGroup) startFrom;

			for (int i = 0; i < v.getChildCount(); i++) {
				destinationView = findTouchedView(v.getChildAt(i), px, py);
				if (destinationView != null)
					return destinationView;
			}
		} else {
			destinationView = findTouchableAt(startFrom, px, py);
		}
		return destinationView;
	}

	/**
	 * Checks a leaf's touchables in order and returns the first one containing the point, or null.
	 */
	private View findTouchableAt(View v, float px, float py) {
		View destinationView = null;
		for (View touchable : v.getTouchables()) {
			if (isPointInside(touchable, px, py)) {
				destinationView = touchable;
				break;
			}
		}
		return destinationView;
	}

	/**
	 * Bounds are the on-screen position plus the measured size, inclusive on all edges. A view at
	 * (100,200) sized 50x30 matches x 100–150 and y 200–230. A non-clickable view never matches.
	 */
	private boolean isPointInside(View view, float px, float py) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + (view.getMeasuredWidth());
		int bottom = top + (view.getMeasuredHeight());
		return (view.isClickable() && py >= top && py <= bottom && px >= left && px <= right);
	}

	public void hideKeyboard(Context context) {
		View view = ((Activity) context).getWindow().peekDecorView(); // 获得当前页面的窗口的显示对象。
		if (view != null) { // 当前页面的窗口存在时
			InputMethodManager inputmanger = (InputMethodManager) ((Activity) context)
					.getSystemService(Context.INPUT_METHOD_SERVICE); // 获取系统的输入法服务对象
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏输入法键盘
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// If the support library has no field by this name or denies access, the exception is
			// rethrown as a RuntimeException from onDetach.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
