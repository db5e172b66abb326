/*
 * Parses the control-medicine list response into a ControlMedicineModel and mirrors it in
 * ControlMedicineService. A successful reply turns every data.list entry into a Medicine with id,
 * medicinecode and medicinename, stores the list on the model and, if it has at least one entry,
 * swaps it in for the saved medicines. A failed reply returns the saved medicines instead, read
 * back through loadPage(0, 10).
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.dao.service.ControlMedicineService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.ControlMedicineModel;
import com.solrora.mode.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ControlMedicineRequestProcess extends Process {
    private ControlMedicineService controlMedicineDao;
    private int medicineCount;

    public ControlMedicineRequestProcess(Context context) {
        super(context);
        controlMedicineDao = (ControlMedicineService) ServiceLocator.getInstance().getService(ControlMedicineService.class);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {

        ControlMedicineModel model = new ControlMedicineModel();
        model.isSuccess = true;
        System.out.println("responseStringaaaa:" + responseString);
        String userId = UserSession.getUserId();
        JSONObject json = JSONObject.parseObject(responseString);
        // A body without "code" yields 0 here, since getIntValue does not return null.
        model.code = json.getIntValue("code");
        model.msg = json.getString("msg");
        JSONObject dataJO = json.getJSONObject("data");
        JSONArray listJA = dataJO.getJSONArray("list");
        if (listJA != null) {

            // The list is created only when data.list exists, so a reply without it leaves
            // model.list unset and the saved medicines untouched.
            List<Medicine> descs = new ArrayList<Medicine>();
            for (int i = 0; i < listJA.size(); i++) {
                Medicine medicine = new Medicine();
                JSONObject medicineObject = listJA.getJSONObject(i);
                medicine.setId(medicineObject.getLong("id"));
                medicine.setMedicinecode(medicineObject.getString("medicinecode"));
                medicine.setMedicinename(medicineObject.getString("medicinename"));
                descs.add(medicine);

            }

            model.list = descs;
            // replace the cached medicines with the fresh list
            if (descs != null & descs.size() > 0) {
                // Clearing first keeps the saved set equal to this reply rather than a union with
                // older entries.
                controlMedicineDao.deleteAll();
                controlMedicineDao.saveAll(descs);
            }

        }

        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        ControlMedicineModel model = new ControlMedicineModel();
        model.isSuccess = false;
        List<Medicine> medicines = controlMedicineDao.loadPage(0, 10);
        model.list = medicines;

        return model;
    }
}
