/*
 * One row of the USE_MEDICINE_SET table as a serializable bean. UseMedicineSetDao reads the
 * getters when binding insert and update values, and builds instances through the full constructor
 * when reading a cursor row. After an insert it writes the generated key back through setId. Every
 * field uses a reference type, so a SQL NULL in any column maps to null rather than a default
 * value.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table USE_MEDICINE_SET.
 */
public class UseMedicineSet implements Serializable {

    /**
     * Null before the first insert, which leaves the ID parameter unbound so SQLite allocates the
     * key. The DAO then stores the new row id here.
     */
    private Long id;
    private String medicineName;
    private String startRemindTime;
    private String endRemindTime;
    /**
     * An Integer rather than an int, so a NULL FREQUENCY column reads back as null instead of 0.
     */
    private Integer frequency;
    /**
     * firstUse through firveUse are five independent text slots, each mapped to its own column,
     * FIRST_USE through FIRVE_USE.
     */
    private String firstUse;
    private String twoUse;
    private String thirdUse;
    private String fourUse;
    private String firveUse;
    private String userId;

    public UseMedicineSet() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public UseMedicineSet(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches column ordinals 0 to 10, which UseMedicineSetDao.readEntity
     * passes by position. Reordering these parameters would silently swap the fields read from the
     * database.
     */
    public UseMedicineSet(Long id, String medicineName, String startRemindTime, String endRemindTime, Integer frequency, String firstUse, String twoUse, String thirdUse, String fourUse, String firveUse, String userId) {
        this.id = id;
        this.medicineName = medicineName;
        this.startRemindTime = startRemindTime;
        this.endRemindTime = endRemindTime;
        this.frequency = frequency;
        this.firstUse = firstUse;
        this.twoUse = twoUse;
        this.thirdUse = thirdUse;
        this.fourUse = fourUse;
        this.firveUse = firveUse;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getStartRemindTime() {
        return startRemindTime;
    }

    public void setStartRemindTime(String startRemindTime) {
        this.startRemindTime = startRemindTime;
    }

    public String getEndRemindTime() {
        return endRemindTime;
    }

    public void setEndRemindTime(String endRemindTime) {
        this.endRemindTime = endRemindTime;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public String getFirstUse() {
        return firstUse;
    }

    public void setFirstUse(String firstUse) {
        this.firstUse = firstUse;
    }

    public String getTwoUse() {
        return twoUse;
    }

    public void setTwoUse(String twoUse) {
        this.twoUse = twoUse;
    }

    public String getThirdUse() {
        return thirdUse;
    }

    public void setThirdUse(String thirdUse) {
        this.thirdUse = thirdUse;
    }

    public String getFourUse() {
        return fourUse;
    }

    public void setFourUse(String fourUse) {
        this.fourUse = fourUse;
    }

    public String getFirveUse() {
        return firveUse;
    }

    public void setFirveUse(String firveUse) {
        this.firveUse = firveUse;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
