/*
 * Turns an article list response into a MainArticlesModel and caches it through
 * MainArticleService, and on failure returns a cached page instead. onSuccess maps each entry of
 * data.list to a MainArticle, making the content and image URLs absolute and reformatting the
 * date. It then clears the cache on a "down" pull and saves the new articles. onFailure loads page
 * - 1 with a page size of 10.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.MainArticle;
import com.solrora.dao.service.MainArticleService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MainArticlesModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.DateUtils;

import java.util.List;

import org.apache.http.Header;

public class MainArticlesProcess extends Process {

    private ServiceLocator serviceLocator;
    private MainArticleService articleDao;

    private int page;
    /**
     * "down" marks a refresh that replaces the cached articles; any other value adds to them.
     */
    private String pullType;

    public MainArticlesProcess(Context context, int page,String pullType) {
        super(context);
        this.pullType  = pullType;
        this.page = page;
        serviceLocator = ServiceLocator.getInstance();
        articleDao = (MainArticleService) serviceLocator
                .getService(MainArticleService.class);
    }

    @Override
    public FeatureFlags onSuccess(int statusCode, Header[] headers, String responseString) {
        MainArticlesModel articlesModel = new MainArticlesModel();
        articlesModel.isSuccess = true;
        System.out.println("responseString:"+responseString);
        JSONObject jsonObject = JSONObject.parseObject(responseString);
        if (jsonObject != null) {
            articlesModel.code = jsonObject.getIntValue("code");
            articlesModel.msg = jsonObject.getString("msg");
            JSONObject object = jsonObject.getJSONObject("data");
            // The list is read only when data exists and has at least one key.
            if (object != null && object.size()>0) {
            	JSONArray articleList = object.getJSONArray("list");
                for (int i = 0; i < articleList.size(); i++) {
                	JSONObject articleObject = articleList.getJSONObject(i);
                	MainArticle article = new MainArticle();
                	article.setCmsid(articleObject.getLongValue("informationid"));
                	article.setTitle(articleObject.getString("informationTitle"));
                	article.setContent(articleObject.getString("informationsubTitle"));
                	String contentUrl = articleObject.getString("informationcontentUrl");
                	// Both URLs are passed to toAbsoluteUrl without an emptiness check, unlike the
                	// photo handling in the other processes.
                	contentUrl = CommonUtils.toAbsoluteUrl(contentUrl);
                	article.setContentUrl(contentUrl);
                	article.setReadCount(articleObject.getInteger("readAmount"));
                	// collectAmount and dateTime are set only when their keys exist; otherwise
                	// they keep the entity's defaults.
                	if(articleObject.containsKey("collectAmount")){
                		article.setCollectAmount(articleObject.getIntValue("collectAmount"));
                	}
                	if(articleObject.containsKey("informationdate")){
                		String dateStr = articleObject.getString("informationdate");
                		// The server date is stored as the date-only form produced by
                		// DateUtils.formatDateOnly.
                		String formatDateStr = DateUtils.formatDateOnly(dateStr);
                		article.setDateTime(formatDateStr);
                	}
                	
                	String imageUrl = articleObject.getString("informationImageUrl");
                	imageUrl = CommonUtils.toAbsoluteUrl(imageUrl);
                	article.setImageUrl(imageUrl);
                	// The boolean flag is stored as an int: true becomes 1 and false becomes 0.
                	Boolean isCollection = articleObject.getBoolean("isCollection");
                	if(isCollection){
                		article.setIsCollection(1);
                	}else{
                		article.setIsCollection(0);
                	}
                	articlesModel.articles.add(article);
                }
            }
        }
        // Here the clear runs after parsing, so a "down" pull whose response has no articles still
        // empties the cache and then saves nothing.
        if(pullType.equals("down")){
        	articleDao.deleteAll();
        }
        if(articlesModel.articles.size()>0){
        	articleDao.saveAll(articlesModel.articles);
        }
        return articlesModel;
    }

    @Override
    public FeatureFlags onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
        MainArticlesModel articlesModel = new MainArticlesModel();
        articlesModel.isSuccess = false;
        // Index page - 1 with 10 per page, so page 2 asks for index 1; a null result leaves the
        // list empty.
        List<MainArticle> articles = articleDao.loadPage(page-1, 10);
        if(articles!=null){
        	 articlesModel.articles.addAll(articles);
        }
        return articlesModel;
    }

}
