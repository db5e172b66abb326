package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table CIRCLE_FOUND.
 */
public class CircleFound implements Serializable {

    /**
     * The key is a primitive, so an unsaved instance has id 0. Its relation queries would then
     * match comments stored with publishId 0.
     */
    private long id;
    private String content;
    private String dateTime;
    private String userName;
    private String userId;
    private String type;
    private String sex;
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
     * These cache the relations, and null means not loaded yet. Loaded lists are serialized with
     * the object but the transient session is not. After deserialization an unloaded list
     * therefore stays null.
     */
    private List<CircleComment> circleCommentList;
    private List<CirclePraise> circlePraiseList;

    public CircleFound() {
    }

    public CircleFound(long id) {
        this.id = id;
    }

    public CircleFound(long id, String content, String dateTime, String userName, String userId, String type, String sex, String userPhotoUrl, String imageUrls) {
        this.id = id;
        this.content = content;
        this.dateTime = dateTime;
        this.userName = userName;
        this.userId = userId;
        this.type = type;
        this.sex = sex;
        this.userPhotoUrl = userPhotoUrl;
        this.imageUrls = imageUrls;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Until this is set, both relation getters only return their cached field and never query.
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * To-many relationship, resolved on first access when the entity is attached to a session
     * (loaded or saved through its DAO). A detached entity returns what was set, possibly null.
     */
    public List<CircleComment> getCircleCommentList() {
        // The query runs outside the lock, so two threads may both run it. Only the first result
        // is kept, and later callers get that same list.
        if (circleCommentList == null && daoSession != null) {
            CircleCommentDao targetDao = daoSession.getCircleCommentDao();
            // Comments whose publishId equals this post's id, ordered by DATE_TIME as text.
            List<CircleComment> circleCommentListNew = targetDao._queryCircleFound_CircleCommentList(id);
            synchronized (this) {
                if(circleCommentList == null) {
                    circleCommentList = circleCommentListNew;
                }
            }
        }
        return circleCommentList;
    }

    public void setCircleCommentList(List<CircleComment> circleCommentList) {
        this.circleCommentList = circleCommentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCircleCommentList() {
        // This only clears the cache. A list already handed out is not touched, and the next get
        // queries again only if a session is set.
        circleCommentList = null;
    }

    /**
     * To-many relationship, resolved on first access when the entity is attached to a session
     * (loaded or saved through its DAO). A detached entity returns what was set, possibly null.
     */
    public List<CirclePraise> getCirclePraiseList() {
        // Same pattern as the comment list: the query runs unlocked, and the first result wins.
        if (circlePraiseList == null && daoSession != null) {
            CirclePraiseDao targetDao = daoSession.getCirclePraiseDao();
            // The praise rows are queried by this post's id through the CirclePraiseDao of the
            // same session.
            List<CirclePraise> circlePraiseListNew = targetDao._queryCircleFound_CirclePraiseList(id);
            synchronized (this) {
                if(circlePraiseList == null) {
                    circlePraiseList = circlePraiseListNew;
                }
            }
        }
        return circlePraiseList;
    }

    public void setCirclePraiseList(List<CirclePraise> circlePraiseList) {
        this.circlePraiseList = circlePraiseList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCirclePraiseList() {
        circlePraiseList = null;
    }
}
