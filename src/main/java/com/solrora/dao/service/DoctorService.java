/*
 * Stores doctors in the shared greenDAO session: it upserts a list in one transaction, looks
 * doctors up by exact title, or loads one by key.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.Doctor;
import com.solrora.dao.DoctorDao;

import java.util.List;

public class DoctorService implements DaoService{
  private ServiceLocator locator = ServiceLocator.getInstance();
  private DaoSession daoSession = locator.getDaoSession();
  private DoctorDao doctorDao = daoSession.getDoctorDao();

  public void saveAll(List<Doctor> doctors) {
    doctorDao.insertOrReplaceInTx(doctors);
  }

  /**
   * Matches the title property exactly against name, so a partial name returns an empty list.
   */
  public List<Doctor> loadByName(String name) {
    List<Doctor> doctors = doctorDao.queryBuilder()
            .where(DoctorDao.Properties.title.eq(name))
            .build()
            .forCurrentThread()
            .list();
    return doctors;
  }

  public Doctor findById(long videoId) {
    return doctorDao.load(videoId);
  }

}
