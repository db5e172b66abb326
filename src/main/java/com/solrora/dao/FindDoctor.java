/*
 * Serializable holder of five String fields about a found doctor, each filled through its own
 * setter with no checks or conversion.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A doctor found by the doctor search.
 */
public class FindDoctor implements Serializable {

    private String doctorid;
    private String doctorname;
    private String position;
    private String hospital;
    /**
     * Stored exactly as given; like every field here, it stays null until its setter is called.
     */
    private String doctorhead;

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setDoctorhead(String doctorhead) {
        this.doctorhead = doctorhead;
    }
}
