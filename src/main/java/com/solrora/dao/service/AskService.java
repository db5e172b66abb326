/*
 * Stores public question threads in three tables of the shared greenDAO session: questions paged
 * by date, and replies and doctor answers listed for one question id, oldest first. Each table has
 * the same operations: upsert in one transaction, load by key and delete everything. No delete
 * cascades, so clearing the questions leaves their replies and answers in place.
 */
package com.solrora.dao.service;

import android.util.Log;

import com.solrora.dao.AnswerDoctory;
import com.solrora.dao.AnswerDoctoryDao;
import com.solrora.dao.AskAnswer;
import com.solrora.dao.AskAnswerDao;
import com.solrora.dao.AskReply;
import com.solrora.dao.AskReplyDao;
import com.solrora.dao.DaoSession;

import java.util.List;

public class AskService implements DaoService{
  /**
   * Initializers run top to bottom, so locator must come before daoSession and daoSession before
   * the DAO fields that are read from it.
   */
  private ServiceLocator locator = ServiceLocator.getInstance();
  private DaoSession daoSession = locator.getDaoSession();
  private AskAnswerDao askAnswerDao = daoSession.getAskAnswerDao();
  private AskReplyDao askReplyDao = daoSession.getAskReplyDao();
  private AnswerDoctoryDao answerDoctoryDao = daoSession.getAnswerDoctoryDao();

  /**
   * Newest dateTime first. Offset start skips that many rows, so start 0 with pageSize 15 is the
   * first screen.
   */
  public List<AskAnswer> loadPage(int start, int pageSize) {
    List<AskAnswer> askAnswers = askAnswerDao.queryBuilder()
            .offset(start)
            .limit(pageSize)
            .orderDesc(AskAnswerDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();
    Log.i("size", "" + askAnswers.size());
    return askAnswers;
  }

  public void saveAll(List<AskAnswer> askAnswers){
    askAnswerDao.insertOrReplaceInTx(askAnswers);
  }

  public AskAnswer findById(long askId) {
    return askAnswerDao.load(askId);
  }

  public void deleteAll(){
    askAnswerDao.deleteAll();
  }

  /**
   * Replies are matched by the question id stored on each reply and come back in ascending
   * dateTime order. There is no paging, so the whole thread is read at once.
   */
  public List<AskReply> loadReplies(long askAnswerId){
    List<AskReply> list = askReplyDao.queryBuilder()
            .where(AskReplyDao.Properties.askAswerIdForReply.eq(askAnswerId))
            .orderAsc(AskReplyDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();

    return list;
  }


  public void saveReplies(List<AskReply> replies){
    askReplyDao.insertOrReplaceInTx(replies);
  }

  public AskReply findReplyById(long replyId) {
    return askReplyDao.load(replyId);
  }

  public void deleteReplies(){
    askReplyDao.deleteAll();
  }

  /**
   * Same shape as loadReplies but over doctor answers. An id with no answers gives an empty list,
   * not null.
   */
  public List<AnswerDoctory> loadAnswerDoctories(int askAnswerId){
    List<AnswerDoctory> list = answerDoctoryDao.queryBuilder()
            .where(AnswerDoctoryDao.Properties.askAswerIdForDoctory.eq(askAnswerId))
            .orderAsc(AnswerDoctoryDao.Properties.dateTime)
            .build()
            .forCurrentThread()
            .list();

    return list;
  }


  public void saveAnswerDoctories(List<AnswerDoctory> answerDoctories){
    answerDoctoryDao.insertOrReplaceInTx(answerDoctories);
  }

  public AnswerDoctory findAnswerDoctoryById(long answerDoctoryId) {
    return answerDoctoryDao.load(answerDoctoryId);
  }

  public void deleteAnswerDoctories(){
    answerDoctoryDao.deleteAll();
  }


}
