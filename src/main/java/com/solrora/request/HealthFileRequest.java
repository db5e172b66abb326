/*
 * Loads one page of health-file entries for the signed-in user, filtered by a type, and publishes
 * the result as a HealthFileModel on the default EventBus. sendRequest sends the user id from
 * UserSession, the type and start index from the filter map, and a page size of 10. onSuccess
 * walks data.list and maps each element's time, symptom, peak-flow, test, treatment, attack-record
 * and medicine fields onto a HealthFileEntry. onFailure publishes a model flagged unsuccessful.
 * Both events carry the requested type.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.HealthFileModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class HealthFileRequest extends BaseRequest {

    /**
     * Must map "type" and "index" to Integer values. sendRequest unboxes both, so a missing key or
     * a value of another type throws before anything is sent.
     */
    private HashMap<String, Object> filters;

    public HealthFileRequest(Context context, HashMap<String, Object> filters) {
        super(context);
        this.filters = filters;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        HealthFileModel model = new HealthFileModel();
        // The type is copied onto the success and failure models alike, which lets a subscriber
        // match each reply with the type that was requested.
        model.type = (Integer) filters.get("type");
        JSONObject root = JSONObject.parseObject(response);
        if (root != null) {

            model.code = root.getIntValue("code");
            model.msg = root.getString("msg");
            // "data" may be absent. Then no entries are added, but the model is still posted.
            JSONObject data = root.getJSONObject("data");
            if (data != null && data.containsKey("list")) {
                JSONArray list = data.getJSONArray("list");
                // One entry per list element, appended to model.data.entries in the order the
                // server sent them.
                for (int i = 0; i < list.size(); i++) {
                    HealthFileModel.HealthFileData.HealthFileEntry entry = new HealthFileModel.HealthFileData.HealthFileEntry();
                    JSONObject entryJson = list.getJSONObject(i);

                    if (entryJson.containsKey("time")) {
                        entry.date = entryJson.getString("time");
                    }
                    if (entryJson.containsKey("symptom")) {
                        entry.name = entryJson.getString("symptom");
                    }
                    if (entryJson.containsKey("PEF")) {
                        JSONObject jsonPEFCount = entryJson.getJSONObject("PEF");

                        if (jsonPEFCount.containsKey("morning")) {
                            entry.counts.morningPeakFlow = jsonPEFCount.getInteger("morning");
                        }
                        // The "night" reading is stored as eveningPeakFlow.
                        if (jsonPEFCount.containsKey("night")) {
                            entry.counts.eveningPeakFlow = jsonPEFCount.getInteger("night");
                        }
                    }

                    // The uppercase FEV1 and FVC under "asthmatest" feed entry.range, while the
                    // lowercase fev1 and fvc under "treatment" feed entry.summary. The two pairs
                    // are kept apart.
                    if (entryJson.containsKey("asthmatest")) {
                        JSONObject jsonRange = entryJson.getJSONObject("asthmatest");
                        if (jsonRange.containsKey("FEV1")) {
                            entry.range.fev1 = jsonRange.getDouble("FEV1");
                        }
                        if (jsonRange.containsKey("FVC")) {
                            entry.range.fvc = jsonRange.getDouble("FVC");
                        }
                    }

                    // Each treatment key is copied only when present, so keys the server omits
                    // leave the summary's defaults.
                    if (entryJson.containsKey("treatment")) {
                        JSONObject jsonTreatment = entryJson.getJSONObject("treatment");
                        if (jsonTreatment.containsKey("diagnosis")) {
                            entry.summary.diagnosis = jsonTreatment.getString("diagnosis");
                        }
                        if (jsonTreatment.containsKey("doctor")) {
                            entry.summary.doctor = jsonTreatment.getString("doctor");
                        }
                        if (jsonTreatment.containsKey("hospital")) {
                            entry.summary.hospital = jsonTreatment.getString("hospital");
                        }
                        if (jsonTreatment.containsKey("inducedcause")) {
                            entry.summary.inducedCause = jsonTreatment.getString("inducedcause");
                        }
                        if (jsonTreatment.containsKey("checkresult")) {
                            entry.summary.checkResult = jsonTreatment.getString("checkresult");
                        }
                        if (jsonTreatment.containsKey("doctororder")) {
                            entry.summary.doctorOrder = jsonTreatment.getString("doctororder");
                        }
                        if (jsonTreatment.containsKey("medicalrecord")) {
                            entry.summary.medicalRecord = jsonTreatment.getString("medicalrecord");
                        }
                        if (jsonTreatment.containsKey("firstattackdate")) {
                            entry.summary.firstAttackDate = jsonTreatment.getString("firstattackdate");
                        }
                        if (jsonTreatment.containsKey("treatmentdate")) {
                            entry.summary.treatmentDate = jsonTreatment.getString("treatmentdate");
                        }
                        if (jsonTreatment.containsKey("fev1")) {
                            entry.summary.fev1 = jsonTreatment.getDouble("fev1");
                        }
                        if (jsonTreatment.containsKey("fvc")) {
                            entry.summary.fvc = jsonTreatment.getDouble("fvc");
                        }
                    }

                    // Each attack record becomes a FileDetail whose field names differ from the
                    // JSON keys: attacktime goes to title, createtime to code, inducementname to
                    // type, state to content, usercode to remark and usemedicine to level.
                    if (entryJson.containsKey("attackrecord")) {
                        JSONArray attackrecord = entryJson.getJSONArray("attackrecord");
                        for (int j = 0; j < attackrecord.size(); j++) {
                            HealthFileModel.HealthFileData.HealthFileEntry.FileDetail detail = new HealthFileModel.HealthFileData.HealthFileEntry.FileDetail();
                            JSONObject detailObject = attackrecord.getJSONObject(j);
                            // Within a record, each "sublist" item becomes a FileDetailLink, added
                            // in order: medicinecode goes to url, medicinename to label and
                            // pressnum to sort.
                            if (detailObject.containsKey("sublist")) {
                                JSONArray sublist = detailObject.getJSONArray("sublist");
                                for (int x = 0; x < sublist.size(); x++) {
                                    HealthFileModel.HealthFileData.HealthFileEntry.FileDetail.FileDetailLink link = new HealthFileModel.HealthFileData.HealthFileEntry.FileDetail.FileDetailLink();
                                    JSONObject linkJson = sublist.getJSONObject(x);
                                    if (linkJson.containsKey("medicinecode")) {
                                        link.url = linkJson.getString("medicinecode");
                                    }
                                    if (linkJson.containsKey("medicinename")) {
                                        link.label = linkJson.getString("medicinename");
                                    }
                                    if (linkJson.containsKey("pressnum")) {
                                        link.sort = linkJson.getInteger("pressnum");
                                    }
                                    detail.links.add(link);
                                }
                            }

                            if (detailObject.containsKey("attacktime")) {
                                detail.title = detailObject.getString("attacktime");
                            }
                            if (detailObject.containsKey("createtime")) {
                                detail.code = detailObject.getString("createtime");
                            }
                            if (detailObject.containsKey("inducementname")) {
                                detail.type = detailObject.getString("inducementname");
                            }
                            if (detailObject.containsKey("state")) {
                                detail.content = detailObject.getString("state");
                            }
                            if (detailObject.containsKey("usercode")) {
                                detail.remark = detailObject.getString("usercode");
                            }
                            if (detailObject.containsKey("usemedicine")) {
                                detail.level = detailObject.getInteger("usemedicine");
                            }
                            entry.details.add(detail);
                        }
                    }

                    // Each medicine element is cast to String, so every element must be a JSON
                    // string; a number there would throw ClassCastException.
                    if (entryJson.containsKey("medicine")) {
                        JSONArray medicine = entryJson.getJSONArray("medicine");
                        for (int x = 0; x < medicine.size(); x++) {
                            String medicineName = (String) medicine.get(x);
                            entry.tags.add(medicineName);
                        }
                    }
                    model.data.entries.add(entry);
                }
            }
        }
        // isSuccess is set to true whatever the body held, including when root is null. Here it
        // means only that the HTTP call succeeded; the server's own result is in code.
        model.isSuccess = true;
        if (model != null) {
            de.greenrobot.event.EventBus.getDefault().post(model);
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);

        HealthFileModel model = new HealthFileModel();
        // This is the same type lookup as on success. It does not touch the response, so the
        // failure is reported for the type that was requested.
        model.type = (Integer) filters.get("type");
        model.isSuccess = false;
        if (model != null) {
            de.greenrobot.event.EventBus.getDefault().post(model);
        }
    }

    /**
     * Callable from outside this class. It cancels the requests the client tracks under this
     * context, with interruption of running ones allowed.
     */
    public void cancelRequests() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        int type = (Integer) filters.get("type");
        // The index is sent unchanged as "start", with limit fixed at 10; for example, index 20 is
        // sent as start=20 and limit=10.
        int start = (Integer) filters.get("index");
        RequestParams params = buildDiseaseParams();
        params.put("usercode", UserSession.getUserId());
        params.put("type", type);
        params.put("start", start);
        params.put("limit", 10);
        // A fixed string, not read from the app's build information.
        params.put("appversion", "version1");
        String url = buildUrl("main_record_health_file_url");
        httpClient.post(url, params, this);
    }
}
