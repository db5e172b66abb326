/*
 * Serializable row of the ANSWER_DOCTORY table: five stored values plus a key, with position kept
 * only in memory. The all-column constructor fills the stored values, and setPosition adds
 * position afterwards.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table ANSWER_DOCTORY.
 */
public class AnswerDoctory implements Serializable {

    /**
     * Primitive key, so it is never null and is 0 until set.
     */
    private long id;
    private String dateTime;
    private String usercode;
    private String username;
    private String userPhoto;
    /**
     * Boxed Long, unlike id, so this value can be null.
     */
    private Long askAswerIdForDoctory;

    // Fields below are not stored in the table.
    /** The doctor's position as sent with the answer. */
    private String position;

    /**
     * Leaves id at 0, position and every other reference field null.
     */
    public AnswerDoctory() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public AnswerDoctory(long id) {
        this.id = id;
    }

    /**
     * Covers the stored values only, so position stays null until setPosition is called.
     */
    public AnswerDoctory(long id, String dateTime, String usercode, String username, String userPhoto, Long askAswerIdForDoctory) {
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

    /**
     * Position is not among the constructor arguments, so this is the only place it is set.
     */
    public void setPosition(String position) {
        this.position = position;
    }
}
