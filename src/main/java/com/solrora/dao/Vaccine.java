/*
 * A plain serializable bean whose setters store values exactly as given. The list fields stay raw
 * strings, so splitting them is left to the code that reads them.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A vaccination reminder setting; remindhour and vaccinate are comma separated lists.
 */
public class Vaccine implements Serializable {

    private int id;
    /**
     * acceptreminder and vaccinetype are raw ints that default to 0. This class does not define
     * what their values mean.
     */
    private int acceptreminder;
    private int vaccinetype;
    private String remindhour;
    private String vaccinate;

    public void setId(int id) {
        this.id = id;
    }

    public int getAcceptreminder() {
        return acceptreminder;
    }

    public void setAcceptreminder(int acceptreminder) {
        this.acceptreminder = acceptreminder;
    }

    public int getVaccinetype() {
        return vaccinetype;
    }

    public void setVaccinetype(int vaccinetype) {
        this.vaccinetype = vaccinetype;
    }

    public String getRemindhour() {
        return remindhour;
    }

    public void setRemindhour(String remindhour) {
        this.remindhour = remindhour;
    }

    public String getVaccinate() {
        return vaccinate;
    }

    public void setVaccinate(String vaccinate) {
        this.vaccinate = vaccinate;
    }
}
