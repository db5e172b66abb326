/*
 * Parses a health record reply into a HealthRecordModel tagged with the record type given at
 * construction. Each object in data.list becomes a HealthRecord: daily readings and symptom and
 * medicine fields fall back to 0 when absent, other fields are set only when present, and sport
 * values given as decimal strings are cut to whole numbers. data.nextdate and a reversed copy of
 * data.borgVlaueArray are also placed on the model. Every parsing error is swallowed, so the model
 * returned is whatever was filled in before the error.
 */
package com.solrora.request.process;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.service.AskService;
import com.solrora.dao.service.HealthRecord;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.HealthRecordModel;

import org.apache.http.Header;

public class HealthRecordRequestProcess extends Process {
    private int recordCount;
    private AskService healthRecordDao;
    /**
     * Copied into the model's type on both success and failure; it stays 0 when the one-argument
     * constructor is used.
     */
    private int recordType;
    private String dateCache;

    public HealthRecordRequestProcess(Context context) {
        super(context);
        ServiceLocator daoSession = ServiceLocator.getInstance();
    }

    public HealthRecordRequestProcess(Context context, int recordType) {
        super(context);
        ServiceLocator daoSession = ServiceLocator.getInstance();
        this.recordType = recordType;
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
        System.out.println("responseString:" + responseString);
        HealthRecordModel model = new HealthRecordModel();
        model.isSuccess = true;
        model.type = recordType;


            // Any exception inside, from a malformed body to a bad list entry, is caught and
            // ignored, and the partly filled model is still returned with isSuccess true; records
            // added before the failing one remain in askAnswers.
            try {
                JSONObject json = JSONObject.parseObject(responseString);
                if (json != null) {
                    model.code = json.getIntValue("code");
                    model.msg = json.getString("msg");
                    JSONObject data = json.getJSONObject("data");
                    if (data != null) {
                        // nextdate is read whenever data exists, even if it has no list.
                        model.nextdate = data.getString("nextdate");
                        // Without a "list" key, parsing skips straight to the Borg values.
                        if (data.containsKey("list")) {
                            JSONArray list = data.getJSONArray("list");
                            // A "list" key whose value is null makes list.size() throw, which the
                            // catch absorbs, so no records and no Borg values are read.
                            for (int i = 0; i < list.size(); i++) {
                                JSONObject recordObject = list.getJSONObject(i);
                                HealthRecord record = new HealthRecord();
                                record.setDate(recordObject.getString("date"));
                                // aberrancelevel is read as a double and left unset when missing.
                                if(recordObject.containsKey("aberrancelevel"))
                                     record.setAberrancelevel(recordObject.getDouble("aberrancelevel"));
                                // morning, night and the fields from statewell to acutemedicine
                                // are set to 0 when missing, so they never keep a value from
                                // HealthRecord's construction.
                                if (recordObject.containsKey("morning")) {
                                    record.setMorning(recordObject.getIntValue("morning"));
                                }else{
                                    record.setMorning(0);
                                }
                                if (recordObject.containsKey("night")) {
                                    record.setNight(recordObject.getIntValue("night"));
                                }else{
                                    record.setNight(0);
                                }

                                // pefstandard, unlike its neighbours, gets no fallback, so a
                                // missing key leaves whatever HealthRecord starts with.
                                if (recordObject.containsKey("pefstandard"))
                                    record.setPefstandard(recordObject.getIntValue("pefstandard"));
                                if(recordObject.containsKey("statewell"))
                                    record.setStatewell(recordObject.getIntValue("statewell"));
                                else
                                    record.setStatewell(0);

                                if(recordObject.containsKey("gasp"))
                                    record.setGasp(recordObject.getIntValue("gasp"));
                                else
                                    record.setGasp(0);

                                if(recordObject.containsKey("chestdistress"))
                                    record.setChestdistress(recordObject.getIntValue("chestdistress"));
                                else
                                    record.setChestdistress(0);

                                if(recordObject.containsKey("cough"))
                                    record.setCough(recordObject.getIntValue("cough"));
                                else
                                    record.setCough(0);

                                if(recordObject.containsKey("breathedicfficult"))
                                    record.setBreathedicfficult(recordObject.getIntValue("breathedicfficult"));
                                else
                                    record.setBreathedicfficult(0);
                                if(recordObject.containsKey("limitation"))
                                    record.setLimitation(recordObject.getIntValue("limitation"));
                                else
                                    record.setLimitation(0);
                                if(recordObject.containsKey("nightwake"))
                                    record.setNightwake(recordObject.getIntValue("nightwake"));
                                else
                                    record.setNightwake(0);

                                if(recordObject.containsKey("other"))
                                    record.setOther(recordObject.getIntValue("other"));
                                else
                                    record.setOther(0);


                                if(recordObject.containsKey("controlmedicine"))
                                    record.setControlmedicine(recordObject.getIntValue("controlmedicine"));
                                else
                                    record.setControlmedicine(0);

                                if(recordObject.containsKey("acutemedicine"))
                                    record.setAcutemedicine(recordObject.getIntValue("acutemedicine"));
                                else
                                    record.setAcutemedicine(0);
                                // From here on every field is optional and only set when its key
                                // is present; mMRCtestlevel, symptomrecord, oxygencure and
                                // borgtestresult are kept as strings.
                                if(recordObject.containsKey("mMRCtestlevel"))
                                    record.setmMrcLevel(recordObject.getString("mMRCtestlevel"));
                                if(recordObject.containsKey("symptomrecord"))
                                    record.setSymptomrecord(recordObject.getString("symptomrecord"));
                                if(recordObject.containsKey("exerciseaim"))
                                    record.setExerciseaim(recordObject.getIntValue("exerciseaim"));
                                if(recordObject.containsKey("exerciseamount"))
                                    record.setExerciseamount(recordObject.getIntValue("exerciseamount"));
                                if(recordObject.containsKey("attacktime"))
                                    record.setAttacktime(recordObject.getIntValue("attacktime"));
                                // The JSON key "medicine" feeds setUsemedicine.
                                if(recordObject.containsKey("medicine"))
                                    record.setUsemedicine(recordObject.getIntValue("medicine") );
                                if(recordObject.containsKey("oxygencure"))
                                    record.setOxygencure(recordObject.getString("oxygencure"));

                                if(recordObject.containsKey("bloodoxygen"))
                                    record.setBloodoxygen(recordObject.getIntValue("bloodoxygen"));

                                if(recordObject.containsKey("heartrate"))
                                    record.setHeartrate(recordObject.getIntValue("heartrate"));
                                if(recordObject.containsKey("borgtestresult"))
                                    record.setBorgtestresult(recordObject.getString("borgtestresult"));
                                // The value is read as a string and cut at the first dot, so
                                // "152.7" becomes 152; the empty check keeps Integer.parseInt off
                                // an empty string. A value like ".5" still leaves an empty first
                                // piece, and the resulting NumberFormatException ends parsing
                                // through the catch.
                                if (recordObject.containsKey("sportheat") && !TextUtils.isEmpty(recordObject.getString("sportheat")))
                                    record.setSportheat(Integer.parseInt(recordObject.getString("sportheat").split("\\.")[0]));
                                // sportsteps goes through getIntValue instead of the dot split
                                // used for sportheat and sportdistance.
                                if (recordObject.containsKey("sportsteps") && !TextUtils.isEmpty(recordObject.getString("sportsteps")))
                                    record.setSportsteps(recordObject.getIntValue("sportsteps"));
                                // Same whole-number cut as sportheat: "3.9" becomes 3.
                                if (recordObject.containsKey("sportdistance") && !TextUtils.isEmpty(recordObject.getString("sportdistance")))
                                    record.setSportdistance(Integer.parseInt(recordObject.getString("sportdistance").split("\\.")[0]));
                                // Records are appended in reply order.
                                model.askAnswers.add(record);
                            }

                        }

                                    // stored in reverse order
                                    if(data.containsKey("borgVlaueArray")){
                                        JSONArray list = data.getJSONArray("borgVlaueArray");
                                        if(list!=null){
                                            // The array is sized to the reply, so null entries
                                            // leave null slots rather than shrinking it.
                                            model.brogArr=new String[list.size()];

                                            for (int i = 0; i < list.size(); i++) {
                                                Object obj = list.get(i);
                                                if(obj!=null){
                                                    // Index size-1-i mirrors the position: with
                                                    // ["a","b","c"], i=0 lands in slot 2 and the result
                                                    // is ["c","b","a"]. A non-string element throws
                                                    // ClassCastException, which the catch absorbs,
                                                    // leaving the remaining slots null.
                                                    model.brogArr[list.size()-1 -i]=(String)obj;
                                                }
                                            }
                                        }
                                    }
                    }

                }
            } catch (Exception e) {
            }

        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Failure carries only the flag and the record type; the response body is ignored.
        HealthRecordModel model = new HealthRecordModel();
        model.isSuccess = false;
        model.type = recordType;
        return model;
    }
}
