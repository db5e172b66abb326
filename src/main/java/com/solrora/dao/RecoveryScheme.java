/*
 * Serializable holder that pairs three public parts, typed from SyncSchemeModel and SportList,
 * with a history flag, a duration and a creation time string.
 */
package com.solrora.dao;

import com.solrora.mode.SyncSchemeModel;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A recovery scheme prescribed by a doctor. The nested parts are created up front.
 */
public class RecoveryScheme implements Serializable {

    public SyncSchemeModel.OxygenTherapy oxygenTherapy = new SyncSchemeModel.OxygenTherapy();
    public SyncSchemeModel.Doctor recoveryDoctor = new SyncSchemeModel.Doctor();
    /**
     * Starts as an empty list, so it can be iterated at once. Because the field is public, any
     * caller can also replace it or set it to null.
     */
    public List<SportList> sportLists = new ArrayList<SportList>();

    private int ishistory;
    private String duration;
    private String createtime;

    public int getIshistory() {
        return ishistory;
    }

    public void setIshistory(int ishistory) {
        this.ishistory = ishistory;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
