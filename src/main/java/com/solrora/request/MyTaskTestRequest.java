/*
 * Fetches the test questions of one task detail and posts them on EventBus as a MyTaskTestModel.
 * sendRequest sends the taskdetailid given to the constructor and tags the call with the context,
 * so cancelRequest can abort it through the client. onSuccess copies code, msg, count and each
 * entry of data.list, in list order, into MyTaskTest objects. onFailure posts an empty model with
 * isSuccess false.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MyTaskTest;
import com.solrora.mode.MyTaskTestModel;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class MyTaskTestRequest extends BaseRequest {
    private long taskDetailId;
    public MyTaskTestRequest(Context context,long id) {
        super(context);
        taskDetailId=id;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        JSONObject object = JSONObject.parseObject(responseString);
        MyTaskTestModel model=new MyTaskTestModel();
        // isSuccess is set to true for any successful HTTP response before code is read, so a
        // non-zero code still arrives as a success.
        model.isSuccess=true;

        model.code=object.getInteger("code");
        model.msg=object.getString("msg");
        model.count=object.getInteger("count");

        // A missing data object or list leaves myTaskTests empty, and the model is posted either
        // way.
        JSONObject data=object.getJSONObject("data");
        if(data!=null) {
            if (data.getJSONArray("list") != null) {
                JSONArray array = data.getJSONArray("list");
                for (int j=0;j<array.size();j++){
                    JSONObject objectItem=array.getJSONObject(j);
                    // Each list item maps field by field onto a MyTaskTest; getString yields null
                    // for a string field that is absent.
                    MyTaskTest test=new MyTaskTest();
                    test.setImgurl(objectItem.getString("imgurl"));
                    test.setImglink(objectItem.getString("imglink"));
                    test.setRightanswerdes(objectItem.getString("rightanswerdes"));
                    test.setTaskdetailid(objectItem.getInteger("taskdetailid"));
                    test.setTestid(objectItem.getInteger("testid"));
                    test.setTitle(objectItem.getString("title"));
                    test.setRightanswer(objectItem.getString("rightanswer"));
                    test.setSelecta(objectItem.getString("selecta"));
                    test.setSelectb(objectItem.getString("selectb"));
                    test.setSelectc(objectItem.getString("selectc"));
                    test.setSelectd(objectItem.getString("selectd"));
                    model.myTaskTests.add(test);
                }
            }
        }

        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        MyTaskTestModel model=new MyTaskTestModel();
        model.isSuccess=false;
        EventBus.getDefault().post(model);
    }
    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("taskdetailid", taskDetailId);
        // Passing context as the first argument tags the request, so cancelRequests(context, true)
        // in cancelRequest can find it.
        httpClient.post(context, buildUrl("my_task_test"), params, this);
    }
    public void cancelRequest() {
        if (httpClient != null) {
            // The true argument lets requests that are already running be interrupted as well as
            // queued ones.
            httpClient.cancelRequests(context, true);
        }
    }
}
