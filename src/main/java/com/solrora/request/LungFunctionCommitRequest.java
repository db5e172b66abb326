/*
 * Uploads one lung-function measurement. sendRequest copies seven values from the map given to the
 * constructor into the request under the same keys: measured PEF, FEV1 and FVC, their three
 * percentages and the ratio. The callbacks only defer to BaseRequest, and no event is posted by
 * this class.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/*
 *测请求上传lung功能
 */
public class LungFunctionCommitRequest extends BaseRequest {

    public static String forumIdKey = "forumid";
    /**
     * Keys must match those read in sendRequest; a missing key gives null from get, and that null
     * is passed on to params.put.
     */
    private HashMap<String, Object> measureParams;
    private ProgressDialog progressDialog;
    private String title;
    Context mContext;
    private long lastTime=0;

    public LungFunctionCommitRequest(Context context,HashMap params) {
        super(context);
        this.mContext = context;
        progressDialog = ProgressDialog.createDialog(mContext);
        measureParams=params;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
    }

    @Override
    protected void beforeRequest() {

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
        params.put("measuredpef", measureParams.get("measuredpef"));
        params.put("measuredfev1", measureParams.get("measuredfev1"));
        params.put("measuredfvc", measureParams.get("measuredfvc"));
        params.put("pefpercent", measureParams.get("pefpercent"));
        params.put("fev1percent", measureParams.get("fev1percent"));
        params.put("fvcpercent", measureParams.get("fvcpercent"));
        params.put("ratio", measureParams.get("ratio"));
        httpClient.post(buildUrl("lung_funcation_commit_url"), params, this);
    }

}
