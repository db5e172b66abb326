/*
 * Extracts the login name, new password and verification code from the parameter map. It passes
 * them, with the inherited context, as separate arguments to a new ResetPasswordRequest, and the
 * map itself is not forwarded.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.ResetPasswordRequest;

import java.util.HashMap;

/**
 * 根据手机号重置密码
 */
public class FindPwdResetRequestProvider extends RequestProvider {

    public FindPwdResetRequestProvider(Context context) {
        super(context);
    }
    // 登录名
    public static final String loginNameKey = "loginName";
    // 修改后的新密码
    public static final String passwordKey = "password";
    // 验证码（手机短信服务获取的 )
    public static final String maskCodeKey = "maskCode";

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        // All three values are cast to String, so a missing key yields null and a non-String value
        // throws ClassCastException.
        String loginName = (String)params.get(loginNameKey);
        String password = (String)params.get(passwordKey);
        String maskCode = (String)params.get(maskCodeKey);
        return new ResetPasswordRequest(context, loginName, password, maskCode);
    }

}
