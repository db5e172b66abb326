/*
 * Serializable value object for one project of the user, holding display images, timing and
 * descriptive text, with no behaviour beyond field accessors.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A rehabilitation project (task programme) of the user.
 */
public class MyProject implements Serializable {

    private String bannerimage;
    /**
     * Boxed like the other numeric fields, so a value that was never set stays null instead of 0.
     * Callers that unbox it must check for null first.
     */
    private Integer iscoustom;
    private String notaskimage;
    /**
     * Kept as text exactly as supplied; nothing here parses it or relates it to sumdays.
     */
    private String startdate;
    private Integer sumdays;
    private String taskdes;
    /**
     * A boxed Integer, so compare ids with equals rather than ==. Outside the small cached range,
     * == compares object identity rather than values.
     */
    private Integer taskid;
    private String taskinfo;
    private String taskname;
    private Integer type;

    public String getBannerimage() {
        return bannerimage;
    }

    public void setBannerimage(String bannerimage) {
        this.bannerimage = bannerimage;
    }

    public Integer getIscoustom() {
        return iscoustom;
    }

    public void setIscoustom(Integer iscoustom) {
        this.iscoustom = iscoustom;
    }

    public String getNotaskimage() {
        return notaskimage;
    }

    public void setNotaskimage(String notaskimage) {
        this.notaskimage = notaskimage;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public Integer getSumdays() {
        return sumdays;
    }

    public void setSumdays(Integer sumdays) {
        this.sumdays = sumdays;
    }

    public String getTaskdes() {
        return taskdes;
    }

    public void setTaskdes(String taskdes) {
        this.taskdes = taskdes;
    }

    public Integer getTaskid() {
        return taskid;
    }

    public void setTaskid(Integer taskid) {
        this.taskid = taskid;
    }

    public void setTaskinfo(String taskinfo) {
        this.taskinfo = taskinfo;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
