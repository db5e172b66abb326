/*
 * Persists reminder settings: consultation reminders per user, medicine reminder sets per user or
 * active on a date, and per-dose state rows tied to a set id. Range checks compare the date
 * strings as given, so they order correctly only when stored and passed values share one
 * fixed-width format such as year-month-day. Single saves use insertOrReplace, so a row with an
 * existing key is overwritten rather than duplicated.
 */
package com.solrora.dao.service;

import com.solrora.dao.ConsultaionSet;
import com.solrora.dao.ConsultaionSetDao;
import com.solrora.dao.DaoSession;
import com.solrora.dao.UseMedicineSet;
import com.solrora.dao.UseMedicineSetDao;
import com.solrora.dao.UseMedicineState;
import com.solrora.dao.UseMedicineStateDao;

import java.util.List;

public class ConsultationService implements DaoService{
    private ServiceLocator locator = ServiceLocator.getInstance();
    private DaoSession daoSession = locator.getDaoSession();
    private ConsultaionSetDao consultaionSetDao = daoSession.getConsultaionSetDao();
    private UseMedicineSetDao useMedicineSetDao = daoSession.getUseMedicineSetDao();
    private UseMedicineStateDao useMedicineStateDao = daoSession.getUseMedicineStateDao() ;
    /* 咨询提醒 */
    public List<ConsultaionSet> loadConsultations(String userId) {
        // Exact match on userId. A user with no reminders gets an empty list.
        return consultaionSetDao.queryBuilder().where(ConsultaionSetDao.Properties.userId.eq(userId)).build().forCurrentThread().list();
    }
    public ConsultaionSet findConsultationById(long consultationId) {
        return consultaionSetDao.load(consultationId);
    }
    public void deleteConsultation(long consultationId) {
        consultaionSetDao.deleteByKey(consultationId);
    }
    public void saveConsultation(ConsultaionSet consultationSet) {
    consultaionSetDao.insertOrReplace(consultationSet);
    }


    /* 服药提醒 */
    public List<UseMedicineSet> loadUseMedicineSets(String userId) {
        return useMedicineSetDao.queryBuilder().where(UseMedicineSetDao.Properties.userId.eq(userId)).build().forCurrentThread().list();
    }
    /* (1)->  时间段内  */
    public List<UseMedicineSet>  loadUseMedicineSetsInRange(String date){
        // A set is returned when date falls inside its window, ends included (startRemindTime <=
        // date <= endRemindTime). Sets of every user are returned, since no userId filter is
        // applied.
        return useMedicineSetDao.queryBuilder().where(
                UseMedicineSetDao.Properties.startRemindTime.le(date),
                UseMedicineSetDao.Properties.endRemindTime.ge(date)
        ).build().forCurrentThread().list();
    }
    public List<UseMedicineState> loadUseMedicineStates(String userId) {
        return useMedicineStateDao.queryBuilder().where(UseMedicineStateDao.Properties.currentDate.eq(userId)).build().forCurrentThread().list();
    }
    public UseMedicineSet findUseMedicineSetById(long useMedicineSetId) {
        return useMedicineSetDao.load(useMedicineSetId);
    }
    public void deleteUseMedicineState(long useMedicineId) {
        useMedicineStateDao.deleteByKey(useMedicineId);
    }
    public void deleteUseMedicineSet(long useMedicineSetId) {
        useMedicineSetDao.deleteByKey(useMedicineSetId);
    }
    public void saveUseMedicineSet(UseMedicineSet useMedicineSet){
        useMedicineSetDao.insertOrReplace(useMedicineSet);
    }
    public void saveUseMedicineState(UseMedicineState useMedicineState){
        useMedicineStateDao.insertOrReplace(useMedicineState);
    }
    public void updateUseMedicineState(UseMedicineState useMedicineState){
        // update needs the key of an existing row. Unlike insertOrReplace, it never inserts.
        useMedicineStateDao.update(useMedicineState);
    }


    /* 服药提醒 */
    public UseMedicineState findUseMedicineState(long useMedicineSetId,String date){
        // unique() returns null when nothing matches. It throws if more than one state row for the
        // set has usetime at or after date, so at most one such row may exist.
        return  useMedicineStateDao.queryBuilder().where(UseMedicineStateDao.Properties.useMedicineSetId.eq(useMedicineSetId),
                UseMedicineStateDao.Properties.usetime.ge(date)).build().forCurrentThread().unique();
    }

    /**
     * Both conditions must hold: the set id and an exact currentDate string.
     */
    public List<UseMedicineState> loadUseMedicineStatesFor(long useMedicineSetId,String current){
        List<UseMedicineState>list =  useMedicineStateDao.queryBuilder().where(UseMedicineStateDao.Properties.useMedicineSetId.eq(useMedicineSetId),
                UseMedicineStateDao.Properties.currentDate.eq(current)).build().forCurrentThread().list();
        return list;
    }

    /**
     * Updates every listed state in one transaction, so on failure none of them is written.
     */
    public void updateUseMedicineStates(List<UseMedicineState> foundUseMedicineState) {  useMedicineStateDao.updateInTx(foundUseMedicineState);}
}
