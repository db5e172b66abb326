/*
 * Serializable record of eight fields, with an empty, a key-only and a full constructor and a
 * getter and setter for each field; it carries no logic.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table PRAISE.
 */
public class Praise implements Serializable {

    /**
     * The id is a primitive long, so it defaults to 0 and can never be null. By contrast,
     * publishId is a boxed Long that stays null until set.
     */
    private long id;
    /**
     * Stored as a String exactly as given; nothing here parses it as a date.
     */
    private String dateTime;
    private String content;
    private String userId;
    private String userName;
    private String type;
    private String userPhotoUrl;
    private Long publishId;

    public Praise() {
    }

    public Praise(long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned to the fields in declaration order. dateTime, content, userId,
     * userName, type and userPhotoUrl are all Strings, so swapping two of them compiles but
     * silently stores values in the wrong fields.
     */
    public Praise(long id, String dateTime, String content, String userId, String userName, String type, String userPhotoUrl, Long publishId) {
        this.id = id;
        this.dateTime = dateTime;
        this.content = content;
        this.userId = userId;
        this.userName = userName;
        this.type = type;
        this.userPhotoUrl = userPhotoUrl;
        this.publishId = publishId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public Long getPublishId() {
        return publishId;
    }

    public void setPublishId(Long publishId) {
        this.publishId = publishId;
    }
}
