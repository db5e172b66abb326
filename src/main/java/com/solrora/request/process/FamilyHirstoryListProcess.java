/*
 * Reads a family disease history reply into the same DiseaseListMode used for disease lists. Each
 * entry of data.Familydiseasecondition becomes a Disease built from familydiseasecode and
 * familydiseasestring, and the resulting list goes to diseasesList. A failed reply only carries
 * code and msg from the error body, when that body parses.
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

public class FamilyHirstoryListProcess extends Process {

    public FamilyHirstoryListProcess(Context context) {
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
            // Without the "Familydiseasecondition" key diseasesList is left unassigned; with a
            // null or empty array it becomes an empty list.
            if (obj.containsKey("Familydiseasecondition")) {
                List<Disease> descs = new ArrayList<Disease>();
                JSONArray listJA = obj.getJSONArray("Familydiseasecondition");
                if (listJA != null && listJA.size() > 0) {
                    for (int i = 0; i < listJA.size(); i++) {
                        JSONObject jb = listJA.getJSONObject(i);
                        Disease disease = new Disease();
                        // The family-specific keys map onto the same Disease setters that a plain
                        // disease entry uses.
                        disease.setDiseasecode(jb.getString("familydiseasecode"));
                        disease.setDiseasestring(jb.getString("familydiseasestring"));
                        descs.add(disease);
                    }
                }
                // The cast holds since descs is built as an ArrayList.
                model.diseasesList = (ArrayList<Disease>) descs;

            }
        }

        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        DiseaseListMode model = new DiseaseListMode();
        model.isSuccess = false;
        // parseObject gives null for an empty error body, in which case code and msg keep their
        // defaults.
        JSONObject json = JSONObject.parseObject(responseString);
        if (json != null) {
            model.code = json.getIntValue("code");
            model.msg = json.getString("msg");
        }
        return model;
    }
}
