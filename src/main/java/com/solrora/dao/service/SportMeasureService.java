/*
 * Stores sport measurements and reads them back by day, where a day's query also takes rows whose
 * stepdate is the following day. nextDay builds that second date with CommonUtils.dateFormat, so
 * callers must pass dates in that format. The three day queries filter on stepdate equal to either
 * date and differ only in how they order by datetime.
 */
package com.solrora.dao.service;

import com.solrora.dao.DaoSession;
import com.solrora.dao.SportMeasure;
import com.solrora.dao.SportMeasureDao;
import com.solrora.util.CommonUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class SportMeasureService implements DaoService {

    private ServiceLocator manager = ServiceLocator.getInstance();
    private DaoSession daoSession = manager.getDaoSession();
    private SportMeasureDao sportMeasureDao = daoSession.getSportMeasureDao();


    public void insertMeasures(List<SportMeasure> measures){
        sportMeasureDao.insertOrReplaceInTx(measures);
    }

    public void insertMeasure(SportMeasure measure){
        sportMeasureDao.insertOrReplace(measure);
    }

    /**
     * Returns the row with the greatest datetime among rows dated day or the next day.
     */
    public SportMeasure findLatestMeasure(String day){
        String tomorrow = nextDay(day);
        QueryBuilder<SportMeasure> qb = sportMeasureDao.queryBuilder();
        qb.or(SportMeasureDao.Properties.stepdate.eq(tomorrow),SportMeasureDao.Properties.stepdate.eq(day));
        qb.orderDesc(SportMeasureDao.Properties.datetime);
        List<SportMeasure> measures = qb.build().forCurrentThread().list();
        // A query with no rows gives null rather than throwing, so callers must check for it.
        return (measures != null && measures.size() > 0)?measures.get(0):null;
    }


    public SportMeasure findEarliestMeasure(String day){
        String tomorrow = nextDay(day);
        QueryBuilder<SportMeasure> qb = sportMeasureDao.queryBuilder();
        qb.or(SportMeasureDao.Properties.stepdate.eq(tomorrow),SportMeasureDao.Properties.stepdate.eq(day));
        qb.orderAsc(SportMeasureDao.Properties.datetime);
        List<SportMeasure> measures = qb.build().forCurrentThread().list();
        return (measures != null && measures.size() > 0)?measures.get(0):null;
    }

    public void clearMeasures(){
        sportMeasureDao.deleteAll();
    }
    public List<SportMeasure> findMeasuresByDate(String date){
        String tomorrow = nextDay(date);
        QueryBuilder<SportMeasure> qb = sportMeasureDao.queryBuilder();
        qb.or(SportMeasureDao.Properties.stepdate.eq(tomorrow),SportMeasureDao.Properties.stepdate.eq(date));
        return qb.build().forCurrentThread().list();
    }

    /**
     * Calendar rolls months and years over, so the last day of a month becomes the first day of
     * the next.
     */
    private String nextDay(String date){
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(CommonUtils.dateFormat.parse(date));
            c.add(Calendar.DAY_OF_MONTH,1);
        } catch (ParseException e) {
            // If parsing fails, the add is skipped and the calendar still holds the current time,
            // so the result is today's date in the same format.
            e.printStackTrace();
        }
        return CommonUtils.dateFormat.format(c.getTime());
    }
}
