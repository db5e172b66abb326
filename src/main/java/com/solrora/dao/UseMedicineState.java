/*
 * One row of USE_MEDICINE_STATE as a serializable bean. UseMedicineStateDao builds it through the
 * five-argument constructor and reads it back through the getters. useMedicineSetId holds a
 * UseMedicineSet id as a plain number, which the table does not enforce as a foreign key.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table USE_MEDICINE_STATE.
 */
public class UseMedicineState implements Serializable {

    private Long id;
    private Long useMedicineSetId;
    private String currentDate;
    private String usetime;
    /**
     * A primitive int, so an object made with either short constructor carries state 0. The DAO
     * always writes this value.
     */
    private int state;

    public UseMedicineState() {
    }

    public UseMedicineState(Long id) {
        this.id = id;
    }

    public UseMedicineState(Long id, Long useMedicineSetId, String currentDate, String usetime, int state) {
        this.id = id;
        this.useMedicineSetId = useMedicineSetId;
        this.currentDate = currentDate;
        this.usetime = usetime;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUseMedicineSetId() {
        return useMedicineSetId;
    }

    public void setUseMedicineSetId(Long useMedicineSetId) {
        this.useMedicineSetId = useMedicineSetId;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getUsetime() {
        return usetime;
    }

    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
