/*
 * Holds one message as a plain value object that MyMessageDao stores in MY_MESSAGE, keyed by id.
 * isTextSender chooses between two display forms using the sender field alone. Read state, cmsid
 * and the new flag are primitives backed by NOT NULL columns, so they default to 0 or false rather
 * than null.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table MY_MESSAGE.
 * The id is the server notice id.
 */
public class MyMessage implements Serializable {

    private long id;
    private String title;
    private String content;
    private String contentUrl;
    private String createTime;
    /**
     * An int stored as-is in the NOT NULL ISREAD column, unlike isNew, which is converted to 0 or
     * 1.
     */
    private int isread;
    private String subTitle;
    /**
     * Defaults to 0 when not given, and it is always written because the CMSID column is NOT NULL.
     */
    private long cmsid;
    private String sender;
    private String userId;
    /**
     * Stored as 1 or 0 in IS_NEW and read back as true for any non-zero value.
     */
    private boolean isNew;

    public MyMessage() {
    }

    public MyMessage(long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order in which MyMessageDao.readEntity passes the
     * values.
     */
    public MyMessage(long id, String title, String content, String contentUrl, String createTime, int isread, String subTitle, long cmsid, String sender, String userId, boolean isNew) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.contentUrl = contentUrl;
        this.createTime = createTime;
        this.isread = isread;
        this.subTitle = subTitle;
        this.cmsid = cmsid;
        this.sender = sender;
        this.userId = userId;
        this.isNew = isNew;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public long getCmsid() {
        return cmsid;
    }

    public void setCmsid(long cmsid) {
        this.cmsid = cmsid;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * A message that names a sender is a plain text notice, whose text is fetched by its cmsid; one
     * without a sender is shown as a web page from its contentUrl.
     */
    public boolean isTextSender() {
        // Checking null first keeps length() off a null reference. An empty sender counts as no
        // sender, so "" gives false and "x" gives true.
        return sender != null && sender.length() > 0;
    }
}
