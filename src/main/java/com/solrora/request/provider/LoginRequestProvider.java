/*
 * Extracts the login name, password and an isRegist flag from the parameter map and passes them as
 * separate arguments to a new LoginRequest.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.LoginRequest;

import java.util.HashMap;

public class LoginRequestProvider extends RequestProvider {

    public LoginRequestProvider(Context context) {
        super(context);
    }
    public static final String loginNameKey = "loginName";
    public static final String passwordKey = "password";
    public static final String isRegistKey = "isRegist";

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        String loginName = (String)params.get(loginNameKey);
        String password = (String)params.get(passwordKey);
        // This is a boxed Boolean, so a caller that omits isRegist passes null rather than false.
        // A non-Boolean value throws ClassCastException.
        Boolean isRegist = (Boolean)params.get(isRegistKey);
        return new LoginRequest(context, loginName, password,isRegist);
    }
}
