/*
 * Answers a successful request from local data rather than the reply: the body is not read, and
 * the ConsuMedicineModel is filled with the current user's medicine sets and consultations from
 * ConsultationService. A failed request returns null instead of a model, so callers must check for
 * it.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.auth.UserSession;
import com.solrora.mode.ConsuMedicineModel;
import com.solrora.mode.FeatureFlags;

import org.apache.http.Header;

public class ConsuMedicineProcess extends Process {
    private ServiceLocator serviceLocator;
    private ConsultationService consuMedicineDao;

    public ConsuMedicineProcess(Context context) {
        super(context);
        serviceLocator = ServiceLocator.getInstance();
        consuMedicineDao = (ConsultationService) serviceLocator.
                getService(ConsultationService.class);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
        ConsuMedicineModel model = new ConsuMedicineModel();
        model.isSuccess = true;
        // Both loads are keyed by the id of the user in UserSession at callback time.
        String userId = UserSession.getUserId();
        model.useMedicines = consuMedicineDao.loadUseMedicineSets(userId);
        model.consultaions = consuMedicineDao.loadConsultations(userId);
        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        return null;
    }
}
