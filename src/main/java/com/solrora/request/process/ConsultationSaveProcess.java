/*
 * Saves a consultation reminder locally once the server accepts it, rebuilding the record from the
 * caller's params map rather than the response body and stamping it with the current session user.
 * Both callbacks return null, so no result model reaches the caller.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.auth.UserSession;
import com.solrora.dao.ConsultaionSet;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;

import java.util.HashMap;

import org.apache.http.Header;

public class ConsultationSaveProcess extends Process {

    private HashMap<String, Object> params;
    private ConsultationService consultationDao;
    public ConsultationSaveProcess(Context context, HashMap<String, Object> params) {
        super(context);
        this.params = params;
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        consultationDao = (ConsultationService) serviceLocator
                .getService(ConsultationService.class);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
        ConsultaionSet set = new ConsultaionSet();
        // Without an id the record is saved with no id set; a present id must be a Long or the
        // cast throws ClassCastException.
        Object id = params.get("id");
        if(id != null){
            set.setId((Long) id);
        }
        set.setVisitDateTime((String) params.get("consuDate"));
        set.setStartRemindTime((Integer) params.get("starttime"));
        // String concatenation turns a missing repeatInterval into the text null instead of
        // throwing.
        set.setInterval("" + ((Integer) params.get("repeatInterval")));
        set.setRemindTime((String) params.get("remindTime"));
        set.setUserId(UserSession.getUserId());
        consultationDao.saveConsultation(set);

        return null;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
        return null;
    }

}
