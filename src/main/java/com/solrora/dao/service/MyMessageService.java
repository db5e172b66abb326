/*
 * Keeps messages per owner in the shared greenDAO session. It offers a newest-first page by
 * createTime, a bulk upsert, a key load, a per-owner delete, and the latest message by highest id.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.MyMessage;
import com.solrora.dao.MyMessageDao;

import java.util.List;

public class MyMessageService implements DaoService {
    private ServiceLocator locator = ServiceLocator.getInstance();
    private DaoSession daoSession = locator.getDaoSession();
    private MyMessageDao myMessageDao = daoSession.getMyMessageDao();

    /**
     * Filters to userId before paging, so start and pageSize count only that owner's messages.
     */
    public List<MyMessage> loadPageByOwner(String userId, int start, int pageSize) {
        List<MyMessage> messages = myMessageDao.queryBuilder()
                .where(MyMessageDao.Properties.userId.eq(userId))
                .offset(start)
                .limit(pageSize)
                .orderDesc(MyMessageDao.Properties.createTime)
                .build()
                .list();

        return messages;
    }

    public MyMessage findById(long id){
        return myMessageDao.load(id);
    }

    public void deleteByOwner(String userId){
        // Deletes only that owner's rows, in one SQL DELETE. Entities already cached in the
        // session stay attached.
        myMessageDao.queryBuilder()
                .where(MyMessageDao.Properties.userId.eq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void saveAll(List<MyMessage> messages){
        myMessageDao.insertOrReplaceInTx(messages);
    }

    /**
     * 获取最新的一条消息
     */
    public MyMessage findLatestByOwner(String userId) {
        // Latest means highest id, not latest createTime. Every matching row is loaded and only
        // the first is kept.
        List<MyMessage> messages = myMessageDao.queryBuilder()
                .where(MyMessageDao.Properties.userId.eq(userId))
                .orderDesc(MyMessageDao.Properties.id)
                .build()
                .list();

        // An owner with no messages gets null rather than an exception.
        if (messages.size() > 0) {
            return messages.get(0);
        } else {
            return null;
        }
    }
}
