/*
 * Pulls the old and new password strings out of the parameter map. It passes them, with the
 * inherited context, as separate arguments to a new EditPasswordRequest, and the map itself is
 * dropped.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.EditPasswordRequest;

import java.util.HashMap;

public class EditPwdRequestProvider extends  RequestProvider {
    public static final String oldPasswordKey = "oldPassword";
    public static final String newPasswordKey = "newPassword";

    public EditPwdRequestProvider(Context context) {
        super(context);
    }

    @Override
    public Request createRequest(HashMap<String, Object> params) {
        // An absent key passes null to the request, and a non-String value throws
        // ClassCastException.
        String oldPassword = (String)params.get(oldPasswordKey);
        String newPassword = (String)params.get(newPasswordKey);
        return new EditPasswordRequest(context, oldPassword, newPassword);
    }
}
