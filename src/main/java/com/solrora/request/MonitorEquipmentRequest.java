/*
 * Loads the list of monitoring devices for one device type and posts it as a MonitorEquipmentModel
 * on the default EventBus. The progress dialog is shown only when keyword is empty, and both
 * callbacks dismiss it. A success copies code, msg and each list entry into the model. A failure
 * posts a model that carries code and msg only when the error body parses as JSON.
 */
package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.MonitorEquipmentModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MonitorEquipmentRequest extends BaseRequest {

    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";
    /**
     * Used only to decide whether beforeRequest shows the dialog; it is never sent.
     */
    private String keyword;
    private String deviceType;
    private ProgressDialog progressDialog;
    Context mContext;

    public MonitorEquipmentRequest(Context context, String keyword, String deviceType) {
        super(context);
        this.mContext = context;
        progressDialog = ProgressDialog.createDialog(mContext);
        this.keyword = keyword;
        this.deviceType = deviceType;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // isSuccess is not set here, so it keeps the model's initial value; code and msg stay at
        // their defaults when the body is not a JSON object.
        MonitorEquipmentModel result = new MonitorEquipmentModel();
        JSONObject object = JSON.parseObject(responseString);
        if (object != null) {
            result.code = object.getIntValue("code");
            result.msg = object.getString("msg");
        }
        EventBus.getDefault().post(result);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject object = JSONObject.parseObject(responseString);
        MonitorEquipmentModel model = new MonitorEquipmentModel();
        // isSuccess is true for every HTTP success, whatever the code, so subscribers must check
        // code to tell whether the server accepted the call.
        model.isSuccess = true;
        model.code=object.getIntValue("code");
        model.msg=object.getString("msg");
        JSONObject data = object.getJSONObject("data");
        // No event is posted without a "data" object. A data object without "list" still posts a
        // model with an empty list.
        if (data != null) {
            JSONArray list = data.getJSONArray("list");
            if (list != null) {
                for (int j = 0, size = list.size(); j < size; j++) {
                    JSONObject jo = list.getJSONObject(j);
                    MonitorEquipmentData equipmentData=new MonitorEquipmentData();
                    // Each field is copied only when its key is present, and absent keys leave
                    // MonitorEquipmentData at its defaults. Image and page URLs are stored as
                    // given, without being made absolute.
                    if(jo.containsKey("monitorcode")){
                        equipmentData.setMonitorcode(jo.getString("monitorcode"));
                    }
                    if(jo.containsKey("deviceimageurl")){
                        equipmentData.setDeviceimageurl(jo.getString("deviceimageurl"));
                    }
                    if(jo.containsKey("devicename")){
                        equipmentData.setDevicename(jo.getString("devicename"));
                    }
                    if(jo.containsKey("devicecode")){
                        equipmentData.setDevicecode(jo.getString("devicecode"));
                    }
                    if(jo.containsKey("medicinename")){
                        equipmentData.setMedicinename(jo.getString("medicinename"));
                    }
                    if(jo.containsKey("bindtype")){
                        equipmentData.setBindtype(jo.getString("bindtype"));
                    }
                    if(jo.containsKey("bluetoothname")){
                        equipmentData.setBluetoothname(jo.getString("bluetoothname"));
                    }
                    if(jo.containsKey("medicinecode")){
                        equipmentData.setMedicinecode(jo.getString("medicinecode"));
                    }
                    if(jo.containsKey("htmlurl")){
                        equipmentData.setHtmlurl(jo.getString("htmlurl"));
                    }
                    if(jo.containsKey("tobuyurl")){
                        equipmentData.setTobuyurl(jo.getString("tobuyurl"));
                    }
                    if(jo.containsKey("devicetype"))
                        equipmentData.setDevicetype(jo.getString("devicetype"));
                    // Appended to model.list, which must already exist when the model is
                    // constructed.
                    model.list.add(equipmentData);
                }
            }
            EventBus.getDefault().post(model);
        }
    }

    @Override
    protected void beforeRequest() {
        // TextUtils.isEmpty is true for null or "": keyword null shows the dialog, while keyword
        // "abc" runs with no dialog, though the callbacks still call dismiss.
        if (progressDialog != null && TextUtils.isEmpty(keyword)) {
            progressDialog.show();
        }
    }

    /**
     * Cancels every request the client holds for mContext, with interruption allowed.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // Only devicetype is added to the base params from buildDiseaseParams.
        params.put("devicetype", deviceType);
        httpClient.post(buildUrl("getMonitorEquipment"), params, this);
    }

}
