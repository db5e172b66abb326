/*
 * Serializable record for one reply row of MY_ASK_REPLY: a primitive long id, date-time, content,
 * author code, name and photo, a type string, and a nullable Long naming the question it belongs
 * to. MyAskReplyDao fills it through the eight-argument constructor and reads it back through the
 * getters; there is no validation, so any object field may be null.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table MY_ASK_REPLY.
 */
public class MyAskReply implements Serializable {

    /**
     * Primitive, so an unsaved reply has id 0 until the DAO copies in the row id after an insert.
     */
    private long id;
    private String dateTime;
    private String content;
    private String usercode;
    private String username;
    private String type;
    private String userPhoto;
    /**
     * Boxed Long so a reply may have no owning question; it is stored in ASK_ASWER_ID_FOR_REPLY,
     * which allows NULL.
     */
    private Long askAswerIdForReply;

    public MyAskReply() {
    }

    public MyAskReply(long id) {
        this.id = id;
    }

    public MyAskReply(long id, String dateTime, String content, String usercode, String username, String type, String userPhoto, Long askAswerIdForReply) {
        this.id = id;
        this.dateTime = dateTime;
        this.content = content;
        this.usercode = usercode;
        this.username = username;
        this.type = type;
        this.userPhoto = userPhoto;
        this.askAswerIdForReply = askAswerIdForReply;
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

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public Long getAskAswerIdForReply() {
        return askAswerIdForReply;
    }

    public void setAskAswerIdForReply(Long askAswerIdForReply) {
        this.askAswerIdForReply = askAswerIdForReply;
    }
}
