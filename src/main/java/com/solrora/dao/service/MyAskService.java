/*
 * Holds the user's own questions in three tables of the shared greenDAO session: questions,
 * replies and doctor answers. Questions are paged newest first, and replies and answers are listed
 * for one question id, oldest first. Each table has upsert in a transaction, load by key and
 * delete-all, and no delete reaches the other tables.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.MyAnswerDoctory;
import com.solrora.dao.MyAnswerDoctoryDao;
import com.solrora.dao.MyAskAnswer;
import com.solrora.dao.MyAskAnswerDao;
import com.solrora.dao.MyAskReply;
import com.solrora.dao.MyAskReplyDao;

import java.util.List;

public class MyAskService implements DaoService {
  private ServiceLocator locator = ServiceLocator.getInstance();
  private DaoSession daoSession = locator.getDaoSession();
  private MyAskAnswerDao myAskAnswerDao = daoSession.getMyAskAnswerDao();
  private MyAskReplyDao myAskReplyDao = daoSession.getMyAskReplyDao();
  private MyAnswerDoctoryDao myAnswerDoctoryDao = daoSession.getMyAnswerDoctoryDao();

  /**
   * start is the number of rows to skip: start 30 with pageSize 15 returns the 31st to 45th newest
   * questions.
   */
  public List<MyAskAnswer> loadPage(int start, int pageSize) {
    List<MyAskAnswer> myAskAnswers = myAskAnswerDao.queryBuilder()
            .offset(start)
            .limit(pageSize)
            .orderDesc(MyAskAnswerDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();

    return myAskAnswers;
  }

  /**
   * insertOrReplace keys on the primary key, so saving a fetched page again overwrites the
   * existing rows instead of duplicating them. The whole list is written in one transaction.
   */
  public void saveAll(List<MyAskAnswer> myAskAnswers){
    myAskAnswerDao.insertOrReplaceInTx(myAskAnswers);
  }

  public MyAskAnswer findById(long askAnswerId) {
    return myAskAnswerDao.load(askAnswerId);
  }

  public void deleteAll(){
    myAskAnswerDao.deleteAll();
  }

  /**
   * Returns the whole thread with no paging, in ascending dateTime order. An unknown id yields an
   * empty list.
   */
  public List<MyAskReply> loadReplies(long askAnswerId){
    List<MyAskReply> list = myAskReplyDao.queryBuilder()
            .where(MyAskReplyDao.Properties.askAswerIdForReply.eq(askAnswerId))
            .orderAsc(MyAskReplyDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();

    return list;
  }


  public void saveReplies(List<MyAskReply> replies){
    myAskReplyDao.insertOrReplaceInTx(replies);
  }

  public MyAskReply findReplyById(long replyId) {
    return myAskReplyDao.load(replyId);
  }

  public void deleteReplies(){
    myAskReplyDao.deleteAll();
  }

  /**
   * Doctor answers are linked by askAswerIdForDoctory and returned oldest first, or as an empty
   * list if there are none.
   */
  public List<MyAnswerDoctory> loadAnswerDoctories(int askAnswerId){
    List<MyAnswerDoctory> list = myAnswerDoctoryDao.queryBuilder()
            .where(MyAnswerDoctoryDao.Properties.askAswerIdForDoctory.eq(askAnswerId))
            .orderAsc(MyAnswerDoctoryDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();

    return list;
  }

  public void saveAnswerDoctories(List<MyAnswerDoctory> answerDoctories){
    myAnswerDoctoryDao.insertOrReplaceInTx(answerDoctories);
  }

  public MyAnswerDoctory findAnswerDoctoryById(long answerDoctoryId) {
    return myAnswerDoctoryDao.load(answerDoctoryId);
  }

  public void deleteAnswerDoctories(){
    myAnswerDoctoryDao.deleteAll();
  }


}
