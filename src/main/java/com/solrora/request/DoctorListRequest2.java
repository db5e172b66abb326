/*
 * Loads the doctors with a given title from the server, stores them through DoctorService and
 * posts them as a DoctorModel. On success, each entry of data.doctorlist is copied field by field
 * into a Doctor, and a non-empty list is saved in one call. On failure the model is filled from
 * local storage instead, by loading doctors with the same title, and posted with isSuccess false.
 * Either way, the model's positional field carries the title, so subscribers can tell which
 * request answered.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.Doctor;
import com.solrora.dao.service.DoctorService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.DoctorModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class DoctorListRequest2 extends BaseRequest {

    /**
     * Title filter: sent as the zhicheng parameter, used for the offline lookup and echoed back in
     * the model.
     */
    private String title;
    private DoctorService doctorService;

    public DoctorListRequest2(Context context, String title) {
        super(context);
        this.title = title;
        doctorService = ((DoctorService) ServiceLocator.getInstance().getService(
                DoctorService.class));
    }

    @Override
    protected void sendRequest() {
        RequestParams requestParams = buildDiseaseParams();
        requestParams.put("zhicheng", title);
        httpClient.post(buildUrl("main_circle_askanswer_doctor_url"), requestParams,this);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        DoctorModel doctorModel = new DoctorModel();
        // The cast holds only if loadByName returns an ArrayList; any other List type throws
        // ClassCastException here.
        doctorModel.doctors = (ArrayList<Doctor>) doctorService
                .loadByName(title);
        doctorModel.positional = title;
        doctorModel.isSuccess = false;
        EventBus.getDefault().post(doctorModel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject responseObj = JSONObject.parseObject(responseString);
        DoctorModel data = new DoctorModel();
        data.positional = title;
        data.code = responseObj.getIntValue("code");
        data.msg = responseObj.getString("msg");
        JSONObject dataObj = responseObj.getJSONObject("data");
        if (dataObj != null) {
            data.isSuccess = true;

            JSONArray doctors = dataObj.getJSONArray("doctorlist");
            // imax holds the array size, so the size is read once.
            for (int pos = 0, imax = doctors.size(); pos < imax; pos++) {
                JSONObject doctorObj = doctors.getJSONObject(pos);
                Doctor doctor = new Doctor();
                doctor.setDepartment(doctorObj.getString("department"));
                doctor.setId(doctorObj.getLongValue("id"));
                doctor.setIntroduction(doctorObj.getString("introduction"));
                doctor.setMobile(doctorObj.getString("mobile"));
                doctor.setNickname(doctorObj.getString("nickname"));
                doctor.setSex(doctorObj.getString("sex"));
                doctor.setTitle(doctorObj.getString("title"));
                // Server field names differ from the model: name maps to username and pimageurl
                // maps to userPhoto.
                doctor.setUsercode(doctorObj.getString("usercode"));
                doctor.setUsername(doctorObj.getString("name"));
                doctor.setUserPhoto(doctorObj.getString("pimageurl"));
                data.doctors.add(doctor);
            }
            // Only a non-empty list is written, so an empty doctorlist writes nothing to storage.
            if (data.doctors.size() > 0) {
                doctorService.saveAll(data.doctors);
            }
        }
        // Without "data" the model is posted unsuccessful, with the server's code and message.
        EventBus.getDefault().post(data);
    }

    /**
     * Cancels requests associated with this context, interrupting running ones.
     */
    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }
}
