/*
 * Fetches one page of COPD health log entries for the signed-in user and turns the JSON reply into
 * a CopdHealthLogModel that is posted on the default EventBus. sendRequest builds the POST from
 * the session user and the caller's map. The HTTP client later calls back onSuccess or onFailure
 * on this object. Both callbacks copy the map's "ishis" value into the model, so the map must
 * still hold it when the reply arrives. JSON field names differ from the model's, and each field
 * is copied only when its key is present, leaving model defaults otherwise.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.mode.CopdHealthLogModel;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class CopdHealthLogRequest2 extends BaseRequest {

    /**
     * Caller-supplied map read at send time ("type", "index") and again at reply time ("ishis");
     * the reference is kept, not copied, so later changes by the caller show up in both places.
     */
    private HashMap<String, Object> params;

    public CopdHealthLogRequest2(Context context, HashMap<String, Object> params) {
        super(context);
        this.params = params;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        // Even a reply that does not parse to an object still yields a model: it reaches the post
        // below with isSuccess true, no code or msg, and an empty list.
        CopdHealthLogModel model = new CopdHealthLogModel();
        JSONObject jsonObject = JSONObject.parseObject(responseString);
        // The cast means "ishis" must hold an Integer; a value of another type throws
        // ClassCastException here before anything is posted.
        model.isHis = (Integer) params.get("ishis");
        if (null != jsonObject) {
            model.code = jsonObject.getIntValue("code");
            model.msg = jsonObject.getString("msg");
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            if (dataJsonObject != null) {
                // Entries are read only from data.list; a reply without data or without list
                // produces an empty model list.
                if (dataJsonObject.containsKey("list")) {
                    JSONArray datas = dataJsonObject.getJSONArray("list");
                    // Each array element becomes one HealthLog appended to model.list, so the list
                    // keeps the server's order.
                    for (int j = 0; j < datas.size(); j++) {
                        CopdHealthLogModel.HealthLog healthLog = new CopdHealthLogModel.HealthLog();
                        JSONObject logObject = datas.getJSONObject(j);
                        // Server keys map onto generically named fields: time to recordTime,
                        // symptom to recordType, oxygencure to recordCode, borgtestresult to
                        // recordNote, borgtestresultdes to recordStatus, mood to recordRemark,
                        // bloodoxygen to recordLevel, heartrate to recordCount, inhospital to
                        // recordSummary.
                        if (logObject.containsKey("time")) {
                            healthLog.recordTime = logObject.getString("time");
                        }
                        if (logObject.containsKey("symptom")) {
                            healthLog.recordType = logObject.getString("symptom");
                        }
                        if (logObject.containsKey("oxygencure")) {
                            healthLog.recordCode = logObject.getString("oxygencure");
                        }
                        //呼吸困难
                        if (logObject.containsKey("borgtestresult")) {
                            healthLog.recordNote = logObject.getString("borgtestresult");
                        }
                        if (logObject.containsKey("borgtestresultdes")) {
                            healthLog.recordStatus = logObject.getString("borgtestresultdes");
                        }
                        if (logObject.containsKey("mood")) {
                            healthLog.recordRemark = logObject.getString("mood");
                        }
                        if (logObject.containsKey("bloodoxygen")) {
                            // getInteger returns a boxed value, which is null when the key is
                            // present with a null value.
                            healthLog.recordLevel = logObject.getInteger("bloodoxygen");
                        }
                        if (logObject.containsKey("heartrate")) {
                            healthLog.recordCount = logObject.getInteger("heartrate");
                        }
                        if (logObject.containsKey("inhospital")) {
                            healthLog.recordSummary = logObject.getString("inhospital");
                        }
                        if (logObject.containsKey("asthmatest")) {
                            // Results are written into healthLog.asthmaTest directly, so this
                            // relies on HealthLog creating that object itself; the same holds for
                            // treatmentInfo, attackRecords, tags and exerciseInfo below.
                            JSONObject asthmatest = logObject.getJSONObject("asthmatest");
                            if (asthmatest.containsKey("FEV1")) {
                                // FEV1 and FVC are read as doubles, while the measured, percent
                                // and ratio values are kept as the strings the server sends.
                                healthLog.asthmaTest.FEV1 = asthmatest.getDouble("FEV1");
                            }
                            if (asthmatest.containsKey("FVC")) {
                                healthLog.asthmaTest.FVC = asthmatest.getDouble("FVC");
                            }
                            if (asthmatest.containsKey("measuredpef")) {
                                healthLog.asthmaTest.measuredpef = asthmatest.getString("measuredpef");
                            }
                            if (asthmatest.containsKey("measuredfev1")) {
                                healthLog.asthmaTest.measuredfev1 = asthmatest.getString("measuredfev1");
                            }
                            if (asthmatest.containsKey("measuredfvc")) {
                                healthLog.asthmaTest.measuredfvc = asthmatest.getString("measuredfvc");
                            }
                            if (asthmatest.containsKey("pefpercent")) {
                                healthLog.asthmaTest.pefpercent = asthmatest.getString("pefpercent");
                            }
                            if (asthmatest.containsKey("fev1percent")) {
                                healthLog.asthmaTest.fev1percent = asthmatest.getString("fev1percent");
                            }
                            if (asthmatest.containsKey("fvcpercent")) {
                                healthLog.asthmaTest.fvcpercent = asthmatest.getString("fvcpercent");
                            }
                            if (asthmatest.containsKey("ratio")) {
                                healthLog.asthmaTest.ratio = asthmatest.getString("ratio");
                            }
                        }
                        if (logObject.containsKey("treatment")) {
                            // The lower-case fev1 and fvc inside treatment are separate from the
                            // upper-case FEV1 and FVC of asthmatest and go into treatmentInfo.
                            JSONObject treatment = logObject.getJSONObject("treatment");
                            if (treatment.containsKey("diagnosis")) {
                                healthLog.treatmentInfo.diagnosis = treatment.getString("diagnosis");
                            }
                            if (treatment.containsKey("doctor")) {
                                healthLog.treatmentInfo.doctor = treatment.getString("doctor");
                            }
                            if (treatment.containsKey("hospital")) {
                                healthLog.treatmentInfo.hospital = treatment.getString("hospital");
                            }
                            if (treatment.containsKey("inducedcause")) {
                                healthLog.treatmentInfo.inducedcause = treatment.getString("inducedcause");
                            }
                            if (treatment.containsKey("checkresult")) {
                                healthLog.treatmentInfo.checkresult = treatment.getString("checkresult");
                            }
                            if (treatment.containsKey("doctororder")) {
                                healthLog.treatmentInfo.doctororder = treatment.getString("doctororder");
                            }
                            if (treatment.containsKey("medicalrecord")) {
                                healthLog.treatmentInfo.medicalrecord = treatment.getString("medicalrecord");
                            }
                            if (treatment.containsKey("firstattackdate")) {
                                healthLog.treatmentInfo.firstattackdate = treatment.getString("firstattackdate");
                            }
                            if (treatment.containsKey("treatmentdate")) {
                                healthLog.treatmentInfo.treatmentdate = treatment.getString("treatmentdate");
                            }
                            if (treatment.containsKey("fev1")) {
                                healthLog.treatmentInfo.fev1 = treatment.getDouble("fev1");
                            }
                            if (treatment.containsKey("fvc")) {
                                healthLog.treatmentInfo.fvc = treatment.getDouble("fvc");
                            }
                        }
                        if (logObject.containsKey("attackrecord")) {
                            JSONArray attackArray = logObject.getJSONArray("attackrecord");
                            // Each attack record becomes one AttackrecordEntity appended to
                            // attackRecords, even when none of its keys are present.
                            for (int k = 0; k < attackArray.size(); k++) {

                                CopdHealthLogModel.HealthLog.AttackrecordEntity attackrecordEntity = new CopdHealthLogModel.HealthLog.AttackrecordEntity();
                                JSONObject attackObject = attackArray.getJSONObject(k);

                                if (attackObject.containsKey("sublist")) {
                                    JSONArray subJsonArray = attackObject.getJSONArray("sublist");
                                    //--------------处理数据------------------
                                    for (int z = 0; z < subJsonArray.size(); z++) {
                                        CopdHealthLogModel.HealthLog.AttackrecordEntity.AttackSubItem attackSubItem = new CopdHealthLogModel.HealthLog.AttackrecordEntity.AttackSubItem();
                                        JSONObject subObject = subJsonArray.getJSONObject(z);
                                        if (subObject.containsKey("medicinecode"))
                                            attackSubItem.name = subObject.getString("medicinecode");
                                        if (subObject.containsKey("medicinename"))
                                            attackSubItem.detail = subObject.getString("medicinename");
                                        if (subObject.containsKey("pressnum"))
                                            attackSubItem.level = subObject.getInteger("pressnum");
                                        attackrecordEntity.sublist.add(attackSubItem);
                                    }

                                }

                                if (attackObject.containsKey("attacktime")) {
                                    attackrecordEntity.attacktime = attackObject.getString("attacktime");
                                }
                                if (attackObject.containsKey("createtime")) {
                                    attackrecordEntity.createtime = attackObject.getString("createtime");
                                }
                                if (attackObject.containsKey("inducementname")) {
                                    attackrecordEntity.inducementname = attackObject.getString("inducementname");
                                }
                                if (attackObject.containsKey("state")) {
                                    attackrecordEntity.state = attackObject.getString("state");
                                }
                                if (attackObject.containsKey("usercode")) {
                                    attackrecordEntity.usercode = attackObject.getString("usercode");
                                }
                                if (attackObject.containsKey("usemedicine")) {
                                    attackrecordEntity.usemedicine = attackObject.getInteger("usemedicine");
                                }
                                healthLog.attackRecords.add(attackrecordEntity);

                            }
                        }
                        //用药日志
                        if (logObject.containsKey("medicine")) {
                            JSONArray medicine = logObject.getJSONArray("medicine");
                            for (int k = 0; k < medicine.size(); k++) {
                                // Elements are cast to String, so the medicine array must hold
                                // strings; a number there throws ClassCastException and onSuccess
                                // exits without posting anything.
                                String name = (String) medicine.get(k);
                                healthLog.tags.add(name);
                            }
                        }
                        //运动日志
                        if (logObject.containsKey("exercise")) {
                            JSONObject exercise = logObject.getJSONObject("exercise");
                            if (exercise.containsKey("exerciseaim")) {
                                // exerciseaim and exercisemount are read as boxed integers into
                                // exerciseInfo.
                                healthLog.exerciseInfo.exerciseaim = exercise.getInteger("exerciseaim");//运动计划
                            }
                            if (exercise.containsKey("exercisemount")) {
                                healthLog.exerciseInfo.exercisemount = exercise.getInteger("exercisemount");
                            }
                        }
                        model.list.add(healthLog);
                    }
                }
            }
        }
        // Success here means only that the HTTP success callback ran; the server's own result code
        // is left in model.code for subscribers to check.
        model.isSuccess = true;
        if (null != model) {
            // Subscribers receive the model on the default bus; the failure path below posts the
            // same type, so one handler serves both outcomes.
            EventBus.getDefault().post(model);
        }
    }

    @Override
    public void onFinish() {
        // cancelRequests with this context cancels every request the client has tied to it, not
        // only this one, and true lets running ones be interrupted.
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // The failure model carries only isSuccess false and the same ishis value; code, msg and
        // list keep their defaults.
        CopdHealthLogModel model = new CopdHealthLogModel();
        model.isSuccess = false;
        model.isHis = (Integer) params.get("ishis");
        EventBus.getDefault().post(model);
    }

    @Override
    protected void sendRequest() {
        // The local params shadows the field, hence this.params for the caller's map below.
        RequestParams params = buildDiseaseParams();
        params.put("usercode", UserSession.getUserId());
        // Page size is fixed at 10 entries per call.
        params.put("limit", 10);

        params.put("type", this.params.get("type"));
        // The map's "index" key is sent as "start"; "ishis" is not sent and is used only when
        // building the result model.
        params.put("start", this.params.get("index"));
        httpClient.post(buildUrl("copd_health_log_list"), params, this);
    }
}
