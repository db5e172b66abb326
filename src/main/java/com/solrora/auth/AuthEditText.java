/*
 * Text field that checks login state every time it loses focus and opens the login screen when no
 * user id is stored. The check lives in a focus listener registered by the constructor, so it
 * stops working if other code later calls setOnFocusChangeListener on this field, which replaces
 * the listener.
 */
package com.solrora.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带有用户验证与重定向的输入框
 */
public class AuthEditText extends EditText {
    private Auth auth;
    private Context context;

    public AuthEditText(Context context, AttributeSet attrs) {
        super(context, attrs); // 调用父类构造函数，创建 EditText
        this.context = context;
        this.auth = new Auth(context); // 创建 Auth 实例
        setupFocusCheck(); // 设置焦点检查
    }

    /**
     * 设置焦点变化监听器
     */
    private void setupFocusCheck() {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            /**
             * 焦点变化时的回调
             * @param v 相关的 EditText
             * @param hasFocus 是否获取焦点
             */
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                // 如果失去焦点，则检查用户授权
                if (!hasFocus) {
                    boolean isRedirected = auth.redirectToLoginIfNeeded(); // 检查并重定向
                    if (isRedirected) {
                        return; // 如果需要重定向，则直接返回
                    }
                }
            }
        });
    }
}
