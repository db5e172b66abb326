/*
 * A Serializable bean for one item, holding an id, image and content URL strings, title, subtitle,
 * date, a collection flag kept as text, a collection count, a type and a read count. It has
 * getters and setters only, with no checks. Three constructors cover an empty object, an id alone,
 * and an id with six display strings. Fields a constructor leaves out stay at 0 or null.
 */
package com.solrora.dao.service;

import java.io.Serializable;

public class KnowAskAnswer implements Serializable{
    private String medecineImageUrl;
    private String medecineTitle;
    /**
     * A primitive long, so an object made with the no-argument constructor reports id 0.
     */
    private long useMedecineId;
    private String medecinesubTitle;
    private String medecinecontentUrl;
    private String medecinedate;
    /**
     * Kept as a String here, not a boolean as in RightMedicine, so callers compare text and
     * getIsCollection can return null.
     */
    private String isCollection;
    /**
     * Set only through setCollectionAmout; no constructor fills it, so it starts at 0.
     */
    private int collectionAmout;
    private int type;
    /**
     * Held as text, so using it as a number means parsing it; it starts null.
     */
    private String readCount;

    public int getCollectionAmout() {
        return collectionAmout;
    }

    public void setCollectionAmout(int collectionAmout) {
        this.collectionAmout = collectionAmout;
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

    public KnowAskAnswer() {
    }

    /**
     * Sets only the id; every other field stays null or 0.
     */
    public KnowAskAnswer(long useMedecineId) {
        this.useMedecineId = useMedecineId;
    }

    /**
     * Arguments run id, image URL, title, subtitle, content URL, date, collection text; six of
     * them are Strings, so swapping two compiles silently. collectionAmout, type and readCount are
     * not set here.
     */
    public KnowAskAnswer(long useMedecineId, String medecineImageUrl, String medecineTitle, String medecinesubTitle, String medecinecontentUrl, String medecinedate, String isCollection) {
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

    public String getIsCollection() {
        return isCollection;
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

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public void setMedecinedate(String medecinedate) {
        this.medecinedate = medecinedate;
    }
}
