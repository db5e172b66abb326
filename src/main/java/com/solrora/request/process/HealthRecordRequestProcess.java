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

/**
 * Parses one page of health records, per record type, into a HealthRecordModel; any parse error is
 * swallowed and what was built so far is returned.
 */
public class HealthRecordRequestProcess extends Process {
    private int recordCount;
    private AskService healthRecordDao;
    private int recordType;
    private String dateCache;

    public HealthRecordRequestProcess(Context context) {
        super(context);
        // healthRecordDao is never assigned in either constructor, so it stays null.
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
        // The record type chosen in the constructor is echoed back on both success and failure, so
        // the caller can tell which request a model belongs to.
        model.type = recordType;


            // Any exception, such as a malformed number, ends parsing silently; records already
            // added stay in the model.
            try {
                JSONObject json = JSONObject.parseObject(responseString);
                if (json != null) {
                    model.code = json.getIntValue("code");
                    model.msg = json.getString("msg");
                    JSONObject dataJO = json.getJSONObject("data");
                    if (dataJO != null) {
                        // nextdate is stored as the server gives it, possibly null, likely for
                        // requesting the next page.
                        model.nextdate = dataJO.getString("nextdate");
                        if (dataJO.containsKey("list")) {
                            JSONArray list = dataJO.getJSONArray("list");
                            // A "list" key whose value is null makes list.size() throw, which the
                            // catch turns into an early return.
                            for (int i = 0; i < list.size(); i++) {
                                JSONObject jb = list.getJSONObject(i);
                                HealthRecord record = new HealthRecord();
                                record.setDate(jb.getString("date"));
                                // Without "aberrancelevel" the record keeps whatever default
                                // HealthRecord gives that field.
                                if(jb.containsKey("aberrancelevel"))
                                     record.setAberrancelevel(jb.getDouble("aberrancelevel"));
                                // Symptom counts such as morning and night default to 0 when
                                // absent, unlike the optional fields further down.
                                if (jb.containsKey("morning")) {
                                    record.setMorning(jb.getIntValue("morning"));
                                }else{
                                    record.setMorning(0);
                                }
                                if (jb.containsKey("night")) {
                                    record.setNight(jb.getIntValue("night"));
                                }else{
                                    record.setNight(0);
                                }

                                if (jb.containsKey("pefstandard"))
                                    record.setPefstandard(jb.getIntValue("pefstandard"));
                                if(jb.containsKey("statewell"))
                                    record.setStatewell(jb.getIntValue("statewell"));
                                else
                                    record.setStatewell(0);

                                if(jb.containsKey("gasp"))
                                    record.setGasp(jb.getIntValue("gasp"));
                                else
                                    record.setGasp(0);

                                if(jb.containsKey("chestdistress"))
                                    record.setChestdistress(jb.getIntValue("chestdistress"));
                                else
                                    record.setChestdistress(0);

                                if(jb.containsKey("cough"))
                                    record.setCough(jb.getIntValue("cough"));
                                else
                                    record.setCough(0);

                                if(jb.containsKey("breathedicfficult"))
                                    record.setBreathedicfficult(jb.getIntValue("breathedicfficult"));
                                else
                                    record.setBreathedicfficult(0);
                                if(jb.containsKey("limitation"))
                                    record.setLimitation(jb.getIntValue("limitation"));
                                else
                                    record.setLimitation(0);
                                if(jb.containsKey("nightwake"))
                                    record.setNightwake(jb.getIntValue("nightwake"));
                                else
                                    record.setNightwake(0);

                                if(jb.containsKey("other"))
                                    record.setOther(jb.getIntValue("other"));
                                else
                                    record.setOther(0);


                                if(jb.containsKey("controlmedicine"))
                                    record.setControlmedicine(jb.getIntValue("controlmedicine"));
                                else
                                    record.setControlmedicine(0);

                                if(jb.containsKey("acutemedicine"))
                                    record.setAcutemedicine(jb.getIntValue("acutemedicine"));
                                else
                                    record.setAcutemedicine(0);
                                if(jb.containsKey("mMRCtestlevel"))
                                    record.setmMrcLevel(jb.getString("mMRCtestlevel"));
                                if(jb.containsKey("symptomrecord"))
                                    record.setSymptomrecord(jb.getString("symptomrecord"));
                                if(jb.containsKey("exerciseaim"))
                                    record.setExerciseaim(jb.getIntValue("exerciseaim"));
                                if(jb.containsKey("exerciseamount"))
                                    record.setExerciseamount(jb.getIntValue("exerciseamount"));
                                if(jb.containsKey("attacktime"))
                                    record.setAttacktime(jb.getIntValue("attacktime"));
                                if(jb.containsKey("medicine"))
                                    record.setUsemedicine(jb.getIntValue("medicine") );
                                if(jb.containsKey("oxygencure"))
                                    record.setOxygencure(jb.getString("oxygencure"));

                                if(jb.containsKey("bloodoxygen"))
                                    record.setBloodoxygen(jb.getIntValue("bloodoxygen"));

                                if(jb.containsKey("heartrate"))
                                    record.setHeartrate(jb.getIntValue("heartrate"));
                                if(jb.containsKey("borgtestresult"))
                                    record.setBorgtestresult(jb.getString("borgtestresult"));
                                // Heat may come as a decimal string; only the part before the dot
                                // is kept, so "123.9" becomes 123 and ".5" fails to parse.
                                if (jb.containsKey("sportheat") && !TextUtils.isEmpty(jb.getString("sportheat")))
                                    record.setSportheat(Integer.parseInt(jb.getString("sportheat").split("\\.")[0]));
                                // A non-empty string is required first, but the value is read with
                                // getIntValue, unlike heat and distance.
                                if (jb.containsKey("sportsteps") && !TextUtils.isEmpty(jb.getString("sportsteps")))
                                    record.setSportsteps(jb.getIntValue("sportsteps"));
                                // Distance is truncated the same way as heat: "45.7" gives 45.
                                if (jb.containsKey("sportdistance") && !TextUtils.isEmpty(jb.getString("sportdistance")))
                                    record.setSportdistance(Integer.parseInt(jb.getString("sportdistance").split("\\.")[0]));
                                model.askAnswers.add(record);
                            }

                        }

                                    // stored in reverse order
                                    if(dataJO.containsKey("borgVlaueArray")){
                                        JSONArray list = dataJO.getJSONArray("borgVlaueArray");
                                        if(list!=null){
                                            // The array always matches the server array's length;
                                            // null entries stay null.
                                            model.brogArr=new String[list.size()];

                                            for (int i = 0; i < list.size(); i++) {
                                                Object obj = list.get(i);
                                                if(obj!=null){
                                                    // Entries are filled from the end, so for three
                                                    // values the server's [a,b,c] becomes [c,b,a]. A
                                                    // non-string entry throws ClassCastException and
                                                    // ends parsing.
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
        HealthRecordModel model = new HealthRecordModel();
        model.isSuccess = false;
        // The failure model still carries the record type, but no records.
        model.type = recordType;
        return model;
    }
}
