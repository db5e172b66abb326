/*
 * Serializable description of one sport: four strings plus a public list of Sport values.
 */
package com.solrora.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sport of a recovery scheme with its prescribed values.
 */
public class SportList implements Serializable {

    /**
     * Created empty up front, so callers can add to it without a null check. Because the field is
     * public, it can also be replaced or set to null directly.
     */
    public List<Sport> sports = new ArrayList<Sport>();

    private String sporttype;
    private String sportname;
    private String tips;
    private String spo2;

    public String getSporttype() {
        return sporttype;
    }

    public void setSporttype(String sporttype) {
        this.sporttype = sporttype;
    }

    public String getSportname() {
        return sportname;
    }

    public void setSportname(String sportname) {
        this.sportname = sportname;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSpo2() {
        return spo2;
    }

    public void setSpo2(String spo2) {
        this.spo2 = spo2;
    }
}
