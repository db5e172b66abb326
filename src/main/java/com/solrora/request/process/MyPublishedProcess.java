/*
 * Turns the user's published-posts response into a MyPublishedModel and caches the posts, replies
 * and likes through MyPublishedService. Each data.list item becomes a MyPublished with its images
 * flattened into one comma-joined string. Each post also gets child MyPublishedComment and
 * MyPublishedPraise lists, which are linked back to it by publish id. Replies and likes are saved
 * post by post inside the loop, while the posts themselves are saved in one batch at the end.
 * onFailure reloads cached posts by passing page-1 and 10 to loadPage, so the screen can fall back
 * on stored data.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MyPublished;
import com.solrora.util.CommonUtils;
import com.solrora.dao.MyPublishedComment;
import com.solrora.dao.MyPublishedPraise;
import com.solrora.dao.service.MyPublishedService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyPublishedModel;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyPublishedProcess extends Process {
	private String loadMode;
	private int page;
	private MyPublishedService myPublishedService;
	/**
	 * Unlike the other processes in this package, loadMode comes before page in this constructor's
	 * arguments.
	 */
	public MyPublishedProcess(Context context,String loadMode,int page){
		super(context);
		this.loadMode=loadMode;
		this.page=page;
		ServiceLocator serviceLocator=ServiceLocator.getInstance();
		myPublishedService=(MyPublishedService)serviceLocator.getService(MyPublishedService.class);
	}
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String response) {
		MyPublishedModel model=new MyPublishedModel();
		model.isSuccess=true;
		JSONObject jsonObject=JSONObject.parseObject(response);
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
			JSONObject dataJsonObject=jsonObject.getJSONObject("data");
			if(dataJsonObject!=null && dataJsonObject.containsKey("list")){
				// Replies and likes are cleared along with the posts so no child row is left pointing
				// at a removed post; the cache goes only when a new page has come.
				if( loadMode.equals("down") ) {
					myPublishedService.deleteComments();
					myPublishedService.deletePraises();
					myPublishedService.deleteAll();
				}
				JSONArray publishedJSONArray=dataJsonObject.getJSONArray("list");
				for(int i=0;i<publishedJSONArray.size();i++){
					JSONObject publishedJsonObject=publishedJSONArray.getJSONObject(i);
					// id is read once and used both as the post id and, through getId, as the
					// publish id of every reply and like under it; a missing id gives 0.
					long id=publishedJsonObject.getLongValue("id");
					MyPublished myPublished=new MyPublished();
					myPublished.setContent(publishedJsonObject.getString("content"));
					myPublished.setDateTime(publishedJsonObject.getString("createtime"));
					myPublished.setId(id);
					myPublished.setUserName(publishedJsonObject.getString("username"));
					myPublished.setUserId(publishedJsonObject.getString("usercode"));
					myPublished.setType(publishedJsonObject.getString("type"));
					String userPhotoUrl=publishedJsonObject.getString("pImageUrl");
					// Relative photo paths become full server URLs; empty or null ones stay as they
					// are.
					if(!Util.isEmpty(userPhotoUrl)){
						userPhotoUrl=CommonUtils.toAbsoluteUrl(userPhotoUrl);
					}
					myPublished.setUserPhotoUrl(userPhotoUrl);
					// Images are joined with commas: ["a.jpg", "", "b.jpg"] becomes the absolute
					// forms of a.jpg and b.jpg joined by a single comma. The empty entry is
					// dropped, and the trailing comma is removed by shortening the buffer by one.
					StringBuffer stringBuffer=new StringBuffer();
					// Without an images key setImageUrls is never called, so the post keeps the
					// entity's own value; an images array with no usable entries sets an empty
					// string.
					if(publishedJsonObject.containsKey("images")){
						JSONArray imagesJSONArray=publishedJsonObject.getJSONArray("images");
						for(int j=0;j<imagesJSONArray.size();j++){
							String imageUrl=imagesJSONArray.getString(j);
							if(!Util.isEmpty(imageUrl)){
								imageUrl=CommonUtils.toAbsoluteUrl(imageUrl);
								stringBuffer.append(imageUrl).append(",");
							}
						}
						if(stringBuffer.length()>0){
							stringBuffer.setLength(stringBuffer.length()-1);
						}
						myPublished.setImageUrls(stringBuffer.toString());
					}
					model.founds.add(myPublished);
					//MyPublishedComment
					List<MyPublishedComment> myPublishedCommentList=new ArrayList<MyPublishedComment>();		
					if(publishedJsonObject.containsKey("reply")){
						JSONArray replyJSONArray=publishedJsonObject.getJSONArray("reply");
						for(int k=0;k<replyJSONArray.size();k++){
							JSONObject replyJsonObject=replyJSONArray.getJSONObject(k);
							MyPublishedComment myPublishedComment=new MyPublishedComment();
							myPublishedComment.setContent(replyJsonObject.getString("content"));
							myPublishedComment.setDateTime(replyJsonObject.getString("createtime"));
							myPublishedComment.setId(replyJsonObject.getLongValue("id"));
							myPublishedComment.setUserName(replyJsonObject.getString("username"));
							myPublishedComment.setUserId(replyJsonObject.getString("usercode"));
							// Reply and like photos follow the same rule as the post photo: a
							// non-empty relative path is made absolute.
							String replyPhotoUrl=replyJsonObject.getString("pImageUrl");
							if(!Util.isEmpty(replyPhotoUrl)){
								replyPhotoUrl=CommonUtils.toAbsoluteUrl(replyPhotoUrl);
							}
							myPublishedComment.setUserPhotoUrl(replyPhotoUrl);
							myPublishedComment.setType(replyJsonObject.getString("type"));			
							myPublishedComment.setPublishId(myPublished.getId());
							// toUsername is set only when present, so a reply without it keeps the
							// entity's own value for that field.
							if(replyJsonObject.containsKey("toUsername")){
								myPublishedComment.setToUsername(replyJsonObject.getString("toUsername"));
							}
							myPublishedCommentList.add(myPublishedComment);
						}					
					}
					// The reply and like lists are attached even when empty, so every parsed post
					// in the model carries both lists.
					myPublished.setMyPublishedCommentList(myPublishedCommentList);
					if(myPublishedCommentList.size()>0){
						// Children are written at once for each post, ahead of the post batch at
						// the end. If parsing throws on a later post, the replies and likes
						// already saved stay while no post from this response is stored.
						myPublishedService.saveComments(myPublishedCommentList);
					}	
					List<MyPublishedPraise> myPublishedPraiseList=new ArrayList<MyPublishedPraise>();
					if(publishedJsonObject.containsKey("zan")){
						JSONArray zanJSONArray=publishedJsonObject.getJSONArray("zan");
						for(int j=0;j<zanJSONArray.size();j++){
							JSONObject zanJsonObject=zanJSONArray.getJSONObject(j);
							MyPublishedPraise myPublishedPraise=new MyPublishedPraise();
							// Likes carry the same fields as replies except toUsername.
							myPublishedPraise.setContent(zanJsonObject.getString("content"));
							myPublishedPraise.setDateTime(zanJsonObject.getString("createtime"));
							myPublishedPraise.setId(zanJsonObject.getLongValue("id"));
							myPublishedPraise.setUserName(zanJsonObject.getString("username"));
							myPublishedPraise.setUserId(zanJsonObject.getString("usercode"));
							String praisePhotoUrl=zanJsonObject.getString("pImageUrl");
							if(!Util.isEmpty(praisePhotoUrl)){
								praisePhotoUrl=CommonUtils.toAbsoluteUrl(praisePhotoUrl);
							}
							myPublishedPraise.setUserPhotoUrl(praisePhotoUrl);
							myPublishedPraise.setType(zanJsonObject.getString("type"));
							myPublishedPraise.setPublishId(myPublished.getId());
							myPublishedPraiseList.add(myPublishedPraise);
						}
					}
					myPublished.setMyPublishedPraiseList(myPublishedPraiseList);	
					if(myPublishedPraiseList.size()>0){
						myPublishedService.savePraises(myPublishedPraiseList);
					}

				}
			}
		}
		if(model.founds.size()>0){
			// All posts from this response are written in this one call, after their replies and
			// likes.
			myPublishedService.saveAll(model.founds);
		}
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		MyPublishedModel model=new MyPublishedModel();
		model.isSuccess=false;
		List<MyPublished> founds=myPublishedService.loadPage(page-1,10);
		if(founds!=null){
			for(MyPublished myPublished:founds){
				myPublished.getMyPublishedCommentList();
				myPublished.getMyPublishedPraiseList();
			}			
			model.founds.addAll(founds);
		}
		return model;
	}
}
