/*
 * Loads the replies for one question-and-answer item, chosen by infoId, and publishes them as a
 * MyAskAnswerReplyModel on the default EventBus. A good reply is parsed into MyAskReply objects,
 * which are also written to the MyAskService store. A failed request reads back what that store
 * holds for infoId instead, so subscribers still get the last saved replies, marked with isSuccess
 * false.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MyAskReply;
import com.solrora.dao.service.MyAskService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.MyAskAnswerReplyModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

public class AskAnswerReplyRequest extends BaseRequest {

    private long infoId;
    /**
     * Looked up once from ServiceLocator in the constructor. onSuccess uses it to save replies and
     * onFailure uses it to load them.
     */
    private MyAskService replyDao;
    
    public AskAnswerReplyRequest(Context context, long infoId) {
        super(context);
        this.infoId = infoId;
        replyDao = (MyAskService) ServiceLocator.getInstance().getService(MyAskService.class);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        MyAskAnswerReplyModel model = new MyAskAnswerReplyModel();
        // The cast needs loadReplies to return an ArrayList at run time.
        model.replies = (ArrayList<MyAskReply>) replyDao.loadReplies(infoId);
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject object = JSONObject.parseObject(responseString);
        MyAskAnswerReplyModel model = new MyAskAnswerReplyModel();
        model.isSuccess = true;
        model.code=object.getIntValue("code");
        model.msg=object.getString("msg");
        JSONObject data=object.getJSONObject("data");
        // No event is posted when the body has no "data" object, so subscribers hear nothing for
        // such a reply.
        if(data!=null){
            ArrayList<MyAskReply> replies=new ArrayList<>();
            JSONArray array=data.getJSONArray("list");
            for(int j=0;j<array.size();j++){
                JSONObject jo=array.getJSONObject(j);
                MyAskReply reply=new MyAskReply();
                // Each reply is tagged with infoId, so stored replies stay tied to the item they
                // were fetched for.
                reply.setAskAswerIdForReply(infoId);
                reply.setContent(jo.getString("content"));
                reply.setDateTime(jo.getString("createtime"));
                reply.setId(jo.getLongValue("id"));
                reply.setType(jo.getString("type"));
                reply.setUsercode(jo.getString("usercode"));
                reply.setUsername(jo.getString("username"));
                String url=jo.getString("pImageUrl");
                // Paths that are not recognised as URLs are made absolute with
                // CommonUtils.toAbsoluteUrl; full URLs are kept as they are.
                if(!CommonUtils.StringUtils.isUrl(url)){
                    url=CommonUtils.toAbsoluteUrl(url);
                }
                reply.setUserPhoto(url);
                replies.add(reply);
            }
            // An empty list is neither saved nor set on the model, so model.replies keeps its
            // initial value while the event is still posted.
            if(replies.size()>0){
                model.replies = replies;
                replyDao.saveReplies(replies);
            }
            EventBus.getDefault().post(model);
        }
    }

    /**
     * Cancels every request the client holds for this context, and allows running ones to be
     * interrupted.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        // The current calendar year is read at send time and sent with each call.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        RequestParams params = buildDiseaseParams();
        params.put("year", year);
        params.put("infoid", infoId);
        httpClient.post(buildUrl("main_circle_askanswer_reply_url"), params, this);
    }

}
