/*
 * Serializable row object for one comment on a circle post: an id, text, time string, author
 * fields, a type, the name being replied to and the id of the post it belongs to. CircleCommentDao
 * writes it to and reads it from the CIRCLE_COMMENT table. publishId is the column that the DAO's
 * relationship query matches to collect one post's comments.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table CIRCLE_COMMENT.
 */
public class CircleComment implements Serializable {

    private long id;
    private String content;
    private String dateTime;
    private String userName;
    private String userId;
    private String userPhotoUrl;
    private String type;
    /**
     * May be null; CircleCommentDao then leaves TO_USERNAME unbound, so the row stores NULL.
     */
    private String toUsername;
    /**
     * Primitive, so it is never null and defaults to 0. It backs the NOT NULL PUBLISH_ID column
     * and must equal the owning CircleFound id for the comment to be loaded with that post.
     */
    private long publishId;

    public CircleComment() {
    }

    /**
     * Sets only the key; the strings stay null and publishId stays 0.
     */
    public CircleComment(long id) {
        this.id = id;
    }

    public CircleComment(long id, String content, String dateTime, String userName, String userId, String userPhotoUrl, String type, String toUsername, long publishId) {
        this.id = id;
        this.content = content;
        this.dateTime = dateTime;
        this.userName = userName;
        this.userId = userId;
        this.userPhotoUrl = userPhotoUrl;
        this.type = type;
        this.toUsername = toUsername;
        this.publishId = publishId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToUsername() {
        return toUsername;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }

    public long getPublishId() {
        return publishId;
    }

    public void setPublishId(long publishId) {
        this.publishId = publishId;
    }
}
