/*
 * Row of the CONSULTAION_SET table, written and read by ConsultaionSetDao, and Serializable so it
 * can be passed whole. Every field is a nullable wrapper or String, so any column may hold NULL.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table CONSULTAION_SET.
 */
public class ConsultaionSet implements Serializable {

    /**
     * Null until the row is inserted; ConsultaionSetDao.updateKeyAfterInsert then sets it to the
     * SQLite row id.
     */
    private Long id;
    private String visitDateTime;
    /**
     * The only Integer field; it is stored in an INTEGER column, while the other non-key values
     * are kept as TEXT.
     */
    private Integer startRemindTime;
    private String interval;
    private String remindTime;
    private String userId;

    public ConsultaionSet() {
    }

    public ConsultaionSet(Long id) {
        this.id = id;
    }

    /**
     * Argument order equals the column order that ConsultaionSetDao.readEntity reads from the
     * cursor.
     */
    public ConsultaionSet(Long id, String visitDateTime, Integer startRemindTime, String interval, String remindTime, String userId) {
        this.id = id;
        this.visitDateTime = visitDateTime;
        this.startRemindTime = startRemindTime;
        this.interval = interval;
        this.remindTime = remindTime;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVisitDateTime() {
        return visitDateTime;
    }

    public void setVisitDateTime(String visitDateTime) {
        this.visitDateTime = visitDateTime;
    }

    public Integer getStartRemindTime() {
        return startRemindTime;
    }

    public void setStartRemindTime(Integer startRemindTime) {
        this.startRemindTime = startRemindTime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
