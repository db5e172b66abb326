/*
 * Serializable record for one question row of MY_ASK_ANSWER: fourteen stored values covering
 * content, title, type, author details, a state code, a read flag, a reply count and a string of
 * image URLs. Besides the stored values it carries a lazily loaded list of MyAnswerDoctory rows.
 * MyAskAnswerDao attaches its DaoSession to each entity it attaches, and only with that session
 * can getAnswerDoctoryList fetch the list on demand; a detached object just returns whatever list
 * was set.
 */
package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table MY_ASK_ANSWER.
 */
public class MyAskAnswer implements Serializable {

    /**
     * Primitive long; getAnswerDoctoryList passes it as the owner id when querying the answer
     * rows.
     */
    private long id;
    private String content;
    private String dateTime;
    /**
     * state, read and replycounts are primitives, matching NOT NULL columns; an unset value is
     * stored as 0 or false rather than NULL.
     */
    private int state;
    private String title;
    private String type;
    private String usercode;
    private String userId;
    private String username;
    private String userPhoto;
    private String year;
    private boolean read;
    private int replycounts;
    /**
     * Held and stored as one string; this class does not split it into separate URLs.
     */
    private String imageUrls;

    // Fields below are not stored in the table.

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Cached result of the relation lookup; null means not yet loaded or reset.
     */
    private List<MyAnswerDoctory> answerDoctoryList;

    public MyAskAnswer() {
    }

    public MyAskAnswer(long id) {
        this.id = id;
    }

    public MyAskAnswer(long id, String content, String dateTime, int state, String title, String type, String usercode, String userId, String username, String userPhoto, String year, boolean read, int replycounts, String imageUrls) {
        this.id = id;
        this.content = content;
        this.dateTime = dateTime;
        this.state = state;
        this.title = title;
        this.type = type;
        this.usercode = usercode;
        this.userId = userId;
        this.username = username;
        this.userPhoto = userPhoto;
        this.year = year;
        this.read = read;
        this.replycounts = replycounts;
        this.imageUrls = imageUrls;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Set by MyAskAnswerDao when the entity is attached; until then getAnswerDoctoryList
        // cannot query.
        this.daoSession = daoSession;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getReplycounts() {
        return replycounts;
    }

    public void setReplycounts(int replycounts) {
        this.replycounts = replycounts;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * To-many relationship, resolved on first access when the entity is attached to a session
     * (loaded or saved through its DAO). A detached entity returns what was set, possibly null.
     */
    public List<MyAnswerDoctory> getAnswerDoctoryList() {
        // The query runs outside the lock, so two threads may both query; the synchronized check
        // below keeps whichever list was stored first, and once a list is cached, even an empty
        // one, no further query runs until resetAnswerDoctoryList.
        if (answerDoctoryList == null && daoSession != null) {
            MyAnswerDoctoryDao targetDao = daoSession.getMyAnswerDoctoryDao();
            List<MyAnswerDoctory> answerDoctoryListNew = targetDao._queryMyAskAnswer_AnswerDoctoryList(id);
            synchronized (this) {
                if(answerDoctoryList == null) {
                    answerDoctoryList = answerDoctoryListNew;
                }
            }
        }
        return answerDoctoryList;
    }

    public void setAnswerDoctoryList(List<MyAnswerDoctory> answerDoctoryList) {
        // Replaces the cached list directly; a non-null list set here is returned as-is and never
        // re-queried.
        this.answerDoctoryList = answerDoctoryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAnswerDoctoryList() {
        // After this, an attached entity queries again on the next get, while a detached one
        // returns null.
        answerDoctoryList = null;
    }
}
