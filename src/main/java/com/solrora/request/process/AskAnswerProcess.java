/*
 * Turns a question-and-answer list response into an AskAnswerModel and mirrors it into the local
 * store through AskService, which is looked up once in the constructor. On success each item of
 * data.list becomes an AskAnswer, and its "doctors" entries become AnswerDoctory rows tied to that
 * item's id; both kinds are saved. When the action is "down" the three stored tables are emptied
 * first, so the response replaces them rather than adding to them. On failure the requested page
 * is read back from the store instead, so the caller still gets rows, marked with isSuccess false.
 */
package com.solrora.request.process;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.util.CommonUtils;
import com.solrora.auth.UserSession;
import com.solrora.dao.AnswerDoctory;
import com.solrora.dao.AskAnswer;
import com.solrora.dao.service.AskService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.AskAnswerModel;
import com.solrora.mode.FeatureFlags;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 问答列表Process
 */

public class AskAnswerProcess extends Process {

    /**
     * Compared with "down" in onSuccess, so it must be non-null because equals is called on it.
     */
    private String action;
    /**
     * Page number read only by onFailure to pick the stored page.
     */
    private int page;
    private AskService askAnswerService;
    /**
     * Request parameters; only the "from" entry is read, and it must be an Integer if present.
     */
    private HashMap<String, Object> params;

    public AskAnswerProcess(Context context, String action, int page, HashMap<String, Object> params) {
        super(context);
        this.action = action;
        this.page = page;
        this.params = params;
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        askAnswerService = (AskService) serviceLocator.getService(AskService.class);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
        AskAnswerModel model = new AskAnswerModel();
        model.isSuccess = true;
        // A "down" refresh wipes stored questions, doctor answers and replies before parsing, so a
        // response that does not parse still leaves the store empty afterwards.
        if (action.equals("down"))
        {
            askAnswerService.deleteAll();
            askAnswerService.deleteAnswerDoctories();
            askAnswerService.deleteReplies();
        }
        // Every parsed row is stamped with the signed-in user's id, not with an id from the
        // response.
        String userId = UserSession.getUserId();
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseString);
        if (jsonObject != null) {
            model.code = jsonObject.getIntValue("code");
            model.msg = jsonObject.getString("msg");
            // Echoes the request's "from" parameter back on the model; the cast throws
            // ClassCastException if it holds anything other than an Integer.
            model.from = (Integer) params.get("from");
            com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                if (data.containsKey("count")) {
                    // When the key is absent the total keeps the model's default.
                    model.data.total = data.getIntValue("count");
                }
                if (data.containsKey("list")) {
                    JSONArray askAnswerList = data.getJSONArray("list");
                    for (int i = 0; i < askAnswerList.size(); i++) {
                        JSONObject askAnswerJson = askAnswerList.getJSONObject(i);
                        AskAnswer askAnswer = new AskAnswer();
                        askAnswer.setContent(askAnswerJson.getString("content"));
                        askAnswer.setDateTime(askAnswerJson.getString("createtime"));
                        askAnswer.setId(askAnswerJson.getLongValue("id"));
                        // getBoolean returns an object, so each item needs a "resolve" flag; true
                        // is stored as state 1 and false as 0.
                        askAnswer.setState(askAnswerJson.getBoolean("resolve") ? 1 : 0);
                        askAnswer.setTitle(askAnswerJson.getString("title"));
                        askAnswer.setType(askAnswerJson.getString("type"));
                        askAnswer.setUsercode(askAnswerJson.getString("usercode"));
                        askAnswer.setUserId(userId);
                        askAnswer.setUsername(askAnswerJson.getString("username"));
                        askAnswer.setUserPhoto(askAnswerJson.getString("pImageUrl"));
                        askAnswer.setYear(askAnswerJson.getString("year"));
                        // Unlike resolve, a missing isread defaults to false here.
                        askAnswer.setRead(askAnswerJson.getBooleanValue("isread"));
                        askAnswer.setReplycounts(askAnswerJson.getIntValue("replycounts"));
                        askAnswer.setSex(askAnswerJson.getString("sex"));
                        // Non-empty image paths are made absolute and joined with commas, e.g.
                        // ["a.png","b.png"] gives ".../a.png,.../b.png".
                        StringBuffer images = new StringBuffer();
                        if (askAnswerJson.containsKey("images")) {
                            JSONArray imgUrls = askAnswerJson.getJSONArray("images");
                            for (int j = 0; j < imgUrls.size(); j++) {
                                String imgUrl = imgUrls.getString(j);
                                if (!Util.isEmpty(imgUrl)) {
                                    images.append(CommonUtils.toAbsoluteUrl(imgUrl)).append(",");
                                }
                            }
                            // Drops the trailing comma; when every entry was empty the stored
                            // value is "".
                            if (images.length() > 0) {
                                images.setLength(images.length() - 1);
                            }
                            askAnswer.setImageUrls(images.toString());
                        }
                        // Added before its doctors are parsed; all questions are saved in one
                        // batch after the loop.
                        model.data.askAnswers.add(askAnswer);
                        // 解析医生回复的信息
                        if (askAnswerJson.containsKey("doctors")) {
                            Log.e("doctors", askAnswerJson.getString("doctors"));
                            List<AnswerDoctory> answerDoctories = new ArrayList<AnswerDoctory>();
                            JSONArray doctorsList = askAnswerJson.getJSONArray("doctors");
                            for (int j = 0; j < doctorsList.size(); j++) {
                                JSONObject doctorJson = doctorsList.getJSONObject(j);
                                AnswerDoctory answerDoctory = new AnswerDoctory();
                                // Links each doctor answer to its question by the id set above, so
                                // that id must be assigned first.
                                answerDoctory.setAskAswerIdForDoctory(askAnswer.getId());
                                answerDoctory.setDateTime(doctorJson.getString("createtime"));
                                answerDoctory.setId(doctorJson.getLongValue("id"));
                                answerDoctory.setUsercode(doctorJson.getString("usercode"));
                                answerDoctory.setUsername(doctorJson.getString("nickname"));
                                answerDoctory.setUserPhoto(doctorJson.getString("pimageurl"));
                                answerDoctory.setPosition(doctorJson.getString("position"));
                                answerDoctories.add(answerDoctory);
                            }
                            askAnswer.setAnswerDoctoryList(answerDoctories);
                            // Doctor answers are saved per question as they are parsed, and the
                            // save is skipped for a question whose doctors array is empty.
                            if (answerDoctories.size() > 0) {
                                askAnswerService.saveAnswerDoctories(answerDoctories);
                            }
                        }
                    }
                }
            }
        }
        // Saves only when at least one item was parsed, so after a "down" refresh with no items
        // the store stays empty.
        if (model.data.askAnswers.size() > 0) {
            askAnswerService.saveAll(model.data.askAnswers);
        }

        return model;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AskAnswerModel model = new AskAnswerModel();
        model.isSuccess = false;
        // 从数据库加载数据
        List<AskAnswer> askAnswers = askAnswerService.loadPage(page - 1, 10);
        if (askAnswers != null) {
            for (AskAnswer askAnswer : askAnswers) {
                // The returned list is discarded; the getter is called only for its effect on each
                // row before the rows are handed out.
                askAnswer.getAnswerDoctoryList();
            }
            // A null result leaves the list empty.
            model.data.askAnswers.addAll(askAnswers);
        }

        return model;
    }
}
