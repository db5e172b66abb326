package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.ConsultRecord;
import com.solrora.mode.OnlineConsultServersModel;
import com.solrora.mode.SearchOnlineConsultModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

/**
 * Fetches one page of online consultation records and posts the parsed result on the event bus;
 * startIndex is the offset of the first record asked for.
 */
public class OnlineConsultListRequest extends BaseRequest {
    private int startIndex;

    public OnlineConsultListRequest(Context context, int startIndex) {
        super(context);
        this.startIndex = startIndex;

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        super.onSuccess(statusCode, headers, result);
        // A body that is not JSON, or is empty, leaves object null and the next read throws, so no
        // event is posted.
        JSONObject object = JSONObject.parseObject(result);
        OnlineConsultServersModel model = new OnlineConsultServersModel();
        // isRefresh is set on every response, including ones with a nonzero code.
        model.isRefresh = true;
        model.code = object.getIntValue("code");
        model.msg = object.getString("msg");
        JSONObject dataObject = object.getJSONObject("data");
        // The list is only read when code is 0; any other code still posts the model with
        // isSuccess left at its default.
        if (model.code == 0) {
            model.isSuccess = true;
            if (dataObject != null) {
                JSONArray listArray = dataObject.getJSONArray("list");
                List<ConsultRecord> servers = new ArrayList<ConsultRecord>();
                if (listArray != null) {
                    int listArrayLength = listArray.size();
                    for (int i = 0; i < listArrayLength; i++) {
                        ConsultRecord server = new ConsultRecord();
                        JSONObject serversJSONObject = listArray.getJSONObject(i);

                        // Each key is copied only when present, so a record missing a key keeps
                        // the ConsultRecord default for that field rather than a null or zero from
                        // the parser.
                        if (serversJSONObject.containsKey("onlineaskid")) {
                            long onlineaskid = serversJSONObject.getLongValue("onlineaskid");
                            server.setRecordId(onlineaskid);
                        }
                        if (serversJSONObject.containsKey("surplustime")) {
                            long surplustime = serversJSONObject.getLongValue("surplustime");
                            server.setCreateTime(surplustime);
                        }
                        if (serversJSONObject.containsKey("onlineaskappraise")) {
                            String onlineaskappraise = serversJSONObject.getString("onlineaskappraise");
                            server.setType(onlineaskappraise);
                        }
                        if (serversJSONObject.containsKey("onlineaskreply")) {
                            String onlineaskreply = serversJSONObject.getString("onlineaskreply");
                            server.setStatus(onlineaskreply);
                        }

                        if (serversJSONObject.containsKey("doctorname")) {
                            String doctorName = serversJSONObject.getString("doctorname");
                            server.setDoctorName(doctorName);
                        }
                        if (serversJSONObject.containsKey("doctorimageurl")) {
                            // The image value is passed through CommonUtils.toAbsoluteUrl before
                            // it is stored, unlike the other string fields.
                            String doctorPhoto = CommonUtils.toAbsoluteUrl(serversJSONObject.getString("doctorimageurl"));
                            server.setHospital(doctorPhoto);
                        }
                        if (serversJSONObject.containsKey("doctorposition")) {
                            String doctorposition = serversJSONObject.getString("doctorposition");
                            server.setAttachment(doctorposition);
                        }
                        if (serversJSONObject.containsKey("doctorsex")) {
                            String doctorsex = serversJSONObject.getString("doctorsex");
                            server.setDepartment(doctorsex);
                        }
                        if (serversJSONObject.containsKey("appraisetype")) {
                            String appraisetype = serversJSONObject.getString("appraisetype");
                            server.setContent(appraisetype);
                        }
                        if (serversJSONObject.containsKey("onlinecreattime")) {
                            String onlinecreattime = serversJSONObject.getString("onlinecreattime");
                            server.setPatientName(onlinecreattime);
                        }
                        if (serversJSONObject.containsKey("groupid")) {
                            String groupid = serversJSONObject.getString("groupid");
                            server.setTitle(groupid);
                        }
                        if (serversJSONObject.containsKey("servicecontent")) {
                            String servicecontent = serversJSONObject.getString("servicecontent");
                            server.setRemark(servicecontent);
                        }
                        if (serversJSONObject.containsKey("wendaStatus")) {
                            String wendaStatus = serversJSONObject.getString("wendaStatus");
                            server.setQuestion(wendaStatus);
                        }
                        if (serversJSONObject.containsKey("content")) {
                            String content = serversJSONObject.getString("content");
                            server.setReason(content);
                        }
                        if (serversJSONObject.containsKey("infoid")) {
                            int infoid = serversJSONObject.getIntValue("infoid");
                            server.setLevel(infoid);
                        }
                        if (serversJSONObject.containsKey("wendatime")) {
                            String wendatime = serversJSONObject.getString("wendatime");
                            server.setAnswer(wendatime);
                        }

                        servers.add(server);
                    }
                    // Services are only set when the list array exists; an empty array sets an
                    // empty list, a missing one leaves services unset.
                    model.setServices(servers);
                }
            }
        }
        // Posted whether or not the code was 0, so subscribers must check isSuccess or code.
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
        super.onFailure(statusCode, headers, result, throwable);
        // Failure posts a SearchOnlineConsultModel, not an OnlineConsultServersModel, so
        // subscribers to the success type see nothing on failure.
        EventBus.getDefault().post(new SearchOnlineConsultModel());
    }

    @Override
    protected void beforeRequest() {
        super.beforeRequest();
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("start", startIndex);
        // Page size is fixed at 10; callers advance startIndex by that amount to page.
        params.put("length", 10);
        httpClient.post(buildUrl("/clientapi/onlineask/getonlineasklist.page"), params, this);
    }

}
