/*
 * Fetches a page of circle posts and turns the JSON reply into CircleFound objects for
 * subscribers. sendRequest posts paging and disease parameters through the shared httpClient, with
 * this object as the response handler, so onSuccess or onFailure runs afterwards. onSuccess builds
 * one SportDynamicModel and fills its founds list with each post, its comma-joined image URLs, its
 * replies and its likes. It then posts the model on the default EventBus. onFailure posts a model
 * with isSuccess false, so a subscriber receives a model on either outcome.
 */
package com.solrora.request;

import com.solrora.util.CommonUtils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleFound;
import com.solrora.dao.CirclePraise;
import com.solrora.mode.SportDynamicModel;
import com.solrora.util.PreferenceStore;
import com.loopj.android.http.RequestParams;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class CircleFoundRequest extends BaseRequest {
	/**
	 * Offset of the first post to fetch, sent unchanged as the start parameter.
	 */
	private int start;
	/**
	 * Page size. A value of 0 is replaced by 10 in sendRequest and stays 10 for any later send.
	 */
	private int limit;
	private String extraText;
	/**
	 * Sent as usercode only when non-null; the constructor leaves it null.
	 */
	private String userCode;
public CircleFoundRequest(Context context,int start,int limit) {
	super(context);
	this.start = start;
	this.limit = limit;
}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		System.out.println("responseString CircleFound:"+responseString);
		SportDynamicModel sportDynamicModel=new SportDynamicModel();
		// isSuccess is true whenever the HTTP call completed, even for a nonzero code, so callers
		// read code and msg for the server's own result.
		sportDynamicModel.isSuccess=true;
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		// A body that does not parse to an object still posts a model, with no posts added and
		// code left at its default.
		if (jsonObject!=null) {
			sportDynamicModel.code=jsonObject.getIntValue("code");
			sportDynamicModel.msg=jsonObject.getString("msg");
		JSONObject data = jsonObject.getJSONObject("data");
		if (data!=null) {
			if (data.containsKey("list")) {
				JSONArray jsonArray = data.getJSONArray("list");
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject foundObject = jsonArray.getJSONObject(i);
					long id=foundObject.getLongValue("id");
					String usercode=foundObject.getString("usercode");
					String username=foundObject.getString("username");
					String content=foundObject.getString("content");
					String createtime=foundObject.getString("createtime");
					CircleFound circleFound=new CircleFound();
					circleFound.setContent(content);
					circleFound.setDateTime(createtime);
					circleFound.setId(id);
					circleFound.setUserName(username);
					circleFound.setUserId(usercode);
					circleFound.setType(foundObject.getString("type"));
					circleFound.setSex(foundObject.getString("sex"));
					String pImageUrl = foundObject.getString("pImageUrl");
					// Relative avatar paths become absolute URLs; empty or missing ones are stored
					// unchanged.
					if(!Util.isEmpty(pImageUrl)){
						pImageUrl = CommonUtils.toAbsoluteUrl(pImageUrl);
					}
					circleFound.setUserPhotoUrl(pImageUrl);
					// Joins non-empty image paths as absolute URLs separated by commas. For ["a",
					// "", "b"] the result is "A,B", where A and B are the absolute forms. A list
					// with only empty entries gives "".
					StringBuffer sBuffer = new StringBuffer();
					if(foundObject.containsKey("images")){
						JSONArray imageArray=foundObject.getJSONArray("images");
						for (int j = 0; j < imageArray.size(); j++) {
							String imageUrl = imageArray.getString(j);
							if(!Util.isEmpty(imageUrl)){
								sBuffer.append(CommonUtils.toAbsoluteUrl(imageUrl)).append(",");
							}
						}
						// Drops the trailing comma left by the last append; the guard keeps an
						// empty buffer from being set to length -1.
						if(sBuffer.length() > 0){
							sBuffer.setLength(sBuffer.length()-1);
						}
						circleFound.setImageUrls(sBuffer.toString());
					}
					// The post is added before its replies and likes are attached. The later
					// setters act on the same object, so the list entry sees them.
					sportDynamicModel.founds.add(circleFound);
					// A post without a reply key still gets an empty list, not null.
					List<CircleComment> circleCommentList=new ArrayList<CircleComment>();
					if (foundObject.containsKey("reply")) {
						JSONArray replyArray = foundObject.getJSONArray("reply");
						for (int j = 0; j < replyArray.size(); j++) {
							JSONObject replyObject = replyArray.getJSONObject(j);
							CircleComment circleComment=new CircleComment();
							circleComment.setContent(replyObject.getString("content"));
							circleComment.setDateTime(replyObject.getString("createtime"));
							circleComment.setId(replyObject.getLongValue("id"));
							circleComment.setUserName(replyObject.getString("username"));
							circleComment.setUserId(replyObject.getString("usercode"));
							String replyImageUrl = replyObject.getString("pImageUrl");
							if(!Util.isEmpty(replyImageUrl)){
								replyImageUrl = CommonUtils.toAbsoluteUrl(replyImageUrl);
							}
							circleComment.setUserPhotoUrl(replyImageUrl);
							circleComment.setType(replyObject.getString("type"));
							// Links each reply to its post through the post id read above.
							circleComment.setPublishId(circleFound.getId());
							// toUsername is set only when the key is present; other replies keep
							// the default.
							if(replyObject.containsKey("toUsername")){
								circleComment.setToUsername(replyObject.getString("toUsername"));
							}
							circleCommentList.add(circleComment);
						}
					}
					circleFound.setCircleCommentList(circleCommentList);
					// Likes are parsed like replies but without toUsername, and a post without a
					// zan key also gets an empty list.
					List<CirclePraise> circlePraiseList=new ArrayList<CirclePraise>();
					if (foundObject.containsKey("zan")) {
						JSONArray praiseArray = foundObject.getJSONArray("zan");
						for (int j = 0; j < praiseArray.size(); j++) {
							JSONObject praiseObject = praiseArray.getJSONObject(j);
							CirclePraise circlePraise=new CirclePraise();
							circlePraise.setContent(praiseObject.getString("content"));
							circlePraise.setDateTime(praiseObject.getString("createtime"));
							circlePraise.setId(praiseObject.getLongValue("id"));
							circlePraise.setUserName(praiseObject.getString("username"));
							circlePraise.setUserId(praiseObject.getString("usercode"));
							String praiseImageUrl = praiseObject.getString("pImageUrl");
							if(!Util.isEmpty(praiseImageUrl)){
								praiseImageUrl = CommonUtils.toAbsoluteUrl(praiseImageUrl);
							}
							circlePraise.setUserPhotoUrl(praiseImageUrl);
							circlePraise.setType(praiseObject.getString("type"));
							circlePraise.setPublishId(circleFound.getId());
							circlePraiseList.add(circlePraise);
						}

					}
					circleFound.setCirclePraiseList(circlePraiseList);
				}
			}
			}
		}
		// Posted whether or not parsing found any posts.
		EventBus.getDefault().post(sportDynamicModel);
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Runs the base failure handling first, then tells subscribers of the failure with a model
		// that carries no data.
		super.onFailure(statusCode, headers, responseString, throwable);
				SportDynamicModel sportDynamicModel=new SportDynamicModel();
				sportDynamicModel.isSuccess=false;
				EventBus.getDefault().post(sportDynamicModel);
	}

	@Override
	protected void sendRequest() {
		RequestParams requestParams = buildDiseaseParams();
		requestParams.put("diseasename", PreferenceStore.getInstance(context).getString("diseasename", ""));
		requestParams.put("start",start );
		if(limit == 0){
				limit = 10;
		}
		requestParams.put("limit", limit);
		requestParams.put("tag", "1");
		if(userCode != null){
			requestParams.put("usercode", userCode);
		}
		httpClient.post(buildUrl("main_circle_getfounds_url"),requestParams, this);

	}

}
