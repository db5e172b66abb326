/*
 * A Serializable bean holding an id, image and content URL strings, title, subtitle, date, a
 * boolean collection flag, a type, two separate read-count strings and a collection count. It has
 * accessors only. Two setters, setCollection and setIsCollection, write the same boolean, and
 * isCollection() reads it. Constructors cover empty, id only, and id with display fields, leaving
 * type, both read counts and collectAmout at 0 or null.
 */
package com.solrora.dao.service;

import java.io.Serializable;

public class RightMedicine implements Serializable{
    private String medecineImageUrl;
    private String medecineTitle;
    private long useMedecineId;
    private String medecinesubTitle;
    private String medecinecontentUrl;
    private String medecinedate;
    /**
     * A boolean that starts false, so an item never marked reads as not collected rather than
     * unknown.
     */
    private boolean isCollection;
    private int type;
    /**
     * readCount and medecineReadCount are separate fields with separate accessors; setting one
     * leaves the other unchanged.
     */
    private String readCount;
    private String medecineReadCount;
    /**
     * No constructor sets it; it changes only through setCollectAmout and starts at 0.
     */
    private int collectAmout;

    public int getCollectAmout() {
        return collectAmout;
    }

    public void setCollectAmout(int collectAmout) {
        this.collectAmout = collectAmout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }



    /**
     * Assigns the same isCollection field as setIsCollection below; either may be called with the
     * same effect.
     */
    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public boolean isCollection() {
        return isCollection;
    }


    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public String getMedecineReadCount() {
        return medecineReadCount;
    }

    public void setMedecineReadCount(String medecineReadCount) {
        this.medecineReadCount = medecineReadCount;
    }

    public RightMedicine() {
    }

    /**
     * Sets only the id; the flag stays false and the other fields stay null or 0.
     */
    public RightMedicine(long useMedecineId) {
        this.useMedecineId = useMedecineId;
    }

    /**
     * Arguments run id, image URL, title, subtitle, content URL, date, then the boolean flag; the
     * five Strings can be swapped without a compile error. type, readCount, medecineReadCount and
     * collectAmout stay unset.
     */
    public RightMedicine(long useMedecineId, String medecineImageUrl, String medecineTitle, String medecinesubTitle, String medecinecontentUrl, String medecinedate, boolean isCollection) {
        this.useMedecineId = useMedecineId;
        this.medecineImageUrl = medecineImageUrl;
        this.medecineTitle = medecineTitle;
        this.medecinesubTitle = medecinesubTitle;
        this.medecinecontentUrl = medecinecontentUrl;
        this.medecinedate = medecinedate;
        this.isCollection = isCollection;
    }

    public String getMedecineImageUrl() {
        return medecineImageUrl;
    }

    public String getMedecineTitle() {
        return medecineTitle;
    }

    public long getUseMedecineId() {
        return useMedecineId;
    }

    public void setUseMedecineId(long useMedecineId) {
        this.useMedecineId = useMedecineId;
    }

    public String getMedecinesubTitle() {
        return medecinesubTitle;
    }

    public String getMedecinecontentUrl() {
        return medecinecontentUrl;
    }

    public String getMedecinedate() {
        return medecinedate;
    }

    public void setMedecineImageUrl(String medecineImageUrl) {
        this.medecineImageUrl = medecineImageUrl;
    }

    public void setMedecineTitle(String medecineTitle) {
        this.medecineTitle = medecineTitle;
    }

    public void setMedecinesubTitle(String medecinesubTitle) {
        this.medecinesubTitle = medecinesubTitle;
    }

    public void setMedecinecontentUrl(String medecinecontentUrl) {
        this.medecinecontentUrl = medecinecontentUrl;
    }



    public void setMedecinedate(String medecinedate) {
        this.medecinedate = medecinedate;
    }
}
