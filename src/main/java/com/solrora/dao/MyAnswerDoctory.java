/*
 * Serializable record for one row of MY_ANSWER_DOCTORY: a primitive long id, a date-time string, a
 * user code, name and photo, and a nullable Long pointing at the owning question.
 * MyAnswerDoctoryDao builds it from cursors through the six-argument constructor and writes it
 * back through the getters.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table MY_ANSWER_DOCTORY.
 */
public class MyAnswerDoctory implements Serializable {

    /**
     * Primitive, so it cannot express an absent key; the DAO overwrites it with the SQLite row id
     * after an insert.
     */
    private long id;
    private String dateTime;
    private String usercode;
    private String username;
    private String userPhoto;
    /**
     * Boxed Long so a row can have no owner; MyAnswerDoctoryDao filters on this column to build a
     * question's answer list.
     */
    private Long askAswerIdForDoctory;

    public MyAnswerDoctory() {
    }

    public MyAnswerDoctory(long id) {
        this.id = id;
    }

    public MyAnswerDoctory(long id, String dateTime, String usercode, String username, String userPhoto, Long askAswerIdForDoctory) {
        this.id = id;
        this.dateTime = dateTime;
        this.usercode = usercode;
        this.username = username;
        this.userPhoto = userPhoto;
        this.askAswerIdForDoctory = askAswerIdForDoctory;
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

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public Long getAskAswerIdForDoctory() {
        return askAswerIdForDoctory;
    }

    public void setAskAswerIdForDoctory(Long askAswerIdForDoctory) {
        this.askAswerIdForDoctory = askAswerIdForDoctory;
    }
}
