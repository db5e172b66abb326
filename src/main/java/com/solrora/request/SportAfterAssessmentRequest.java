/*
 * Fetches an assessment from the legacy assesment endpoint using only the base phone parameters.
 * It flattens the response into one list of SportAfterAssesment entries on a
 * SportAfterAssmentModel, which is posted on the default EventBus. The risk, anhelation and
 * exhaustion arrays in data become entries of type 1, 2 and 3, each carrying code, name and
 * severe. Failure posts a model with isSuccess false, and logout cancels requests for the context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.SportAfterAssesment;
import com.solrora.mode.SportAfterAssmentModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 运动后安全评估
 */
public class SportAfterAssessmentRequest extends BaseRequest {

    private String extra;

    private ProgressDialog progressDialog;

    public SportAfterAssessmentRequest(Context context, String extra) {
        super(context);
        this.extra = extra;
    }


    @Override
    protected void sendRequest() {
        // No request-specific parameters are added; everything sent comes from buildPhoneParams.
        RequestParams params = buildPhoneParams();

        httpClient.post(buildLegacyUrl("assesment"), params, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        SportAfterAssmentModel sportAfterAssmentModel = new SportAfterAssmentModel();
        sportAfterAssmentModel.isSuccess = false;
        EventBus.getDefault().post(sportAfterAssmentModel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        JSONObject jsonObject = JSONObject.parseObject(responseString);
        SportAfterAssmentModel model = new SportAfterAssmentModel();
        // isSuccess is set for any parsed body; code carries the server's own result.
        model.isSuccess = true;
        model.code = jsonObject.getIntValue("code");
        model.msg = jsonObject.getString("msg");
        if (jsonObject.containsKey("data")) {
            JSONObject data = jsonObject.getJSONObject("data");

            // The section order fixes the list order: all risk entries come first, then
            // anhelation, then exhaustion. For example, two risks and one exhaustion give types 1,
            // 1, 3.
            if (data.containsKey("risk")) {
                JSONArray risks = data.getJSONArray("risk");
                for (int i = 0; i < risks.size(); i++) {

                    JSONObject risk = risks.getJSONObject(i);
                    SportAfterAssesment sportAssesment = new SportAfterAssesment();
                    // The type tag is the only thing that tells which array an entry came from
                    // once all three are merged into one list.
                    sportAssesment.setType(1);
                    // getLongValue and getIntValue give 0 when code or severe is missing.
                    sportAssesment.setCode(risk.getLongValue("code"));
                    sportAssesment.setName(risk.getString("name"));
                    sportAssesment.setSevere(risk.getIntValue("severe"));
                    model.list.add(sportAssesment);
                }
            }

            if (data.containsKey("anhelation")) {
                JSONArray anhelations = data.getJSONArray("anhelation");

                for (int i = 0; i < anhelations.size(); i++) {

                    JSONObject anhelation = anhelations.getJSONObject(i);
                    SportAfterAssesment sportAssesment = new SportAfterAssesment();
                    sportAssesment.setType(2);
                    sportAssesment.setCode(anhelation.getLongValue("code"));
                    sportAssesment.setName(anhelation.getString("name"));
                    sportAssesment.setSevere(anhelation.getIntValue("severe"));
                    model.list.add(sportAssesment);
                }
            }

            if (data.containsKey("exhaustion")) {
                JSONArray exhaustions = data.getJSONArray("exhaustion");
                for (int i = 0; i < exhaustions.size(); i++) {

                    JSONObject exhaustion = exhaustions.getJSONObject(i);
                    SportAfterAssesment sportAssesment = new SportAfterAssesment();
                    sportAssesment.setType(3);
                    sportAssesment.setCode(exhaustion.getLongValue("code"));
                    sportAssesment.setName(exhaustion.getString("name"));
                    sportAssesment.setSevere(exhaustion.getIntValue("severe"));
                    model.list.add(sportAssesment);
                }
            }

        }
        // Posted whether or not data was present; without data the list receives no entries.
        EventBus.getDefault().post(model);


    }

    public void logout() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }


}
