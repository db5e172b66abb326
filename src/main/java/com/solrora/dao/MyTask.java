/*
 * Plain serializable holder for one task: seven fields read and written through getters and
 * setters, with no logic, checks or defaults of its own.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * One task of a project.
 */
public class MyTask implements Serializable {

    /**
     * Boxed Integer fields such as this one stay null until set, so callers that unbox them into
     * an int must check for null first.
     */
    private Integer apptype;
    private String content;
    /**
     * Kept as a String exactly as set; nothing here parses or checks it as a time.
     */
    private String endtime;
    private String imgurl;
    private Integer isover;
    private Integer taskdetailid;
    private String title;

    public Integer getApptype() {
        return apptype;
    }

    public void setApptype(Integer apptype) {
        this.apptype = apptype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public Integer getIsover() {
        return isover;
    }

    public void setIsover(Integer isover) {
        this.isover = isover;
    }

    public Integer getTaskdetailid() {
        return taskdetailid;
    }

    public void setTaskdetailid(Integer taskdetailid) {
        this.taskdetailid = taskdetailid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
