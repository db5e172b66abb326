/*
 * Reads and writes circle posts, their comments and their praises in the shared greenDAO session.
 * Posts and comments are paged newest dateTime first, while the praises for a post are read in
 * full. Every table offers upsert in a transaction, load and delete by key, and delete-all.
 * Deletes touch only one table, so removing a post by id leaves its comments and praises until
 * deleteComments or deletePraises clears them.
 */
package com.solrora.dao.service;

import com.solrora.dao.CircleComment;
import com.solrora.dao.CircleCommentDao;
import com.solrora.dao.CircleFound;
import com.solrora.dao.CircleFoundDao;
import com.solrora.dao.CirclePraise;
import com.solrora.dao.CirclePraiseDao;
import com.solrora.dao.DaoSession;

import java.util.List;

public class CircleService implements DaoService {
    private ServiceLocator locator = ServiceLocator.getInstance();
    private DaoSession daoSession = locator.getDaoSession();
    private CircleFoundDao circleFoundDao = daoSession.getCircleFoundDao();
    private CircleCommentDao circleCommentDao = daoSession.getCircleCommentDao();
    private CirclePraiseDao circlePraiseDao = daoSession.getCirclePraiseDao();

    /**
     * Exposes the same DaoSession the DAOs below were taken from, so callers can run their own
     * queries or transactions against it.
     */
    public DaoSession getSession() {
        return daoSession;
    }

    /**
     * Returns at most pageSize posts after skipping start rows, and an empty list once start
     * passes the row count.
     */
    public List<CircleFound> loadPage(int start, int pageSize) {
        List<CircleFound> circleFounds = circleFoundDao.queryBuilder()
                .offset(start)
                .limit(pageSize)
                .orderDesc(CircleFoundDao.Properties.dateTime)
                .build()
                .forCurrentThread()
                .list();

        return circleFounds;
    }

    public void saveAll(List<CircleFound> circleFounds){
        circleFoundDao.insertOrReplaceInTx(circleFounds);
    }

    public CircleFound findById(long publishId) {
        return circleFoundDao.load(publishId);
    }
    /**
     * Deleting a key that has no row is a no-op.
     */
    public void deleteById(long publishId) {
        circleFoundDao.deleteByKey(publishId);
    }

    public void deleteAll(){
        circleFoundDao.deleteAll();
    }

    /**
     * Filters by publishId before applying offset and limit, so paging counts only that post's
     * comments: start 10 with pageSize 10 gives its 11th to 20th newest.
     */
    public List<CircleComment> loadComments(long publishId,int start, int pageSize){
        List<CircleComment> list = circleCommentDao.queryBuilder()
                .where(CircleCommentDao.Properties.publishId.eq(publishId))
                .offset(start)
                .limit(pageSize)
                .orderDesc(CircleCommentDao.Properties.dateTime)
                .build()
                .forCurrentThread()
                .list();

        return list;
    }


    public void saveComments(List<CircleComment> comments){
        circleCommentDao.insertOrReplaceInTx(comments);
    }

    public CircleComment findCommentById(long commentId) {
        return circleCommentDao.load(commentId);
    }
    public void deleteCommentById(long commentId) {
        circleCommentDao.deleteByKey(commentId);
    }

    public void deleteComments(){
        circleCommentDao.deleteAll();
    }

    /**
     * No limit here: all praises for the post are returned, newest first.
     */
    public List<CirclePraise> loadPraises(long publishId){
        List<CirclePraise> list = circlePraiseDao.queryBuilder()
                .where(CirclePraiseDao.Properties.publishId.eq(publishId))
                .orderDesc(CirclePraiseDao.Properties.dateTime)
                .build()
                .forCurrentThread()
                .list();

        return list;
    }


    public void savePraises(List<CirclePraise> praises){
        circlePraiseDao.insertOrReplaceInTx(praises);
    }

    public CirclePraise findPraiseById(long praiseId) {
        return circlePraiseDao.load(praiseId);
    }

    public void deletePraiseById(long praiseId) {
        circlePraiseDao.deleteByKey(praiseId);
    }

    public void deletePraises(){
        circlePraiseDao.deleteAll();
    }
}
