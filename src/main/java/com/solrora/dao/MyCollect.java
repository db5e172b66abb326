/*
 * Holds one saved favourite as a plain serializable value object, which MyCollectDao writes to and
 * reads from MY_COLLECT field by field, with cmsid as the primary key. The fields follow the
 * table's column order. readCount and informationId are boxed so that a missing value stays null,
 * while cmsid and iscms are primitives backed by NOT NULL columns.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table MY_COLLECT.
 * The CMS id is the key; favourites are deleted by it.
 */
public class MyCollect implements Serializable {

    /**
     * This is the primary key. After an insert, MyCollectDao sets it from the returned row id, and
     * for this INTEGER PRIMARY KEY column that is the same value that was bound.
     */
    private long cmsid;
    private String title;
    private String subTitle;
    private String msgid;
    private String contentUrl;
    private String dateTime;
    /**
     * Boxed so that a NULL READ_COUNT column reads back as null rather than 0. informationId below
     * is boxed for the same reason.
     */
    private Integer readCount;
    private Long informationId;
    private String imageUrl;
    /**
     * A primitive because the ISCMS column is NOT NULL; an entity that never sets it is stored
     * with 0.
     */
    private int iscms;
    private String userId;

    public MyCollect() {
    }

    /**
     * Builds an entity that holds only the key. Saving it writes NULL to the nullable columns and
     * 0 to ISCMS.
     */
    public MyCollect(long cmsid) {
        this.cmsid = cmsid;
    }

    /**
     * The argument order matches the column order in which MyCollectDao.readEntity passes the
     * values.
     */
    public MyCollect(long cmsid, String title, String subTitle, String msgid, String contentUrl, String dateTime, Integer readCount, Long informationId, String imageUrl, int iscms, String userId) {
        this.cmsid = cmsid;
        this.title = title;
        this.subTitle = subTitle;
        this.msgid = msgid;
        this.contentUrl = contentUrl;
        this.dateTime = dateTime;
        this.readCount = readCount;
        this.informationId = informationId;
        this.imageUrl = imageUrl;
        this.iscms = iscms;
        this.userId = userId;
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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public Long getInformationId() {
        return informationId;
    }

    public void setInformationId(Long informationId) {
        this.informationId = informationId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIscms() {
        return iscms;
    }

    public void setIscms(int iscms) {
        this.iscms = iscms;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
