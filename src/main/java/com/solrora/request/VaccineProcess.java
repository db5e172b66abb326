/*
 * Turns a vaccine reminder list response into a VaccineModel and closes the dialog it was given.
 * onSuccess copies code, msg, data.count and each entry of data.list into Vaccine objects,
 * trimming the reminder hour. onFailure keeps only code and msg from a parsable body and marks the
 * model as failed. Both dismiss the dialog just before returning the model to their caller.
 */
package com.solrora.request;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.Vaccine;
import com.solrora.dao.service.AskService;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.VaccineModel;
import com.solrora.request.process.Process;

import org.apache.http.Header;

public class VaccineProcess extends Process {
    private AskService vaccineService;
    private Dialog dialog;
    public VaccineProcess(Context context,Dialog dialog) {
        super(context);
        this.dialog=dialog;

    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
        VaccineModel vaccineModel = new VaccineModel();
        // isSuccess is true for any successful HTTP response, whatever code the server returns.
        vaccineModel.isSuccess = true;
        final String userId = UserSession.getUserId();
        JSONObject object = JSONObject.parseObject(responseString);
        if (object != null) {
            vaccineModel.code = object.getIntValue("code");
            vaccineModel.msg = object.getString("msg");

            JSONObject data = object.getJSONObject("data");
            if (data != null) {
                // count is set only when present, so an absent key leaves the model's default.
                if (data.containsKey("count")) {
                    vaccineModel.data.count = data.getIntValue("count");
                }

                if (data.containsKey("list")) {
                    JSONArray list = data.getJSONArray("list");
                    for(int j=0;j<list.size();j++){
                        JSONObject listItem=list.getJSONObject(j);
                        Vaccine vaccine=new Vaccine();
                        // getIntValue yields 0 for a missing acceptreminder, id or vaccinetype.
                        vaccine.setAcceptreminder(listItem.getIntValue("acceptreminder"));
                        vaccine.setId(listItem.getIntValue("id"));
                        // Drop the trailing seconds part of the reminder time
                        String hourStr = listItem.getString("remindhour");
                        // lastIndexOf finds the last colon, so "08:30:00" becomes "08:30" and
                        // "08:30" becomes "08"; a missing remindhour leaves hourStr null and this
                        // call throws.
                        vaccine.setRemindhour(hourStr.substring(0, hourStr.lastIndexOf(":")));

                        vaccine.setVaccinate(listItem.getString("vaccinate"));
                        vaccine.setVaccinetype(listItem.getIntValue("vaccinetype"));
                        vaccineModel.data.vaccines.add(vaccine);
                    }

                }
            }
        }
        if(vaccineModel.data.vaccines.size()>0){
        }
        // The dialog is dismissed only after parsing completes, so an exception thrown above
        // leaves it showing.
        dialog.dismiss();
        return vaccineModel;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        VaccineModel vaccineModel = new VaccineModel();
        vaccineModel.isSuccess = false;
        final String userId = UserSession.getUserId();
        // A null body parses to null, so code and msg stay unset and only isSuccess false is
        // returned.
        JSONObject object = JSONObject.parseObject(responseString);
        if (object != null) {
            vaccineModel.code = object.getIntValue("code");
            vaccineModel.msg = object.getString("msg");
        }
        dialog.dismiss();
        return vaccineModel;
    }
}
