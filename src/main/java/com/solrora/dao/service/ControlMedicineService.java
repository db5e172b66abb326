/*
 * Thin wrapper over the control-medicine DAO: it pages Medicine rows, upserts lists in one
 * transaction, loads by key and clears the table.
 */
package com.solrora.dao.service;

import com.solrora.dao.ControlMedicineDao;
import com.solrora.dao.DaoSession;
import com.solrora.dao.Medicine;

import java.util.List;

public class ControlMedicineService implements DaoService {
  private ServiceLocator locator = ServiceLocator.getInstance();
  private DaoSession daoSession = locator.getDaoSession();
  private ControlMedicineDao controlMedicineDao = daoSession.getControlMedicineDao();

  /**
   * No orderBy is given, so the row order across pages is whatever SQLite returns and is not
   * guaranteed to stay the same between calls.
   */
  public List<Medicine> loadPage(int start, int pageSize) {
    List<Medicine> medicines = controlMedicineDao.queryBuilder()
            .offset(start)
            .limit(pageSize)
            .build()
            .forCurrentThread()
            .list();

    return medicines;
  }

  public void saveAll(List<Medicine> medicines){
    controlMedicineDao.insertOrReplaceInTx(medicines);
  }

  public Medicine findById(long medicineId) {
    return controlMedicineDao.load(medicineId);
  }

  public void deleteAll(){
    controlMedicineDao.deleteAll();
  }

}
