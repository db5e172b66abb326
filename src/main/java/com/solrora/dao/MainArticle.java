/*
 * Article row of the MAIN_ARTICLE table, converted by MainArticleDao and Serializable so it can be
 * passed whole. The primitive fields map to NOT NULL columns and always carry a value, defaulting
 * to 0, while the wrapper readCount and the String fields may be NULL in the table.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table MAIN_ARTICLE.
 * The CMS id is the key, so saving an article again replaces its row.
 */
public class MainArticle implements Serializable {

    /**
     * A primitive key, so an article built without setting it is keyed 0, and two such articles
     * would share one row.
     */
    private long cmsid;
    private String title;
    private String content;
    private String contentUrl;
    /**
     * The only nullable number; as an Integer, a missing read count stays null instead of becoming
     * 0.
     */
    private Integer readCount;
    private int collectAmount;
    /**
     * An int flag rather than a boolean; no values are enforced here.
     */
    private int isCollection;
    private String dateTime;
    private String imageUrl;
    /**
     * Stored NOT NULL and read back with getInt, so it is 0 when never set.
     */
    private int type;

    public MainArticle() {
    }

    public MainArticle(long cmsid) {
        this.cmsid = cmsid;
    }

    /**
     * Parameters follow the table's column order, which MainArticleDao.readEntity relies on when
     * it passes cursor values by position.
     */
    public MainArticle(long cmsid, String title, String content, String contentUrl, Integer readCount, int collectAmount, int isCollection, String dateTime, String imageUrl, int type) {
        this.cmsid = cmsid;
        this.title = title;
        this.content = content;
        this.contentUrl = contentUrl;
        this.readCount = readCount;
        this.collectAmount = collectAmount;
        this.isCollection = isCollection;
        this.dateTime = dateTime;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public long getCmsid() {
        return cmsid;
    }

    public void setCmsid(long cmsid) {
        this.cmsid = cmsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public int getCollectAmount() {
        return collectAmount;
    }

    public void setCollectAmount(int collectAmount) {
        this.collectAmount = collectAmount;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
