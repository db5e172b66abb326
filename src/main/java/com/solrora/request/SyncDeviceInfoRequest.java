/*
 * Reports one device's usage to the server and posts the returned usage summary on EventBus as a
 * SyncDeviceInfoModel. sendRequest forwards five values from the caller's map and tags the call
 * with the context, so cancel can abort it. onSuccess copies code, msg and the optional time,
 * surpluscount and monthusecount fields, and sets isSuccess only when code is 0. onFailure posts a
 * model with isSuccess false and no other data.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SyncDeviceInfoModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class SyncDeviceInfoRequest extends BaseRequest {
    public SyncDeviceInfoRequest(Context context, HashMap<String, Object> map) {
        super(context);
        paramMap = map;
    }

    private HashMap<String ,Object> paramMap;
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        SyncDeviceInfoModel model=new SyncDeviceInfoModel();

        JSONObject object=JSON.parseObject(responseString);
        model.code =object.getIntValue("code");
        model.msg=object.getString("msg");

        JSONObject data=object.getJSONObject("data");

        if(data!=null){

            // Each data field is copied only when present, so absent ones keep the model's
            // defaults.
            if(data.containsKey("time")){
                model.setTime(data.getString("time"));
            }

            if(data.containsKey("surpluscount")){
                model.setSurpluscount(data.getIntValue("surpluscount"));
            }

            if(data.containsKey("monthusecount")){
                model.setMonthusecount(data.getIntValue("monthusecount"));
            }

        }

        // getIntValue returns 0 when code is missing, so a response without a code is treated as a
        // success here.
        if(model.code ==0){
            model.isSuccess=true;

        }

        EventBus.getDefault().post(model);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        SyncDeviceInfoModel model=new SyncDeviceInfoModel();

        JSONObject object=JSON.parseObject(responseString);

        // The failure model carries only isSuccess false; no code or msg is copied from the body.
        model.isSuccess=false;

        EventBus.getDefault().post(model);


    }

    @Override
    public void cancel() {
        super.cancel();
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // The map keys and the parameter names are identical, and each value is forwarded as it is
        // found in the map.
        params.put("monitorcode", paramMap.get("monitorcode"));
        params.put("devicecode", paramMap.get("devicecode"));
        params.put("usetime", paramMap.get("usetime"));
        params.put("usecount", paramMap.get("usecount"));
        params.put("medicinename", paramMap.get("medicinename"));
        httpClient.post(context, buildUrl("syncDeviceInfo"), params, this);
    }
}
