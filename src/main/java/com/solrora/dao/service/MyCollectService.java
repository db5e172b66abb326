/*
 * Pages favourites filtered by userId and upserts lists in one transaction. Single favourites are
 * found or removed through a cmsid query rather than a key load.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.MyCollect;
import com.solrora.dao.MyCollectDao;

import java.util.List;

/**
 * Favourites per user. The favoriteId used by lookups and deletes is the cmsid key.
 */
public class MyCollectService implements DaoService{
    private ServiceLocator locator = ServiceLocator.getInstance();
    private DaoSession daoSession = locator.getDaoSession();
    private MyCollectDao myCollectDao = daoSession.getMyCollectDao();

    /**
     * The name argument is matched against userId. No orderBy is set, so the page order is left to
     * SQLite.
     */
    public List<MyCollect> loadPageByName(String name, int start, int pageSize) {
        List<MyCollect> myCollects = myCollectDao.queryBuilder()
                .where(MyCollectDao.Properties.userId.eq(name))
                .offset(start)
                .limit(pageSize)
                .build()
                .forCurrentThread()
                .list();

        return myCollects;
    }

    public void saveAll(List<MyCollect> myCollects){
        myCollectDao.insertOrReplaceInTx(myCollects);
    }

    /**
     * Returns null when nothing matches.
     */
    public MyCollect findById(int id) {
        // unique() throws if two favourites share the cmsid.
        return myCollectDao.queryBuilder().where(MyCollectDao.Properties.cmsid.eq(id)).build().forCurrentThread().unique();
    }

    public void deleteAll(){
        myCollectDao.queryBuilder().buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public void deleteById(long favoriteId) {
        // Removes every row with that cmsid in one SQL DELETE, without detaching cached entities
        // from the session.
        myCollectDao.queryBuilder().where(MyCollectDao.Properties.cmsid.eq(favoriteId)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }
}
