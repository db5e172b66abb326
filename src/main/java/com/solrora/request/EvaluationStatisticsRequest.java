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

/**
 * Fetches per-month assessment scores for one year and publishes one HealthAssessmentModel on the
 * event bus.
 */
public class EvaluationStatisticsRequest extends BaseRequest {

    private int year;

    public EvaluationStatisticsRequest(Context context, int year) {
        super(context);
        this.year = year;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);

        HealthAssessmentModel model = new HealthAssessmentModel();

        JSONObject root = JSON.parseObject(response);
        if (root != null) {
            model.code = root.getIntValue("code");
            model.msg = root.getString("msg");
            // Only code 0 marks the model successful; any other code still parses data and posts
            // the model with isSuccess left at its default.
            if (model.code == 0) {
                model.isSuccess = true;
            }
            if (root.containsKey("data")) {
                // containsKey is true for a key mapped to null, so a "data": null reply gives a
                // null object here and the next call throws; the same holds for each nested object
                // below.
                JSONObject data = root.getJSONObject("data");
                if (data.containsKey("list")) {
                    JSONArray list = data.getJSONArray("list");
                    // Each list element becomes one HealthAssessment, appended in server order; an
                    // empty list posts a model with no assessments.
                    for (int i = 0; i < list.size(); i++) {
                        HealthAssessment assessment = new HealthAssessment();
                        JSONObject object = list.getJSONObject(i);
                        if (object.containsKey("month")) {
                            assessment.setMonth(object.getString("month"));
                        }

                        // Each block below copies teststore and testtitle from one named
                        // sub-object into the matching Assessment field already present on the
                        // HealthAssessment; a missing sub-object leaves that Assessment untouched.
                        if (object.containsKey("testangina")) {
                            JSONObject object1 = object.getJSONObject("testangina");
                            Assessment assessment1 = assessment.angina;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }
                        // The JSON key testCHF fills the heartfailure field.
                        if (object.containsKey("testCHF")) {
                            JSONObject object1 = object.getJSONObject("testCHF");
                            Assessment assessment1 = assessment.heartfailure;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }
                        // The JSON key testquality fills the sf field.
                        if (object.containsKey("testquality")) {
                            JSONObject object1 = object.getJSONObject("testquality");
                            Assessment assessment1 = assessment.sf;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }

                        // The remaining blocks map a JSON key to the field of the same name.
                        if (object.containsKey("testphysiologica")) {
                            JSONObject object1 = object.getJSONObject("testphysiologica");
                            Assessment assessment1 = assessment.testphysiologica;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }

                        if (object.containsKey("testrolephysical")) {
                            JSONObject object1 = object.getJSONObject("testrolephysical");
                            Assessment assessment1 = assessment.testrolephysical;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("testbodyaches")) {
                            JSONObject object1 = object.getJSONObject("testbodyaches");
                            Assessment assessment1 = assessment.testbodyaches;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }

                        if (object.containsKey("testgeneralhealth")) {
                            JSONObject object1 = object.getJSONObject("testgeneralhealth");
                            Assessment assessment1 = assessment.testgeneralhealth;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("teststamina")) {
                            JSONObject object1 = object.getJSONObject("teststamina");
                            Assessment assessment1 = assessment.teststamina;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("testsocialfunction")) {
                            JSONObject object1 = object.getJSONObject("testsocialfunction");
                            Assessment assessment1 = assessment.testsocialfunction;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("testemotional")) {
                            JSONObject object1 = object.getJSONObject("testemotional");
                            Assessment assessment1 = assessment.testemotional;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }


                        if (object.containsKey("testmentally")) {
                            JSONObject object1 = object.getJSONObject("testmentally");
                            Assessment assessment1 = assessment.testmentally;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }
                        if (object.containsKey("testhealthchanges")) {
                            JSONObject object1 = object.getJSONObject("testhealthchanges");
                            Assessment assessment1 = assessment.testhealthchanges;
                            if (object1.containsKey("teststore")) {
                                assessment1.setTeststore(object1.getString("teststore"));
                            }
                            if (object1.containsKey("testtitle")) {
                                assessment1.setTesttitle(object1.getString("testtitle"));
                            }
                        }
                        // Added even when none of the test keys were present, so the month list
                        // keeps one entry per server element.
                        model.assessments.add(assessment);
                    }
                }
            }

            // Posted only when the body parses; an unparsable body posts nothing, unlike
            // onFailure.
            de.greenrobot.event.EventBus.getDefault().post(model);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);

        HealthAssessmentModel model = new HealthAssessmentModel();
        model.isSuccess = false;
        de.greenrobot.event.EventBus.getDefault().post(model);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Cancels outstanding requests tied to this context once the call ends.
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        // The year is sent as given, with no range check.
        params.put("year", year);
        String url = buildUrl("evaluationstatistics");
        httpClient.post(context, url, params, this);
    }
}
