/*
 * Turns the acute-medicine list response into an AcuteMedicineModel and keeps a local copy of that
 * list in AcuteMedicineService. On success each entry of data.list becomes a Medicine carrying id,
 * medicinecode and medicinename. The list goes into the model, and a non-empty list replaces what
 * the service held. On failure the model is filled from the stored copy instead, so the caller
 * still receives the medicines saved by the last successful response.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.dao.service.AcuteMedicineService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.AcuteMedicineModel;
import com.solrora.mode.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AcuteMedicineRequestProcess extends Process {
    private AcuteMedicineService medicineDao;
    private int medicineCount;

    public AcuteMedicineRequestProcess(Context context) {
        super(context);
        // Looked up once from the shared ServiceLocator; both callbacks use it, onSuccess to write
        // and onFailure to read.
        medicineDao = (AcuteMedicineService) ServiceLocator.getInstance().getService(AcuteMedicineService.class);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {

        AcuteMedicineModel model = new AcuteMedicineModel();
        model.isSuccess = true;
        System.out.println("responseStringaaaa:" + responseString);
        String userId = UserSession.getUserId();
        JSONObject json = JSONObject.parseObject(responseString);
        // getIntValue gives 0 when "code" is absent.
        model.code = json.getIntValue("code");
        model.msg = json.getString("msg");

        JSONObject dataJO = json.getJSONObject("data");
        JSONArray listJA = dataJO.getJSONArray("list");
        List<Medicine> descs = new ArrayList<Medicine>();
        // Without a "list" array, model.list is not assigned and the stored medicines stay as they
        // were.
        if (listJA != null) {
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
                medicineDao.deleteAll();
                medicineDao.saveAll(descs);
            }

        }

        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AcuteMedicineModel model = new AcuteMedicineModel();
        model.isSuccess = false;
        List<Medicine> medicines=medicineDao.loadPage(0, 10);
        model.list=medicines;

        return model;
    }
}
