/*
 * Serializable medicine record with a numeric id, a code and a name, plus descriptive fields such
 * as unit, image URL, trade name and specifications. Values enter through the constructors and
 * setters and leave through the getters with no validation, so any object field may stay null and
 * any primitive zero or false. The three-argument constructor fills only id, code and name,
 * leaving the rest at their defaults.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to tables CONTROL_MEDICINE and ACUTE_MEDICINE; both DAOs store only id, code and
 * name. The other fields describe a medicine from the medicine warehouse list and are not stored.
 */
public class Medicine implements Serializable {

    /**
     * Primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String medicinecode;
    private String medicinename;

    // Fields below are not stored in the tables.
    /** Whether the medicine is ticked in a selection list. */
    public boolean isChecked;
    private int category;
    private String component;
    private String drugunitcode;
    private String drugunitname;
    private String medicineimageurl;
    private boolean monitor;
    private String productname;
    private String specifications;
    private String tradename;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Medicine() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public Medicine(long id) {
        this.id = id;
    }

    /**
     * Fills only id, code and name; the descriptive fields keep their defaults (null, 0 or false).
     */
    public Medicine(long id, String medicinecode, String medicinename) {
        this.id = id;
        this.medicinecode = medicinecode;
        this.medicinename = medicinename;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The field is transient, so it is not carried through Java serialization and is null on a
        // deserialized copy.
        this.daoSession = daoSession;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMedicinecode() {
        return medicinecode;
    }

    public void setMedicinecode(String medicinecode) {
        this.medicinecode = medicinecode;
    }

    public String getMedicinename() {
        return medicinename;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    /**
     * Reads the public isChecked field; callers change the flag by assigning that field directly.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getDrugunitcode() {
        return drugunitcode;
    }

    public void setDrugunitcode(String drugunitcode) {
        this.drugunitcode = drugunitcode;
    }

    public String getDrugunitname() {
        return drugunitname;
    }

    public void setDrugunitname(String drugunitname) {
        this.drugunitname = drugunitname;
    }

    public String getMedicineimageurl() {
        return medicineimageurl;
    }

    public void setMedicineimageurl(String medicineimageurl) {
        this.medicineimageurl = medicineimageurl;
    }

    /**
     * A plain flag that is false until setMonitor is called.
     */
    public boolean isMonitor() {
        return monitor;
    }

    public void setMonitor(boolean monitor) {
        this.monitor = monitor;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getTradename() {
        return tradename;
    }

    public void setTradename(String tradename) {
        this.tradename = tradename;
    }
}
