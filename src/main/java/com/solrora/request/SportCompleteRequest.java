/*
 * Requests the details for one sport sub-code from the legacy getCommpletSport endpoint and
 * publishes the reply as a SportCommpletModel on the default EventBus. The constructor creates a
 * progress dialog, which both callbacks dismiss. On success, code 0 sets isSuccess, and every
 * field present in data is copied: cup type and image, anhelation and exhaustion standards, spo2,
 * sport type and completion count. Failure posts a model with isSuccess false.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SportCommpletModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class SportCompleteRequest extends BaseRequest {

    private String sportSubCode;

    private ProgressDialog progressDialog;

    private int unusedCode;

    private String unusedText;

    public SportCompleteRequest(Context context, String sportSubCode) {
        super(context);
        progressDialog = ProgressDialog.createDialog(context);
        this.sportSubCode = sportSubCode;
    }

    @Override
    protected void sendRequest() {
        // The phone parameters plus sportsubcode are the whole request body.
        RequestParams params = buildPhoneParams();
        params.put("sportsubcode", sportSubCode);
        httpClient.post(buildLegacyUrl("getCommpletSport"), params, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        SportCommpletModel model = new SportCommpletModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        SportCommpletModel model = new SportCommpletModel();
        JSONObject jo = JSON.parseObject(responseString);
        // The post below sits outside this check, so a body that parses to nothing still posts a
        // model with no code or msg.
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            if (model.code == 0) {
                model.isSuccess = true;
            }
            // For a null data object the model carries only code, msg and possibly isSuccess.
            JSONObject data = jo.getJSONObject("data");
            if (data != null) {
                if (data.containsKey("sportsubcode")) {
                    model.setSportsubcode(data.getString("sportsubcode"));
                }
                if (data.containsKey("cuptype")) {
                    // cuptype is read as an int, so a JSON null stored under the key becomes 0.
                    model.setCuptype(data.getIntValue("cuptype"));
                }
                if (data.containsKey("cupimage")) {
                    model.setCupimage(data.getString("cupimage"));
                }
                if (data.containsKey("anhelationstandard")) {
                    model.setAnhelationstandard(data.getString("anhelationstandard"));
                }
                if (data.containsKey("spo2")) {
                    model.setSpo2(data.getString("spo2"));
                }
                if (data.containsKey("exhaustionstandard")) {
                    model.setExhaustionstandard(data.getString("exhaustionstandard"));
                }
                if (data.containsKey("sporttype")) {
                    model.setSporttype(data.getString("sporttype"));
                }
                if (data.containsKey("completecount")) {
                    model.setCompletecount(data.getString("completecount"));
                }
                if (data.containsKey("spo2")) {
                    model.setSpo2(data.getString("spo2"));
                }
            }
        }
        EventBus.getDefault().post(model);
    }

    /**
     * Cancels the client's requests for this context, with mayInterruptIfRunning set to true; it
     * does nothing if the client is null.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }
}
