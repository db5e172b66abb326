/*
 * A Serializable entity holding one RECORD_ATTACK row. RecordAttackDao reads and writes it through
 * these getters and setters and through the twelve-argument constructor. Fields use boxed types so
 * that a SQL NULL can be held as null. recordMedicines is not handled by the DAO and must be set
 * by the calling code.
 */
package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table RECORD_ATTACK.
 */
public class RecordAttack implements Serializable{

    /**
     * Null until the row is inserted; RecordAttackDao then stores the SQLite row id here through
     * setId.
     */
    private Long id;
    private String year;
    private String datetime;
    private String attacktime;
    private String usercode;

    /**
     * Kept as Integer so that a NULL USEMEDICINE column reads back as null rather than 0.
     */
    private Integer usemedicine;
    private String userId;
    private String inducement;
    private String state;

    /**
     * Stays null unless setRecordMedicines is called. Because the entity is Serializable, a
     * non-null list must hold Serializable elements for serialization to succeed.
     */
    private List<RecordMedicine> recordMedicines;

    public String getInducement() {
        return inducement;
    }

    public void setInducement(String inducement) {
        this.inducement = inducement;
    }

    public List<RecordMedicine> getRecordMedicines() {
        return recordMedicines;
    }

    public void setRecordMedicines(List<RecordMedicine> recordMedicines) {
        this.recordMedicines = recordMedicines;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Leaves every field null.
     */
    public RecordAttack() {
    }

    public RecordAttack(Long id) {
        this.id = id;
    }

    /**
     * RecordAttackDao.readEntity calls this with the twelve cursor columns in table order, so the
     * parameter order must match that call.
     */
    public RecordAttack(Long id, String year, String datetime, String attacktime, String usercode, Integer pressnum, Integer usemedicine, String userId, String inducement, String state, String medicinename, String medicinecode) {
        this.id = id;
        this.year = year;
        this.datetime = datetime;
        this.attacktime = attacktime;
        this.usercode = usercode;
        this.usemedicine = usemedicine;
        this.userId = userId;
        this.inducement = inducement;
        this.state = state;
    }

    /**
     * Leaves inducement, state and recordMedicines null.
     */
    public RecordAttack(Long id, String year, String datetime, String attacktime, String usercode, Integer pressnum, Integer usemedicine, String userId) {
        this.id = id;
        this.year = year;
        this.datetime = datetime;
        this.attacktime = attacktime;
        this.usercode = usercode;
        this.usemedicine = usemedicine;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAttacktime() {
        return attacktime;
    }

    public void setAttacktime(String attacktime) {
        this.attacktime = attacktime;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public Integer getUsemedicine() {
        return usemedicine;
    }

    public void setUsemedicine(Integer usemedicine) {
        this.usemedicine = usemedicine;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
