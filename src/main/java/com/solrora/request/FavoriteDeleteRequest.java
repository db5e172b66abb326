/*
 * Deletes a saved favorite by posting its id to the URL keyed "main_me_mycollect_delete_url". A
 * progress dialog is shown in beforeRequest and dismissed in onResponse, and response handling is
 * given to a CollectDeleteProcess built with the same id.
 */
package com.solrora.request;

import android.content.Context;

import com.solrora.mode.FeatureFlags;
import com.solrora.request.process.CollectDeleteProcess;
import com.solrora.request.process.ResponseHandler;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

public class FavoriteDeleteRequest extends Request {

    private long favoriteId;
    private ProgressDialog progressDialog;

    public FavoriteDeleteRequest(Context context, long favoriteId) {
        super(context);
        this.favoriteId = favoriteId;
        // The dialog is created here so that beforeRequest and onResponse share one instance; both
        // check it for null before use.
        progressDialog = ProgressDialog.createDialog(context);
    }

    @Override
    protected void onResponse(FeatureFlags task) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    protected void beforeRequest() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected ResponseHandler createProcess() {
        return new CollectDeleteProcess(context, favoriteId);
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // The id goes under the key "favoriteid", alongside the base parameters from
        // buildDiseaseParams.
        params.put("favoriteid", favoriteId);
        httpClient.post(buildUrl("main_me_mycollect_delete_url"), params,
                this);
    }
}
