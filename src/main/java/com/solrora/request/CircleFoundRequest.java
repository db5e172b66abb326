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

/**
 * Fetches one page of circle posts, with their replies and likes, and posts a SportDynamicModel.
 */
public class CircleFoundRequest extends BaseRequest {
	private int start;
	private int limit;
	private String extraText;
	/**
	 * userCode is never set in this class, so the "usercode" parameter is added only if it is
	 * assigned elsewhere.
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
		// isSuccess is true for any HTTP success; the server code is copied but not checked.
		sportDynamicModel.isSuccess=true;
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		if (jsonObject!=null) {
			sportDynamicModel.code=jsonObject.getIntValue("code");
			sportDynamicModel.msg=jsonObject.getString("msg");
		JSONObject jsonObject2 = jsonObject.getJSONObject("data");
		if (jsonObject2!=null) {
			if (jsonObject2.containsKey("list")) {
				JSONArray jsonArray = jsonObject2.getJSONArray("list");
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject3 = jsonArray.getJSONObject(i);
					long id=jsonObject3.getLongValue("id");
					String usercode=jsonObject3.getString("usercode");
					String username=jsonObject3.getString("username");
					String content=jsonObject3.getString("content");
					String createtime=jsonObject3.getString("createtime");
					CircleFound circleFound=new CircleFound();
					circleFound.setContent(content);
					circleFound.setDateTime(createtime);
					circleFound.setId(id);
					circleFound.setUserName(username);
					circleFound.setUserId(usercode);
					circleFound.setType(jsonObject3.getString("type"));
					circleFound.setSex(jsonObject3.getString("sex"));
					String pImageUrl = jsonObject3.getString("pImageUrl");
					// Relative image paths get the server prefix added; empty or null paths are
					// kept unchanged. Post photos use a double slash before the path, while reply
					// and like photos use one.
					if(!Util.isEmpty(pImageUrl)){
						pImageUrl = CommonUtils.toAbsoluteUrl(pImageUrl);
					}
					circleFound.setUserPhotoUrl(pImageUrl);
					// Image URLs are joined with commas; the trailing comma is removed below. For
					// example, ["a.png","", "b.png"] becomes "<prefix>a.png,<prefix>b.png", and
					// empty entries are skipped.
					StringBuffer sBuffer = new StringBuffer();
					if(jsonObject3.containsKey("images")){
						JSONArray jsonArray3=jsonObject3.getJSONArray("images");
						for (int j = 0; j < jsonArray3.size(); j++) {
							String imageUrl = jsonArray3.getString(j);
							if(!Util.isEmpty(imageUrl)){
								sBuffer.append(CommonUtils.toAbsoluteUrl(imageUrl)).append(",");
							}
						}
						if(sBuffer.length() > 0){
							sBuffer.setLength(sBuffer.length()-1);
						}
						// Set only when an "images" key exists; otherwise the post keeps its
						// default imageUrls.
						circleFound.setImageUrls(sBuffer.toString());
					}
					// The post is added to the list before its comments and likes are attached;
					// they are filled in on the same object afterwards.
					sportDynamicModel.founds.add(circleFound);
					List<CircleComment> circleCommentList=new ArrayList<CircleComment>();
					if (jsonObject3.containsKey("reply")) {
						JSONArray jsonArray2 = jsonObject3.getJSONArray("reply");
						for (int j = 0; j < jsonArray2.size(); j++) {
							JSONObject jsonObject4 = jsonArray2.getJSONObject(j);
							CircleComment circleComment=new CircleComment();
							circleComment.setContent(jsonObject4.getString("content"));
							circleComment.setDateTime(jsonObject4.getString("createtime"));
							circleComment.setId(jsonObject4.getLongValue("id"));
							circleComment.setUserName(jsonObject4.getString("username"));
							circleComment.setUserId(jsonObject4.getString("usercode"));
							String imageUrl2 = jsonObject4.getString("pImageUrl");
							if(!Util.isEmpty(imageUrl2)){
								imageUrl2 = CommonUtils.toAbsoluteUrl(imageUrl2);
							}
							circleComment.setUserPhotoUrl(imageUrl2);
							circleComment.setType(jsonObject4.getString("type"));
							// Every reply and like is linked to its parent post through the post
							// id.
							circleComment.setPublishId(circleFound.getId());
							if(jsonObject4.containsKey("toUsername")){
								circleComment.setToUsername(jsonObject4.getString("toUsername"));
							}
							circleCommentList.add(circleComment);
						}
					}
					// Comment and like lists are always set, and are empty when "reply" or "zan"
					// is absent.
					circleFound.setCircleCommentList(circleCommentList);
					List<CirclePraise> circlePraiseList=new ArrayList<CirclePraise>();
					if (jsonObject3.containsKey("zan")) {
						JSONArray jsonArray3 = jsonObject3.getJSONArray("zan");
						for (int j = 0; j < jsonArray3.size(); j++) {
							JSONObject jsonObject5 = jsonArray3.getJSONObject(j);
							CirclePraise circlePraise=new CirclePraise();
							circlePraise.setContent(jsonObject5.getString("content"));
							circlePraise.setDateTime(jsonObject5.getString("createtime"));
							circlePraise.setId(jsonObject5.getLongValue("id"));
							circlePraise.setUserName(jsonObject5.getString("username"));
							circlePraise.setUserId(jsonObject5.getString("usercode"));
							String imageUrl3 = jsonObject5.getString("pImageUrl");
							if(!Util.isEmpty(imageUrl3)){
								imageUrl3 = CommonUtils.toAbsoluteUrl(imageUrl3);
							}
							circlePraise.setUserPhotoUrl(imageUrl3);
							circlePraise.setType(jsonObject5.getString("type"));
							circlePraise.setPublishId(circleFound.getId());
							circlePraiseList.add(circlePraise);
						}

					}
					circleFound.setCirclePraiseList(circlePraiseList);
				}
			}
			}
		}
		EventBus.getDefault().post(sportDynamicModel);
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// The base failure handling runs first, then a SportDynamicModel with isSuccess false is
		// posted.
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
		// A limit of 0 is replaced by the default page size of 10; the field itself changes, so a
		// retry keeps 10.
		if(limit == 0){
				limit = 10;
		}
		requestParams.put("limit", limit);
		// tag is always "1" in this request.
		requestParams.put("tag", "1");
		if(userCode != null){
			requestParams.put("usercode", userCode);
		}
		httpClient.post(buildUrl("main_circle_getfounds_url"),requestParams, this);

	}

}
