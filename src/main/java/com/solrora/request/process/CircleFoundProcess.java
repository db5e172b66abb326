/*
 * Turns a server response listing circle posts into a CircleFoundModel, mirrors it into the local
 * store through CircleService, and falls back to that store when the request fails. onSuccess
 * walks each post in data.list and builds a CircleFound, making its image, reply and praise photo
 * URLs absolute. It saves the replies and praises as it goes and saves the posts in one batch at
 * the end. onFailure reads the stored page back instead.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.CircleComment;
import com.solrora.util.CommonUtils;
import com.solrora.dao.CircleFound;
import com.solrora.dao.CirclePraise;
import com.solrora.dao.service.CircleService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.CircleFoundModel;
import com.solrora.mode.FeatureFlags;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CircleFoundProcess extends Process {

    /**
     * Only the value "down" clears the cached posts, comments and praises before a response is
     * stored; any other value keeps them and adds the new rows to them.
     */
    private String loadType;
    private CircleService circleDao;

    /**
     * Page number read only by onFailure to pick which cached page to load; onSuccess never uses
     * it.
     */
    private int page;

    public CircleFoundProcess(Context context, String loadType, int page) {
        super(context);
        this.loadType = loadType;
        this.page = page;
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        // The cast relies on the locator returning a CircleService for that class key; this one
        // instance does every delete, save and load below.
        circleDao = (CircleService) serviceLocator.getService(CircleService.class);
    }

    /**
     * isSuccess is set true for any response that reaches here, even when the body is not JSON or
     * has no list; code and msg then keep their defaults.
     */
    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
        System.out.println("responseString CircleFound:" + responseString);
        CircleFoundModel circleFoundModel = new CircleFoundModel();
        circleFoundModel.isSuccess = true;
        JSONObject jsonObject = JSONObject.parseObject(responseString);
        if (jsonObject != null) {
            circleFoundModel.code = jsonObject.getIntValue("code");
            circleFoundModel.msg = jsonObject.getString("msg");
            JSONObject data = jsonObject.getJSONObject("data");
            // Without a data object holding list, nothing is deleted or saved and founds stays
            // empty.
            if (data != null && data.containsKey("list")) {
                // The cached posts go only when a new page has come.
                if(loadType.equals("down")){
                    // Comments and praises are removed together with the posts, since each of them
                    // is tied to a post through its publish id.
                    circleDao.deleteComments();
                    circleDao.deletePraises();
                    circleDao.deleteAll();
                }
                JSONArray dataArray = data.getJSONArray("list");
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    // getLongValue gives 0 for a missing id, and this id is copied into every
                    // comment and praise of the post as their publish id.
                    long id = object.getLongValue("id");
                    CircleFound circleFound = new CircleFound();
                    circleFound.setContent(object.getString("content"));
                    circleFound.setDateTime(object.getString("createtime"));
                    circleFound.setId(id);
                    circleFound.setUserName(object.getString("username"));
                    circleFound.setUserId(object.getString("usercode"));
                    circleFound.setType(object.getString("type"));
                    circleFound.setSex(object.getString("sex"));
                    String userPhotoUrl = object.getString("pImageUrl");
                    // Only a non-empty photo path is made absolute; an empty or missing one is
                    // stored as it came.
                    if (!Util.isEmpty(userPhotoUrl)) {
                        userPhotoUrl = CommonUtils.toAbsoluteUrl(userPhotoUrl);
                    }
                    circleFound.setUserPhotoUrl(userPhotoUrl);
                    StringBuffer strBuffer = new StringBuffer();
                    // Image URLs are joined into one comma-separated string: for images ["a.png",
                    // "", "b.png"] the empty entry is skipped and the result is the absolute a, a
                    // comma, then the absolute b. If images is absent setImageUrls is never
                    // called; if every entry is empty the value is an empty string.
                    if (object.containsKey("images")) {
                        JSONArray jsonArray = object.getJSONArray("images");
                        for (int j = 0; j < jsonArray.size(); j++) {
                            String url = jsonArray.getString(j);
                            if (!Util.isEmpty(url)) {
                                strBuffer.append(CommonUtils.toAbsoluteUrl(url)).append(",");
                            }
                        }
                        if (strBuffer.length() > 0) {
                            // Drops the trailing comma left by the last append.
                            strBuffer.setLength(strBuffer.length() - 1);
                        }
                        circleFound.setImageUrls(strBuffer.toString());
                    }
                    circleFoundModel.founds.add(circleFound);
                    List<CircleComment> comments = new ArrayList<CircleComment>();
                    if (object.containsKey("reply")) {
                        JSONArray jsonArray = object.getJSONArray("reply");
                        for (int j = 0; j < jsonArray.size(); j++) {
                            JSONObject replyObject = jsonArray.getJSONObject(j);
                            CircleComment circleComment = new CircleComment();
                            circleComment.setContent(replyObject.getString("content"));
                            circleComment.setDateTime(replyObject.getString("createtime"));
                            circleComment.setId(replyObject.getLongValue("id"));
                            circleComment.setUserName(replyObject.getString("username"));
                            circleComment.setUserId(replyObject.getString("usercode"));
                            String uPhotoUrl = replyObject.getString("pImageUrl");
                            if (!Util.isEmpty(uPhotoUrl)) {
                                uPhotoUrl = CommonUtils.toAbsoluteUrl(uPhotoUrl);
                            }
                            circleComment.setUserPhotoUrl(uPhotoUrl);
                            circleComment.setType(replyObject.getString("type"));
                            circleComment.setPublishId(circleFound.getId());

                            // toUsername is set only when the key exists, so a reply without it
                            // leaves the field unset.
                            if (replyObject.containsKey("toUsername")) {
                                circleComment.setToUsername(replyObject.getString("toUsername"));
                            }
                            comments.add(circleComment);
                        }
                    }
                    circleFound.setCircleCommentList(comments);
                    // Comments are written per post inside the loop, before any post row is saved.
                    if (comments.size() > 0) {
                        circleDao.saveComments(comments);
                    }
                    List<CirclePraise> praises = new ArrayList<CirclePraise>();
                    // Praises under zan are parsed the same way as replies and written right away
                    // when the post has any.
                    if (object.containsKey("zan")) {
                        JSONArray jsonArray = object.getJSONArray("zan");
                        for (int j = 0; j < jsonArray.size(); j++) {
                            JSONObject praiseObject = jsonArray.getJSONObject(j);
                            CirclePraise circlePraise = new CirclePraise();
                            circlePraise.setContent(praiseObject.getString("content"));
                            circlePraise.setDateTime(praiseObject.getString("createtime"));
                            circlePraise.setId(praiseObject.getLongValue("id"));
                            circlePraise.setUserName(praiseObject.getString("username"));
                            circlePraise.setUserId(praiseObject.getString("usercode"));
                            String uPhotoUrl = praiseObject.getString("pImageUrl");
                            if (!Util.isEmpty(uPhotoUrl)) {
                                uPhotoUrl = CommonUtils.toAbsoluteUrl(uPhotoUrl);
                            }
                            circlePraise.setUserPhotoUrl(uPhotoUrl);
                            circlePraise.setType(praiseObject.getString("type"));
                            circlePraise.setPublishId(circleFound.getId());
                            praises.add(circlePraise);
                        }
                    }
                    circleFound.setCirclePraiseList(praises);
                    if (praises.size() > 0) {
                        circleDao.savePraises(praises);
                    }
                }
            }
        }
        // Posts are stored in one batch after the loop; an empty list skips the call, so a "down"
        // load that brings no posts leaves the cache cleared.
        if(circleFoundModel.founds.size()>0){
            circleDao.saveAll(circleFoundModel.founds);
        }
        return circleFoundModel;
    }

    /**
     * On a failed request the model carries the cached posts for the requested page instead of a
     * server message.
     */
    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
        CircleFoundModel circleFoundModel = new CircleFoundModel();
        circleFoundModel.isSuccess = false;

        // The page number is lowered by one before the call, so page 1 is passed to loadPage as 0.
        List<CircleFound> founds = circleDao.loadPage(page - 1, 10);
        if (founds != null) {
            for (CircleFound circleFound : founds) {
                // The getters are called with their results ignored, so whatever they do to fill
                // the comment and praise lists happens before the posts are handed on.
                circleFound.getCircleCommentList();
                circleFound.getCirclePraiseList();
            }
            circleFoundModel.founds.addAll(founds);
        }
        return circleFoundModel;
    }

}
