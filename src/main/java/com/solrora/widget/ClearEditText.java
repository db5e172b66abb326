/*
 * EditText that shows a clear icon in the right-hand drawable slot only while it has focus and
 * holds text, and empties the text when a touch lifts over that icon. It registers itself as its
 * own focus and text listener, so focus changes and edits keep the icon's visibility current. A
 * separate shake animation is offered for callers.
 */
package com.solrora.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.solrora.R;

public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	// 删除按钮的引用
	private Drawable clearIcon;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 获取EditText的DrawableRight,叉叉图标,假如没有设置我们就使用自己提供的默认图标
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.edit_cancel);
		}
		// Bounds must be set by hand because setClearIconVisible uses setCompoundDrawables, which
		// draws with the drawable's own bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());

		// 默认设置清除图标隐藏
		setClearIconVisible(false);

		// 设置焦点改变的监听
		setOnFocusChangeListener(this);

		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	/**
	 * 因为我们不能使用自带的清除键操作事件,所以自己重写清除键
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reads the current right drawable, so taps clear only while the icon is shown. Only x is
		// tested: with a width of 400, right padding of 16 and an icon 48 wide, x must lie
		// strictly between 336 and 384.
		if (getCompoundDrawables()[2] != null) {
			boolean tap = event.getAction() == MotionEvent.ACTION_UP
					&& (event.getX() > getWidth() - getPaddingRight() - clearIcon
							.getIntrinsicWidth())
					&& (event.getX() < ((getWidth() - getPaddingRight())));

			if (tap) {
				// Emptying the text triggers onTextChanged, which hides the icon; the event still
				// goes on to EditText.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 焦点变化时调用
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// On gaining focus, the icon shows only if there is already text.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		// Keeps the left, top and bottom drawables as they are.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 内容改变时调用，以刷新清楚图标显示
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 晃动动画
	 */
	public void shake() {
		setAnimation(createShakeAnimation(5));
	}

	public static Animation createShakeAnimation(int counts) {
		// Moves up to 10 px along x; CycleInterpolator swings it counts times over 1000 ms, so 5
		// gives five cycles of 200 ms each, from -10 to +10 px.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
