/*
 * Thin wrapper over the acute-medicine DAO of the shared greenDAO session. It pages Medicine rows
 * newest id first, upserts lists in one transaction, loads one row by key and clears the table.
 */
package com.solrora.dao.service;

import com.solrora.dao.AcuteMedicineDao;
import com.solrora.dao.DaoSession;
import com.solrora.dao.Medicine;

import java.util.List;

public class AcuteMedicineService implements DaoService {
  private ServiceLocator locator = ServiceLocator.getInstance();
  private DaoSession daoSession = locator.getDaoSession();
  private AcuteMedicineDao acuteMedicineDao = daoSession.getAcuteMedicineDao();

  /**
   * start is a row offset, not a page number: start 20 with pageSize 10 yields the 21st to 30th
   * rows in descending id order.
   */
  public List<Medicine> loadPage(int start, int pageSize) {
    List<Medicine> medicines = acuteMedicineDao.queryBuilder()
            .offset(start)
            .limit(pageSize)
            .orderDesc(AcuteMedicineDao.Properties.id)
            .build()
            .forCurrentThread()
            .list();

    return medicines;
  }

  public void saveAll(List<Medicine> medicines){
    acuteMedicineDao.insertOrReplaceInTx(medicines);
  }

  public Medicine findById(long medicineId) {
    return acuteMedicineDao.load(medicineId);
  }

  public void deleteAll(){
    acuteMedicineDao.deleteAll();
  }

}
