/*
 * Base click listener that runs the subclass's onAuthClick only for a logged-in user; otherwise
 * the click opens the login screen instead.
 */
package com.solrora.auth;

import android.content.Context;
import android.view.View;


public abstract class AuthOnClickListener implements View.OnClickListener{
    private Auth  auth;
    private Context context;
    public AuthOnClickListener(Context context) {
        this.context=context;
        this.auth  = new Auth(context);
    }

    @Override
    public void onClick(View v) {
        // 在执行点击操作前检查用户授权
        boolean isRedirected = auth.redirectToLoginIfNeeded(); // 检查并重定向
        // The redirect replaces the click action, so onAuthClick never runs while no user is
        // logged in.
        if (isRedirected) {
            return; // 如果需要重定向，则直接返回
        }
        // 继续执行特定点击操作
        onAuthClick(v);
    }

        /**
         * 点击事件发生时的回调方法
         *
         * @param v 被点击的视图
         */
    protected abstract void onAuthClick(View v);
}
