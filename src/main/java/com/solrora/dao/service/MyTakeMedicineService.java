/*
 * Stores medicine-taking entries in the shared greenDAO session, grouped by a reminder id that
 * queries and deletes match against the userId property.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.MyTakeMedicine;
import com.solrora.dao.MyTakeMedicineDao;

import java.util.List;

public class MyTakeMedicineService implements DaoService {
    private ServiceLocator locator = ServiceLocator.getInstance();
    private DaoSession daoSession = locator.getDaoSession();
    private MyTakeMedicineDao myTakeMedicineDao = daoSession.getMyTakeMedicineDao();

    /**
     * Returns every entry whose userId equals reminderId, unordered and unpaged, or an empty list
     * if there are none.
     */
    public List<MyTakeMedicine> loadByReminderId(long reminderId) {
        List<MyTakeMedicine> myTakeMedicines = myTakeMedicineDao.queryBuilder()
                .where(MyTakeMedicineDao.Properties.userId.eq(reminderId))
                .build()
                .list();

        return myTakeMedicines;
    }

    public MyTakeMedicine findById(long takeMedicineId) {
        return myTakeMedicineDao.load(takeMedicineId);
    }

    public void deleteByReminderId(long reminderId){
        // Deletes all entries of the reminder in one SQL DELETE. Cached entities in the session
        // are not detached.
        myTakeMedicineDao.queryBuilder()
                .where(MyTakeMedicineDao.Properties.userId.eq(reminderId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void saveAll(List<MyTakeMedicine> myTakeMedicines){
        // Upserts by primary key in one transaction.
        myTakeMedicineDao.insertOrReplaceInTx(myTakeMedicines);
    }
}
