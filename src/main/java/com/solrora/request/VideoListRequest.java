/*
 * Requests the user's task video list, sending the session user id as usercode. The response goes
 * to a TaskVideoProcess built with the pullType from the caller's map.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.auth.UserSession;
import com.solrora.request.process.ResponseHandler;
import com.solrora.request.process.TaskVideoProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class VideoListRequest extends Request {
    private String pullType;

    public VideoListRequest(Context context, HashMap<String, Object> map) {

        super(context);
        // pullType is cast to String and handed unchanged to the process; a missing entry is
        // passed on as null.
        pullType = (String) map.get("pullType");
    }


    @Override
    protected ResponseHandler createProcess() {

        return new TaskVideoProcess(context, pullType);
    }

    @Override
    protected void sendRequest() {

        RequestParams params = buildDiseaseParams();
        params.put("usercode", UserSession.getUserId());

        httpClient.post(buildUrl("video_list_url"), params, this);
    }
}
