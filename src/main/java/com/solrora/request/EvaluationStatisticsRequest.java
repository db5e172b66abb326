/*
 * Asks the server for monthly assessment statistics for one year and turns the JSON reply into a
 * HealthAssessmentModel published on the default EventBus. sendRequest posts the year along with
 * the common disease parameters. onSuccess reads code, msg and data.list, building one
 * HealthAssessment per list element. onFailure publishes a model marked unsuccessful. Subscribers
 * get one model per response except when the success body does not yield a JSON object. onFinish
 * then cancels the client's requests for this context.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.Assessment;
import com.solrora.mode.HealthAssessment;
import com.solrora.mode.HealthAssessmentModel;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class EvaluationStatisticsRequest extends BaseRequest {

    /**
     * Sent as the "year" parameter and read only in sendRequest.
     */
    private int year;

    public EvaluationStatisticsRequest(Context context, int year) {
        super(context);
        this.year = year;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);

        HealthAssessmentModel model = new HealthAssessmentModel();

        // When the body does not yield a JSON object, root is null and this method posts no event
        // at all, so a subscriber waiting for a reply gets nothing for that case.
        JSONObject root = JSON.parseObject(response);
        if (root != null) {
            model.code = root.getIntValue("code");
            model.msg = root.getString("msg");
            // isSuccess follows the server's code, not the HTTP status: only code 0 sets it, and
            // any other code leaves the model's default. msg still carries the server text. For
            // example, a reply with code 1 still has its list parsed below, but isSuccess is not
            // set to true.
            if (model.code == 0) {
                model.isSuccess = true;
            }
            // "data" and its "list" are optional. Without them the model is still posted, with no
            // assessments added.
            if (root.containsKey("data")) {
                JSONObject data = root.getJSONObject("data");
                if (data.containsKey("list")) {
                    JSONArray list = data.getJSONArray("list");
                    // One HealthAssessment per list element, appended in list order, so
                    // assessments keeps the server's ordering.
                    for (int i = 0; i < list.size(); i++) {
                        HealthAssessment assessment = new HealthAssessment();
                        JSONObject object = list.getJSONObject(i);
                        // The month is kept as the string the server sent; it is not parsed into a
                        // number.
                        if (object.containsKey("month")) {
                            assessment.setMonth(object.getString("month"));
                        }

                        // Every test block below follows one pattern: a JSON key selects one
                        // Assessment that the HealthAssessment already holds, and teststore and
                        // testtitle are copied only when present, so a missing key leaves that
                        // Assessment untouched. These Assessment objects are used without being
                        // created here, so the HealthAssessment constructor must create them.
                        if (object.containsKey("testangina")) {
                            JSONObject testObject = object.getJSONObject("testangina");
                            Assessment testAssessment = assessment.angina;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }
                        // The key "testCHF" is stored in the heartfailure field. The names differ,
                        // so code reading this value must use heartfailure.
                        if (object.containsKey("testCHF")) {
                            JSONObject testObject = object.getJSONObject("testCHF");
                            Assessment testAssessment = assessment.heartfailure;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }
                        // The key "testquality" is stored in the field named sf.
                        if (object.containsKey("testquality")) {
                            JSONObject testObject = object.getJSONObject("testquality");
                            Assessment testAssessment = assessment.sf;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }

                        // From here to the end of the loop, each JSON key fills a HealthAssessment
                        // field of the same name.
                        if (object.containsKey("testphysiologica")) {
                            JSONObject testObject = object.getJSONObject("testphysiologica");
                            Assessment testAssessment = assessment.testphysiologica;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }

                        if (object.containsKey("testrolephysical")) {
                            JSONObject testObject = object.getJSONObject("testrolephysical");
                            Assessment testAssessment = assessment.testrolephysical;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("testbodyaches")) {
                            JSONObject testObject = object.getJSONObject("testbodyaches");
                            Assessment testAssessment = assessment.testbodyaches;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }

                        if (object.containsKey("testgeneralhealth")) {
                            JSONObject testObject = object.getJSONObject("testgeneralhealth");
                            Assessment testAssessment = assessment.testgeneralhealth;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("teststamina")) {
                            JSONObject testObject = object.getJSONObject("teststamina");
                            Assessment testAssessment = assessment.teststamina;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("testsocialfunction")) {
                            JSONObject testObject = object.getJSONObject("testsocialfunction");
                            Assessment testAssessment = assessment.testsocialfunction;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("testemotional")) {
                            JSONObject testObject = object.getJSONObject("testemotional");
                            Assessment testAssessment = assessment.testemotional;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("testmentally")) {
                            JSONObject testObject = object.getJSONObject("testmentally");
                            Assessment testAssessment = assessment.testmentally;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }
                        if (object.containsKey("testhealthchanges")) {
                            JSONObject testObject = object.getJSONObject("testhealthchanges");
                            Assessment testAssessment = assessment.testhealthchanges;
                            if (testObject.containsKey("teststore")) {
                                testAssessment.setTeststore(testObject.getString("teststore"));
                            }
                            if (testObject.containsKey("testtitle")) {
                                testAssessment.setTesttitle(testObject.getString("testtitle"));
                            }
                        }
                        // Added even when an element carries none of the test keys, giving an
                        // assessment whose parts keep their defaults.
                        model.assessments.add(assessment);
                    }
                }
            }

            // Subscribers receive this by its HealthAssessmentModel type, with the code, msg,
            // success flag and parsed list together.
            de.greenrobot.event.EventBus.getDefault().post(model);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);

        // The failure event carries only isSuccess set to false. Its code, msg and assessments
        // stay at the model's defaults, so subscribers should not treat them as server data.
        HealthAssessmentModel model = new HealthAssessmentModel();
        model.isSuccess = false;
        de.greenrobot.event.EventBus.getDefault().post(model);
    }

    /**
     * Runs after success or failure. cancelRequests with the context cancels every request the
     * client tracks for that context, not only this one, and true lets running ones be
     * interrupted.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("year", year);
        String url = buildUrl("evaluationstatistics");
        // Passing the context registers the call under it, which is what lets onFinish cancel it
        // by context.
        httpClient.post(context, url, params, this);
    }
}
