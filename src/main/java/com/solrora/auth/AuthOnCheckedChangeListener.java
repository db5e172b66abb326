/*
 * Check-change listener that requires login before a button can be checked. A check that triggers
 * a login redirect is reverted, while every other change reaches onAuthChecked.
 */
package com.solrora.auth;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * 带授权的动作监听器
 */
public abstract class AuthOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private Auth auth;
    private Context context;

    public AuthOnCheckedChangeListener(Context context) {
        this.context = context;
        this.auth = new Auth(context);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            if (auth.redirectToLoginIfNeeded()) { // 检查并重定向
                // Unchecking fires this listener again with isChecked false, so onAuthChecked
                // still receives the revert.
                buttonView.setChecked(false);
                return;
            }
        }

        // 继续执行特定操作
        onAuthChecked(buttonView, isChecked);
    }



    /**
     * 选中状态变化时的回调方法
     *
     * @param buttonView 状态变化的按钮
     * @param isChecked 是否选中
     */
    public abstract void onAuthChecked(CompoundButton buttonView, boolean isChecked);
}
