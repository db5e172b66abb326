/*
 * Fetches one page of online consultation records and posts it as an OnlineConsultServersModel on
 * the default EventBus. sendRequest posts the start index with a fixed page length of 10.
 * onSuccess copies code and msg, and for code 0 builds one ConsultRecord per element of data.list,
 * copying each JSON key only when it is present. A failure posts an empty SearchOnlineConsultModel
 * instead, and no progress dialog is involved.
 */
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

public class OnlineConsultListRequest extends BaseRequest {
    /**
     * Offset sent as the start parameter. The page size is fixed at 10 in sendRequest.
     */
    private int startIndex;

    public OnlineConsultListRequest(Context context, int startIndex) {
        super(context);
        this.startIndex = startIndex;

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        super.onSuccess(statusCode, headers, result);
        JSONObject object = JSONObject.parseObject(result);
        OnlineConsultServersModel model = new OnlineConsultServersModel();
        // isRefresh is true on every model posted from here, whatever the startIndex or code.
        model.isRefresh = true;
        model.code = object.getIntValue("code");
        model.msg = object.getString("msg");
        JSONObject dataObject = object.getJSONObject("data");
        // A non-zero code still posts the model, carrying code and msg, with isSuccess left at its
        // default and no records.
        if (model.code == 0) {
            model.isSuccess = true;
            if (dataObject != null) {
                JSONArray listArray = dataObject.getJSONArray("list");
                List<ConsultRecord> records = new ArrayList<ConsultRecord>();
                // setServices is called only when data.list exists. An empty array sets an empty
                // list, while a missing list or data leaves services at the model's default.
                if (listArray != null) {
                    int listArrayLength = listArray.size();
                    for (int i = 0; i < listArrayLength; i++) {
                        ConsultRecord record = new ConsultRecord();
                        JSONObject recordObject = listArray.getJSONObject(i);

                        // containsKey guards each copy, so an absent key leaves the record's
                        // default. A key that is present with a null value still passes:
                        // getLongValue and getIntValue then give 0, and getString gives null.
                        if (recordObject.containsKey("onlineaskid")) {
                            long onlineaskid = recordObject.getLongValue("onlineaskid");
                            record.setRecordId(onlineaskid);
                        }
                        // Most keys go into setters with different names, for example surplustime
                        // into setCreateTime, doctorsex into setDepartment and onlinecreattime
                        // into setPatientName. Anyone reading ConsultRecord must follow these
                        // pairings.
                        if (recordObject.containsKey("surplustime")) {
                            long surplustime = recordObject.getLongValue("surplustime");
                            record.setCreateTime(surplustime);
                        }
                        if (recordObject.containsKey("onlineaskappraise")) {
                            String onlineaskappraise = recordObject.getString("onlineaskappraise");
                            record.setType(onlineaskappraise);
                        }
                        if (recordObject.containsKey("onlineaskreply")) {
                            String onlineaskreply = recordObject.getString("onlineaskreply");
                            record.setStatus(onlineaskreply);
                        }

                        if (recordObject.containsKey("doctorname")) {
                            String doctorName = recordObject.getString("doctorname");
                            record.setDoctorName(doctorName);
                        }
                        if (recordObject.containsKey("doctorimageurl")) {
                            // The image value is passed through CommonUtils.toAbsoluteUrl before
                            // it is stored, unlike the other string fields.
                            String doctorPhoto = CommonUtils.toAbsoluteUrl(recordObject.getString("doctorimageurl"));
                            record.setHospital(doctorPhoto);
                        }
                        if (recordObject.containsKey("doctorposition")) {
                            String doctorposition = recordObject.getString("doctorposition");
                            record.setAttachment(doctorposition);
                        }
                        if (recordObject.containsKey("doctorsex")) {
                            String doctorsex = recordObject.getString("doctorsex");
                            record.setDepartment(doctorsex);
                        }
                        if (recordObject.containsKey("appraisetype")) {
                            String appraisetype = recordObject.getString("appraisetype");
                            record.setContent(appraisetype);
                        }
                        if (recordObject.containsKey("onlinecreattime")) {
                            String onlinecreattime = recordObject.getString("onlinecreattime");
                            record.setPatientName(onlinecreattime);
                        }
                        if (recordObject.containsKey("groupid")) {
                            String groupid = recordObject.getString("groupid");
                            record.setTitle(groupid);
                        }
                        if (recordObject.containsKey("servicecontent")) {
                            String servicecontent = recordObject.getString("servicecontent");
                            record.setRemark(servicecontent);
                        }
                        if (recordObject.containsKey("wendaStatus")) {
                            String wendaStatus = recordObject.getString("wendaStatus");
                            record.setQuestion(wendaStatus);
                        }
                        if (recordObject.containsKey("content")) {
                            String content = recordObject.getString("content");
                            record.setReason(content);
                        }
                        if (recordObject.containsKey("infoid")) {
                            // infoid is read as an int, while onlineaskid and surplustime above
                            // are read as longs.
                            int infoid = recordObject.getIntValue("infoid");
                            record.setLevel(infoid);
                        }
                        if (recordObject.containsKey("wendatime")) {
                            String wendatime = recordObject.getString("wendatime");
                            record.setAnswer(wendatime);
                        }

                        // Every element that is a JSON object yields one record, even one that has
                        // none of the keys.
                        records.add(record);
                    }
                    model.setServices(records);
                }
            }
        }
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
        super.onFailure(statusCode, headers, result, throwable);
        // The event type here differs from the OnlineConsultServersModel posted on success, so
        // only subscribers to SearchOnlineConsultModel are notified. No code or msg is filled in.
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
        params.put("length", 10);
        httpClient.post(buildUrl("/clientapi/onlineask/getonlineasklist.page"), params, this);
    }

}
