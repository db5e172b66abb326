/*
 * Caches main articles in the shared greenDAO session. They are paged newest dateTime first and
 * looked up by their cmsid rather than by primary key.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.MainArticle;
import com.solrora.dao.MainArticleDao;

import java.util.List;

public class MainArticleService implements DaoService{
    private ServiceLocator locator = ServiceLocator.getInstance();
    private DaoSession daoSession = locator.getDaoSession();
    private MainArticleDao mainArticleDao = daoSession.getMainArticleDao();

    public List<MainArticle> loadPage(int start, int pageSize) {
        List<MainArticle> mainArticles = mainArticleDao.queryBuilder()
                .offset(start)
                .limit(pageSize)
                .orderDesc(MainArticleDao.Properties.dateTime)
                .build()
                .forCurrentThread()
                .list();

        return mainArticles;
    }

    public void saveAll(List<MainArticle> mainArticles){
        mainArticleDao.insertOrReplaceInTx(mainArticles);
    }

    /**
     * Queries the cmsid column, not the row key. unique() returns null for no match and throws if
     * two rows share the cmsid.
     */
    public MainArticle findById(long cmsid) {
        MainArticle mainArticle = mainArticleDao.queryBuilder()
                .where(MainArticleDao.Properties.cmsid.eq(cmsid))
                .build()
                .forCurrentThread()
                .unique();
        return mainArticle;
    }

    public void deleteAll(){
        // Runs one SQL DELETE over the whole table. Entities already cached in the session's
        // identity scope are not detached by it.
        mainArticleDao.queryBuilder().buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

}
