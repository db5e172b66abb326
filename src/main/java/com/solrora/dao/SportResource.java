/*
 * Holds the shared metadata of one sport session media file as a plain serializable bean. It is
 * abstract but declares no abstract methods, so a subclass such as Video inherits every field and
 * accessor unchanged and differs only in its type. Each field is null or zero until a setter runs.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * One downloadable media file of a sport session (video or audio). size is in KB.
 */
public abstract class SportResource implements Serializable {

    private String name;
    private String url;
    /**
     * A float, so fractional sizes are kept. It stays 0 when never set.
     */
    private float size;
    private int playtime;
    private int repeattime;
    private int resttime;
    private int seriableNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getRepeattime() {
        return repeattime;
    }

    public void setRepeattime(int repeattime) {
        this.repeattime = repeattime;
    }

    public void setResttime(int resttime) {
        this.resttime = resttime;
    }

    public void setSeriableNum(int seriableNum) {
        this.seriableNum = seriableNum;
    }
}
