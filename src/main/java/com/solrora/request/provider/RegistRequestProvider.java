/*
 * Extracts the login name, password and nickname from the parameter map and passes them, plus an
 * invitation code, as separate arguments to a new RegistRequest.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.RegistRequest;

import java.util.HashMap;

public class RegistRequestProvider extends RequestProvider {

    public RegistRequestProvider(Context context) {
        super(context);
    }
    public static final String loginNameKey = "loginName";
    public static final String passwordKey  = "password";
    public static final String nicknameKey = "nickname";

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        String loginName = (String)params.get(loginNameKey);
        String password = (String)params.get(passwordKey);
        String nickname = (String)params.get(nicknameKey);
        // The invitation code is read with the literal key invitationcode, which has no constant
        // here, and omitting it passes null.
        return new RegistRequest(context, loginName, password, nickname,(String)params.get("invitationcode"));
    }
}
