/*
 * Parses a disease list reply into a DiseaseListMode. On success every entry of data.list becomes
 * a Disease holding its diseasecode and diseasename, and the collected list is placed on
 * diseasesList. On failure only code and msg are taken from the error body when it parses. Nothing
 * is stored locally.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.Disease;
import com.solrora.mode.DiseaseListMode;
import com.solrora.mode.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DiseaseListProcess extends Process {

    public DiseaseListProcess(Context context) {
        super(context);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {

        DiseaseListMode model = new DiseaseListMode();
        model.isSuccess = true;
        String userId = UserSession.getUserId();
        JSONObject json = JSONObject.parseObject(responseString);
        if (json != null) {
            model.code = json.getIntValue("code");
            model.msg = json.getString("msg");
            JSONObject obj = json.getJSONObject("data");
            // diseasesList is assigned only when data has a "list" key; a null or empty array
            // still yields an empty list rather than null.
            if (obj.containsKey("list")) {
                List<Disease> descs = new ArrayList<Disease>();
                JSONArray listJA = obj.getJSONArray("list");
                if (listJA != null && listJA.size() > 0) {
                    for (int i = 0; i < listJA.size(); i++) {
                        JSONObject jb = listJA.getJSONObject(i);
                        Disease disease = new Disease();
                        disease.setDiseasecode(jb.getString("diseasecode"));
                        // The server's "diseasename" is kept through setDiseasestring.
                        disease.setDiseasestring(jb.getString("diseasename"));
                        descs.add(disease);
                    }
                }
                // The cast holds because descs was created as an ArrayList.
                model.diseasesList = (ArrayList<Disease>) descs;
            }
        }
        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        DiseaseListMode model = new DiseaseListMode();
        model.isSuccess = false;
        // The error body is parsed too, so server-supplied code and msg reach the caller.
        JSONObject json = JSONObject.parseObject(responseString);
        if (json != null) {
            model.code = json.getIntValue("code");
            model.msg = json.getString("msg");
        }
        return model;
    }
}
