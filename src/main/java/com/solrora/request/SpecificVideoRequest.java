/*
 * Loads a page of training videos and posts a SpecificVideoModel tagged with the caller's type on
 * the default EventBus. sendRequest posts start and length, replacing a length of 0 with 10.
 * onSuccess turns each list entry into a SpecificTraingVideo holding its URL, banner and title.
 * onFailure posts a model with whatever code and msg the failure body carries. Both callbacks
 * dismiss the dialog created in the constructor, and logout cancels requests using requestContext.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.SpecificTraingVideo;
import com.solrora.mode.SpecificVideoModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class SpecificVideoRequest extends BaseRequest {
    public static String START_PARAM = "start";
    private String extra;
    /**
     * Holds the same context that is passed to super; it is used to create the dialog and by
     * logout.
     */
    Context requestContext;
    private ProgressDialog progressDialog;

    /**
     * length 0 stands for "use the default of 10"; type is copied into every posted model.
     */
    private int start,length;
    private int type;


    public SpecificVideoRequest(Context context,int start,int length,int type){
        super(context);
        requestContext = context;
         progressDialog = ProgressDialog.createDialog(requestContext);
        this.start = start;
        this.length = length;
        this.type = type;
    }


    @Override
    protected void beforeRequest() {

    }

    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(requestContext, true);
        }

    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("start",start);
        // The field itself is overwritten, so a repeated send also uses 10. For example, new
        // SpecificVideoRequest(ctx, 20, 0, t) sends start 20 and length 10.
        if(length==0) {
            length= 10;
        }
        params.put("length",length);
        httpClient.post(buildUrl("getSpecificVideos"), params, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        SpecificVideoModel specificVideoModel = new SpecificVideoModel();
        // If the failure body yields no object, code and msg stay unset, but the model is still
        // posted with its type.
        JSONObject jo = JSON.parseObject(responseString);
        specificVideoModel.setType(type);
        if (jo != null) {
            specificVideoModel.code = jo.getIntValue("code");
            specificVideoModel.msg = jo.getString("msg");

        }

        EventBus.getDefault().post(specificVideoModel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        JSONObject jo = JSONObject.parseObject(responseString);
        SpecificVideoModel model = new SpecificVideoModel();
        model.setType(type);
        // isSuccess is set for any parsed response; code holds the server's own result.
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");


        JSONObject data = jo.getJSONObject("data");
        // The post is inside this block, so a response without data produces no event at all,
        // unlike the failure path.
        if (data != null) {
            JSONArray jsonArray = data.getJSONArray("list");



            // A missing list still leads to a post, with no videos added.
            if (jsonArray != null) {

                int videoCount = jsonArray.size();
                int index = 0;
                for (index = 0; index < videoCount; index++) {
                    JSONObject videoObject = jsonArray.getJSONObject(index);

                    SpecificTraingVideo specificTraingVideo = new SpecificTraingVideo();


                    // Only keys that are present are copied; an absent key leaves that video field
                    // at its default.
                    if (videoObject.containsKey("videoUrl")) {
                        specificTraingVideo.setVideoUrl(videoObject.getString("videoUrl"));
                    }
                    if (videoObject.containsKey("videoBanner")) {
                        specificTraingVideo.setVideoBanner(videoObject.getString("videoBanner"));
                    }

                    if (videoObject.containsKey("videoTitle")) {
                        specificTraingVideo.setVideoTitle(videoObject.getString("videoTitle"));
                    }

                    model.getVideos().add(specificTraingVideo);

                }

            }
            EventBus.getDefault().post(model);
        }

    }


}
