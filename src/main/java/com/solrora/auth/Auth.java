/*
 * Treats a user as logged in when the session user id is non-empty, and otherwise starts
 * LoginActivity from the stored context. Callers use the boolean from redirectToLoginIfNeeded to
 * decide whether to carry on with their own action.
 */
package com.solrora.auth;

import android.content.Context;
import android.content.Intent;

import com.solrora.activity.LoginActivity;
import com.solrora.util.CommonUtils;

/**
 * 功能：执行用户认证检查，并用于阻止未授权用户访问应用程序的敏感区域，相当于重定向至登录界面。
 */
public class Auth {
    private Context context;

    // 传入组件上下文，用于启动新的 Intent
    public Auth(Context context) {
        this.context = context;
    }

    /**
     * 检查用户是否已登录
     *
     * @return 如果已登录返回 true，否则返回 false
     */
    public boolean isLoggedIn() {
        String userId = UserSession.getUserId();
        return !CommonUtils.StringUtils.isEmpty(userId);
    }

    /**
     * 如果用户未登录，则重定向到登录页面
     *
     * @return 如果重定向返回 true，否则返回 false
     */
    public boolean redirectToLoginIfNeeded() {
        if (!isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return true;
        }
        // False means the user is logged in and the caller may proceed.
        return false;
    }
}
