/*
 * Downloads the patient's synced scheme and posts it on EventBus as a SyncSchemeModel: profile
 * info, a notice, and a prescription with oxygen therapy, doctor and sport lists. The caller's map
 * supplies isSync, which is sent as the issync parameter. It also supplies from, which is copied
 * into the model in both callbacks. onSuccess fills the model only when code is 0 and copies each
 * key only if it is present. Along the way it stores height and weight in UserSession and, when
 * isSync is the string "1", writes the oxygen flow and duration to PreferenceStore. onFailure
 * posts a model with isSuccess false.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.Sport;
import com.solrora.dao.SportList;
import com.solrora.mode.SyncSchemeModel;
import com.solrora.util.PreferenceStore;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class PhoneSyncRequest extends BaseRequest {

    public PhoneSyncRequest(Context context, HashMap<String, Object> map) {
        super(context);
        // The map is read in both callbacks (from, isSync) and in sendRequest (isSync), so it has
        // to stay available until the response arrives.
        paramMap = map;
        // The preference store is only written for the oxygen flow and duration values during a
        // sync.
        prefsHelper = PreferenceStore.getInstance(context);

    }

    private PreferenceStore prefsHelper;
    private HashMap<String, Object> paramMap;

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        SyncSchemeModel model = new SyncSchemeModel();
        // from is cast to String, so a value of any other type under that key throws
        // ClassCastException before any parsing.
        model.from=(String)paramMap.get("from");
        // JSON.parseObject returns null for null or empty text, and the EventBus post sits inside
        // this check, so such a body posts no model at all.
        JSONObject object = JSON.parseObject(responseString);
        if (object != null) {
            model.code = object.getIntValue("code");
            model.msg = object.getString("msg");

            // A non-zero code skips all data parsing and does not set isSuccess, but the model
            // with its code and msg is still posted.
            if (model.code == 0) {
                model.isSuccess = true;

                // Each section is first checked with containsKey and then for null, so a section
                // that is absent or explicitly null is skipped without error.
                if (object.containsKey("data")) {
                    JSONObject data = object.getJSONObject("data");
                    if (data != null) {
                        if (data.containsKey("notice")) {
                            model.setNotice(data.getString("notice"));
                        }
                        if (data.containsKey("info")) {
                            JSONObject info = data.getJSONObject("info");
                            if (info != null) {
                                if (info.containsKey("sex")) {
                                    model.info.setSex(info.getString("sex"));
                                }
                                if (info.containsKey("patientname")) {
                                    model.info.setPatientname(info.getString("patientname"));
                                }

                                if (info.containsKey("birthday")) {
                                    model.info.setBirthday(info.getString("birthday"));
                                }

                                if (info.containsKey("identitynumber")) {
                                    model.info.setIdentitynumber(info.getString("identitynumber"));
                                }

                                if (info.containsKey("hypertension")) {
                                    model.info.setHypertension(info.getIntValue("hypertension"));
                                }

                                if (info.containsKey("hyperglycaemia")) {
                                    model.info.setHyperglycaemia(info.getIntValue("hyperglycaemia"));
                                }
                                if (info.containsKey("hypertension")) {
                                    model.info.setHypertension(info.getIntValue("hypertension"));
                                }

                                if (info.containsKey("height")) {
                                    model.info.setHeight(info.getString("height"));
                                }
                                // Height is pushed to the session even when the key is absent, in
                                // which case whatever model.info already held is passed on.
                                UserSession.setHeight(model.info.getHeight());

                                if (info.containsKey("weight")) {
                                    model.info.setWeight(info.getString("weight"));
                                }
                                // Weight follows the same rule as height: it is stored in the
                                // session whether or not the response carried it.
                                UserSession.setWeight(model.info.getWeight());

                            }
                        }

                        if (data.containsKey("prescription")) {
                            JSONObject prescription = data.getJSONObject("prescription");
                            if (prescription != null) {

                                if (prescription.containsKey("duration")) {
                                    model.prescription.setDuration(prescription.getString("duration"));
                                }

                                if (prescription.containsKey("createtime")) {
                                    model.prescription.setCreatetime(prescription.getString("createtime"));
                                }
                                if (prescription.containsKey("preid")) {
                                    model.prescription.setPreId(prescription.getString("preid"));
                                }

                                if (prescription.containsKey("oxygentherapy")) {
                                    // The flow and duration are copied into the model in every
                                    // case, but reach preferences only under the sync condition
                                    // below.
                                    JSONObject oxygentherapy = prescription.getJSONObject("oxygentherapy");

                                    // Oxygen settings are only stored locally when the request was a sync
                                    if (oxygentherapy.containsKey("flow")) {
                                        model.prescription.oxygenTherapy.setFlow(oxygentherapy.getString("flow"));
                                        // isSync is compared with the string "1", so an Integer 1
                                        // in the map does not match and nothing is stored.
                                        if("1".equals(paramMap.get("isSync"))){
                                            // The oxygenFlow and oxygenDuration preference keys
                                            // hold the values from the most recent sync.
                                            prefsHelper.putString("oxygenFlow",oxygentherapy.getString("flow"));
                                        }
                                    }
                                    if (oxygentherapy.containsKey("duration")) {
                                        model.prescription.oxygenTherapy.setDuration(oxygentherapy.getString("duration"));
                                        if("1".equals(paramMap.get("isSync"))){
                                            prefsHelper.putString("oxygenDuration",oxygentherapy.getString("duration"));
                                        }
                                    }

                                }

                                if (prescription.containsKey("doctor")) {
                                    JSONObject doctor = prescription.getJSONObject("doctor");
                                    if (doctor != null) {
                                        if (doctor.containsKey("department")) {
                                            model.prescription.doctor.setDepartment(doctor.getString("department"));
                                        }
                                        if (doctor.containsKey("hospital")) {
                                            model.prescription.doctor.setHospital(doctor.getString("hospital"));
                                        }
                                        if (doctor.containsKey("name")) {
                                            model.prescription.doctor.setName(doctor.getString("name"));

                                        }
                                        // The key is read as written here, poition, and its value
                                        // goes into setPosition; renaming the key would leave the
                                        // position empty.
                                        if (doctor.containsKey("poition")) {
                                            model.prescription.doctor.setPosition(doctor.getString("poition"));
                                        }
                                        if (doctor.containsKey("hospitalId")) {
                                            model.prescription.doctor.setHospitalId(doctor.getString("hospitalId"));
                                        }


                                    }
                                }


                                // Sport lists are appended in response order, and each one's
                                // sports are appended in their own array order.
                                if (prescription.containsKey("sportlist")) {
                                    JSONArray sportlist = prescription.getJSONArray("sportlist");
                                    if (sportlist != null) {
                                        for (int j = 0; j < sportlist.size(); j++) {
                                            JSONObject sportListObject = sportlist.getJSONObject(j);
                                            // Each of sporttype, sportname, tips and spo2 is set
                                            // only when present, so a missing one keeps
                                            // SportList's default.
                                            SportList sportList = new SportList();
                                            if (sportListObject.containsKey("sporttype")) {
                                                sportList.setSporttype(sportListObject.getString("sporttype"));
                                            }
                                            if (sportListObject.containsKey("sportname")) {
                                                sportList.setSportname(sportListObject.getString("sportname"));
                                            }
                                            if (sportListObject.containsKey("tips")) {
                                                sportList.setTips(sportListObject.getString("tips"));
                                            }
                                            if (sportListObject.containsKey("spo2")) {
                                                sportList.setSpo2(sportListObject.getString("spo2"));
                                            }
                                            if (sportListObject.containsKey("sports")) {
                                                JSONArray sports = sportListObject.getJSONArray("sports");
                                                for(int k=0;k<sports.size();k++){
                                                    JSONObject sportObject=sports.getJSONObject(k);
                                                    // Each object in the array becomes one Sport, with
                                                    // key, value and unit set only when present.
                                                    Sport sport=new Sport();

                                                    if(sportObject.containsKey("key")){
                                                        sport.setKey(sportObject.getString("key"));
                                                    }


                                                    if(sportObject.containsKey("value")){
                                                        sport.setValue(sportObject.getString("value"));
                                                    }

                                                    if(sportObject.containsKey("unit")){
                                                        sport.setUnit(sportObject.getString("unit"));
                                                    }

                                                    sportList.sports.add(sport);
                                                }

                                            }


                                            // A SportList is added even when it has no sports key;
                                            // it is then added without any Sport entries.
                                            model.prescription.sportLists.add(sportList);
                                        }
                                    }
                                }


                            }
                        }
                    }
                }
            }
            EventBus.getDefault().post(model);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        SyncSchemeModel model = new SyncSchemeModel();
        // from is copied on failure too, so a subscriber can match the failure to the screen that
        // asked.
        model.from=(String)paramMap.get("from");
        model.isSuccess = false;
        EventBus.getDefault().post(model);

    }

    @Override
    public void cancel() {
        // Besides the base cancel, this aborts the client's requests that are tagged with this
        // context.
        super.cancel();
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        // Uses buildPhoneParams and buildLegacyUrl, unlike the other requests here, which use
        // buildDiseaseParams and buildUrl.
        RequestParams params = buildPhoneParams();
        // The map key isSync is sent under the lower-case parameter name issync.
        params.put("issync", paramMap.get("isSync"));
        httpClient.post(buildLegacyUrl("syncscheme"), params, this);
    }


}
