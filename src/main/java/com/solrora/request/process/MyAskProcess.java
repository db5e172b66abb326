/*
 * Parses the user's question list into a MyAskModel, attaches the doctors of each question, and
 * caches questions and doctors through MyAskService. onFailure serves a stored page instead. A
 * "down" load first deletes the stored questions, doctors and replies. Every parsed question is
 * stamped with the signed-in user's id from UserSession, and the total count is taken from
 * data.count. Doctors are saved per question inside the loop; the questions are saved in one batch
 * afterwards.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.auth.UserSession;
import com.solrora.util.CommonUtils;
import com.solrora.dao.MyAnswerDoctory;
import com.solrora.dao.MyAskAnswer;
import com.solrora.dao.service.MyAskService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyAskModel;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyAskProcess extends Process {

	private MyAskService answerDao;
	
	private int page;
	/**
	 * "down" marks a refresh that clears all three stores before parsing; any other value keeps
	 * them.
	 */
	private String type;

	public MyAskProcess(Context context, String type, int page) {
		super(context);
		this.type = type;
		this.page = page;
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		answerDao = (MyAskService) serviceLocator.getService(MyAskService.class);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
		MyAskModel myAskModel = new MyAskModel();
		myAskModel.isSuccess = true;
		
		// The wipe runs before parsing, so a "down" response that yields no list still empties the
		// cache.
		if(type.equals("down")){
			answerDao.deleteAll();
			answerDao.deleteAnswerDoctories();
			answerDao.deleteReplies();
		}
		// The id is read once and stamped on every question, separate from each entry's own
		// usercode.
		String userId = UserSession.getUserId();

		JSONObject jsonObject = JSONObject.parseObject(responseString);
		if (jsonObject != null) {
			myAskModel.code = jsonObject.getIntValue("code");
			myAskModel.msg = jsonObject.getString("msg");
			JSONObject object = jsonObject.getJSONObject("data");
			if (object != null) {
				// total is set only when count is present; otherwise it keeps the model's default.
				if (object.containsKey("count")) {
					int count = object.getIntValue("count");
					myAskModel.data.total = count;
				}
				if (object.containsKey("list")) {
					JSONArray dataArray = object.getJSONArray("list");

					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject obj = dataArray.getJSONObject(i);
						MyAskAnswer answer = new MyAskAnswer();
                        answer.setContent(obj.getString("content"));
                        answer.setDateTime(obj.getString("createtime"));
                        answer.setId(obj.getLongValue("id"));
                        // resolve is stored as a state int: true becomes 1 and false becomes 0.
                        Boolean resolveBool = obj.getBoolean("resolve");
                        answer.setState(resolveBool?1:0);
                        answer.setTitle(obj.getString("title"));
                        answer.setType(obj.getString("type"));
                        answer.setUsercode(obj.getString("usercode"));
                        answer.setUserId(userId);
                        answer.setUsername(obj.getString("username"));
                        // The photo is stored as received and not made absolute, unlike the image
                        // URLs below.
                        answer.setUserPhoto(obj.getString("pImageUrl"));
                        answer.setYear(obj.getString("year"));
                        answer.setRead(obj.getBooleanValue("isread"));
                        answer.setReplycounts(obj.getIntValue("replycounts"));
                        
                        // Non-empty image URLs are made absolute and comma-joined with the
                        // trailing comma cut, so ["x.png", ""] becomes "<abs x.png>"; without an
                        // images key imageUrls is never set.
                        StringBuffer strBuffer = new StringBuffer();
						if(obj.containsKey("images")){
							JSONArray jsonArray = obj.getJSONArray("images");
							for(int j=0; j<jsonArray.size(); j++){
								String url = jsonArray.getString(j);
								if(!Util.isEmpty(url)){
									strBuffer.append(CommonUtils.toAbsoluteUrl(url)).append(",");
								}
							}
							if(strBuffer.length() >0){
								strBuffer.setLength(strBuffer.length() - 1);
							}
							answer.setImageUrls(strBuffer.toString());
						}
                        
						myAskModel.data.answers.add(answer);
                        // The doctor list is attached and saved only when the entry has a doctors
                        // key; without it answerDoctoryList is never set on that question.
                        if(obj.containsKey("doctors")){
                        	List<MyAnswerDoctory> doctories = new ArrayList<MyAnswerDoctory>();
                        	JSONArray doctorArray = obj.getJSONArray("doctors");
                        	for(int j=0; j<doctorArray.size(); j++){
                        		JSONObject doctorObject = doctorArray.getJSONObject(j);
                        		MyAnswerDoctory answerDoctory = new MyAnswerDoctory();
                        		// Each doctor row points back to its question's id, which links
                        		// cached doctors to questions.
                        		answerDoctory.setAskAswerIdForDoctory(answer.getId());
                        		answerDoctory.setDateTime(doctorObject.getString("createtime"));
                        		answerDoctory.setId(doctorObject.getLongValue("id"));
                        		answerDoctory.setUsercode(doctorObject.getString("usercode"));
                        		answerDoctory.setUsername(doctorObject.getString("nickname"));
                        		answerDoctory.setUserPhoto(doctorObject.getString("pImageUrl"));
                        		doctories.add(answerDoctory);
                        	}
                        	answer.setAnswerDoctoryList(doctories);
                        	if(doctories.size()>0){
                        		answerDao.saveAnswerDoctories(doctories);
                        	}
                        }
					}
				}
			}
		}
		// Questions are saved in one batch, only when at least one was parsed.
		if(myAskModel.data.answers.size()>0){
			answerDao.saveAll(myAskModel.data.answers);
		}
		return myAskModel;
	}
	
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		MyAskModel myAskModel = new MyAskModel();
		myAskModel.isSuccess = false;
		
		// Index page - 1 with 10 per page; each question's doctor list is fetched and the result
		// discarded before the questions join the model.
		List<MyAskAnswer> answers = answerDao.loadPage(page -1, 10);
		if(answers!=null){
			for(MyAskAnswer answer: answers ){
				answer.getAnswerDoctoryList();
			}
			 myAskModel.data.answers.addAll(answers);
		}
		return myAskModel;
	}

}
