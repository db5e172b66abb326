/*
 * Serializable holder for one assessment item: a code, a checked flag, a name and two int levels,
 * each changed through its setter with no logic.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * One symptom of the after-sport assessment and whether the user ticked it.
 */
public class SportAfterAssesment implements Serializable {

    private long code;
    /**
     * Defaults to false, and severe and type default to 0, until their setters run.
     */
    private boolean ischecked;
    private String name;
    private int severe;
    private int type;

    public void setCode(long code) {
        this.code = code;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSevere() {
        return severe;
    }

    public void setSevere(int severe) {
        this.severe = severe;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
