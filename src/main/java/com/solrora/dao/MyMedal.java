/*
 * Serializable value object for one medal: its image URL, the condition text for earning it,
 * whether it has been earned, and when.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A medal and whether the user has reached it.
 */
public class MyMedal implements Serializable {

    /**
     * Defaults to false, so a medal counts as not reached until it is set.
     */
    private boolean isreach;
    private String medalimageurl;
    private String reachcondition;
    /**
     * Kept as text exactly as supplied; nothing here parses it as a date.
     */
    private String reachtime;

    public boolean getIsreach() {
        return isreach;
    }

    public void setIsreach(boolean isreach) {
        this.isreach = isreach;
    }

    public String getMedalimageurl() {
        return medalimageurl;
    }

    public void setMedalimageurl(String medalimageurl) {
        this.medalimageurl = medalimageurl;
    }

    public String getReachcondition() {
        return reachcondition;
    }

    public void setReachcondition(String reachcondition) {
        this.reachcondition = reachcondition;
    }

    public String getReachtime() {
        return reachtime;
    }

    public void setReachtime(String reachtime) {
        this.reachtime = reachtime;
    }
}
