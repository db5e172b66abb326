package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table MY_PUBLISHED.
 */
public class MyPublished implements Serializable {

    /**
     * Post id. MyPublishedComment.publishId refers to it, and both lazy list queries filter by it.
     */
    private long id;
    private String content;
    private String dateTime;
    private String userName;
    private String userId;
    private String type;
    private String userPhotoUrl;
    private String imageUrls;

    // Fields below are not stored in the table.
    /** Whether the current user has praised this post. */
    private boolean myZan;
    /** Marks the last post of the loaded list. */
    private boolean last;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Not transient, unlike daoSession. A loaded list is serialized with the post and returned as
     * is afterwards; a deserialized post without one stays null, because it has no session.
     */
    private List<MyPublishedComment> myPublishedCommentList;
    private List<MyPublishedPraise> myPublishedPraiseList;

    public MyPublished() {
    }

    public MyPublished(long id) {
        this.id = id;
    }

    /**
     * Argument order follows the table columns, because MyPublishedDao.readEntity passes values by
     * position. myZan, last and both lists keep their defaults.
     */
    public MyPublished(long id, String content, String dateTime, String userName, String userId, String type, String userPhotoUrl, String imageUrls) {
        this.id = id;
        this.content = content;
        this.dateTime = dateTime;
        this.userName = userName;
        this.userId = userId;
        this.type = type;
        this.userPhotoUrl = userPhotoUrl;
        this.imageUrls = imageUrls;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Set on load or save by MyPublishedDao.attachEntity; without it the relation getters
        // never query.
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

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean isMyZan() {
        return myZan;
    }

    public void setMyZan(boolean myZan) {
        this.myZan = myZan;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * To-many relationship, resolved on first access when the entity is attached to a session
     * (loaded or saved through its DAO). A detached entity returns what was set, possibly null.
     */
    public List<MyPublishedComment> getMyPublishedCommentList() {
        // The query runs outside the lock, so two threads may both query; the first result stored
        // wins and the other is dropped.
        if (myPublishedCommentList == null && daoSession != null) {
            MyPublishedCommentDao targetDao = daoSession.getMyPublishedCommentDao();
            // The result is cached until reset, so comments saved later do not show up in this
            // list.
            List<MyPublishedComment> myPublishedCommentListNew = targetDao._queryMyPublished_MyPublishedCommentList(id);
            synchronized (this) {
                if(myPublishedCommentList == null) {
                    myPublishedCommentList = myPublishedCommentListNew;
                }
            }
        }
        return myPublishedCommentList;
    }

    /**
     * A non-null list suppresses the query; null re-enables it on the next get.
     */
    public void setMyPublishedCommentList(List<MyPublishedComment> myPublishedCommentList) {
        this.myPublishedCommentList = myPublishedCommentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMyPublishedCommentList() {
        myPublishedCommentList = null;
    }

    /**
     * To-many relationship, resolved on first access when the entity is attached to a session
     * (loaded or saved through its DAO). A detached entity returns what was set, possibly null.
     */
    public List<MyPublishedPraise> getMyPublishedPraiseList() {
        // Same lazy pattern as the comment list, filtered by this post's id.
        if (myPublishedPraiseList == null && daoSession != null) {
            MyPublishedPraiseDao targetDao = daoSession.getMyPublishedPraiseDao();
            List<MyPublishedPraise> myPublishedPraiseListNew = targetDao._queryMyPublished_MyPublishedPraiseList(id);
            synchronized (this) {
                if(myPublishedPraiseList == null) {
                    myPublishedPraiseList = myPublishedPraiseListNew;
                }
            }
        }
        return myPublishedPraiseList;
    }

    public void setMyPublishedPraiseList(List<MyPublishedPraise> myPublishedPraiseList) {
        this.myPublishedPraiseList = myPublishedPraiseList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMyPublishedPraiseList() {
        myPublishedPraiseList = null;
    }
}
