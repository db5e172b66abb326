/*
 * Holds the user's own posts, with their comments and praises, in the shared greenDAO session.
 * Posts and comments are paged newest dateTime first, while the praises for one post are read
 * whole. Each table has bulk upsert in a transaction, load and delete by key, and delete-all.
 * Deletes act on one table only, so deleteById leaves that post's comments and praises stored.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.MyPublished;
import com.solrora.dao.MyPublishedComment;
import com.solrora.dao.MyPublishedCommentDao;
import com.solrora.dao.MyPublishedDao;
import com.solrora.dao.MyPublishedPraise;
import com.solrora.dao.MyPublishedPraiseDao;

import java.util.List;

public class MyPublishedService implements DaoService {
  private ServiceLocator locator = ServiceLocator.getInstance();
  private DaoSession daoSession = locator.getDaoSession();
  private MyPublishedDao myPublishedDao = daoSession.getMyPublishedDao();
  private MyPublishedCommentDao myPublishedCommentDao = daoSession.getMyPublishedCommentDao();
  private MyPublishedPraiseDao myPublishedPraiseDao = daoSession.getMyPublishedPraiseDao();

  /**
   * Hands out the session the DAOs were taken from, for callers that need their own queries or
   * transactions.
   */
  public DaoSession getSession() {
    return daoSession;
  }

  /**
   * Skips start rows and returns up to pageSize: start 0 with pageSize 10 gives the ten newest
   * posts.
   */
  public List<MyPublished> loadPage(int start, int pageSize) {
    List<MyPublished> myPublisheds = myPublishedDao.queryBuilder()
            .offset(start)
            .limit(pageSize)
            .orderDesc(MyPublishedDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();

    return myPublisheds;
  }

  public void saveAll(List<MyPublished> myPublisheds){
    myPublishedDao.insertOrReplaceInTx(myPublisheds);
  }

  /**
   * Returns null when no post has that key.
   */
  public MyPublished findById(long publishId) {
    return myPublishedDao.load(publishId);
  }
  public void deleteById(long publishId) {
    myPublishedDao.deleteByKey(publishId);
  }

  public void deleteAll(){
    myPublishedDao.deleteAll();
  }

  /**
   * The publishId filter runs before offset and limit, so pages count only the comments on that
   * post.
   */
  public List<MyPublishedComment> loadComments(long publishId,int start, int pageSize){
    List<MyPublishedComment> list = myPublishedCommentDao.queryBuilder()
            .where(MyPublishedCommentDao.Properties.publishId.eq(publishId))
            .offset(start)
            .limit(pageSize)
            .orderDesc(MyPublishedCommentDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();

    return list;
  }


  public void saveComments(List<MyPublishedComment> comments){
    myPublishedCommentDao.insertOrReplaceInTx(comments);
  }

  public MyPublishedComment findCommentById(long commentId) {
    return myPublishedCommentDao.load(commentId);
  }
  public void deleteCommentById(long commentId) {
    myPublishedCommentDao.deleteByKey(commentId);
  }

  public void deleteComments(){
    myPublishedCommentDao.deleteAll();
  }

  /**
   * Returns all praises for the post with no limit, newest first, or an empty list if there are
   * none.
   */
  public List<MyPublishedPraise> loadPraises(long publishId){
    List<MyPublishedPraise> list = myPublishedPraiseDao.queryBuilder()
            .where(MyPublishedPraiseDao.Properties.publishId.eq(publishId))
            .orderDesc(MyPublishedPraiseDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();

    return list;
  }


  public void savePraises(List<MyPublishedPraise> praises){
    myPublishedPraiseDao.insertOrReplaceInTx(praises);
  }

  public MyPublishedPraise findPraiseById(long praiseId) {
    return myPublishedPraiseDao.load(praiseId);
  }

  /**
   * An unknown key deletes nothing and raises no error.
   */
  public void deletePraiseById(long praiseId) {
    myPublishedPraiseDao.deleteByKey(praiseId);
  }

  public void deletePraises(){
    myPublishedPraiseDao.deleteAll();
  }
}
