/*
 * Keeps cached attack records and detection records in two DAO-backed tables, using DAOs taken
 * once from the shared session when the service is built. Bulk inserts run in one transaction and
 * replace rows whose keys already exist. Each load builds a new query. The search call filters
 * detections by a LIKE pattern on their datetime.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.RecordAttack;
import com.solrora.dao.RecordAttackDao;
import com.solrora.dao.RecordDetection;
import com.solrora.dao.RecordDetectionDao;

import java.util.List;

/**
 * 数据缓存相关
 */
public class RecordService implements DaoService {

    /**
     * Fields initialise in declaration order, so the locator must already hold a session when this
     * service is constructed; each DAO field needs the session field above it.
     */
    private ServiceLocator manager = ServiceLocator.getInstance();
    private DaoSession daoSession = manager.getDaoSession();
    private RecordAttackDao attackDao = daoSession.getRecordAttackDao();
    private RecordDetectionDao detectionDao = daoSession.getRecordDetectionDao();



    /**
     *  哮喘发作/加重缓存
     * */
    public void insertAttacks(List<RecordAttack> attacks){
        attackDao.insertOrReplaceInTx(attacks);
    }
    public List<RecordAttack> loadAllAttacks(){
        // A built query is bound to the calling thread, and the list returned here is a snapshot
        // taken at call time.
        return attackDao.queryBuilder().build().forCurrentThread().list();
    }
    public RecordAttack loadAttack(long recordid){
        // Returns null when no row has that key.
        return attackDao.load(recordid);
    }
    public void clearAttacks(){
        attackDao.deleteAll();
    }
    public void deleteAttack(long id){
        attackDao.deleteByKey(id);
    }

    /**
     * 用药检测缓存
     * */
    public void insertDetections(List<RecordDetection> detections){
        detectionDao.insertOrReplaceInTx(detections);
    }

    public List<RecordDetection> loadAllDetections(){
        return detectionDao.queryBuilder().build().forCurrentThread().list();
    }
    public RecordDetection loadDetection(long recordid){
        return detectionDao.load(recordid);
    }
    public void clearDetections(){
        detectionDao.deleteAll();
    }

    public void deleteDetection(long id){
        detectionDao.deleteByKey(id);
    }

    /**
     * The argument goes to LIKE unchanged, so it matches only an exactly equal datetime unless the
     * caller adds % or _ wildcards, such as a prefix followed by %.
     */
    public List<RecordDetection> searchDetections(String month){
        return detectionDao.queryBuilder()
                .where(RecordDetectionDao.Properties.datetime.like(month))
                .build()
                .forCurrentThread()
                .list();
    }

}
