/*
 * Serializable holder for one multiple-choice question of a task test: eleven fields set one by
 * one, with no logic between them. Its taskdetailid has the same name and type as the field in
 * MyTask.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * One question of a task test: the question (title), an optional image (imgurl) with link
 * (imglink), options A-D, the right option and its explanation.
 */
public class MyTaskTest implements Serializable {

    /**
     * Both identifiers are boxed Integers and stay null until their setters run.
     */
    private Integer testid;
    private Integer taskdetailid;
    private String title;
    /**
     * imgurl and imglink are independent Strings, and either stays null when it is never set.
     */
    private String imgurl;
    private String imglink;
    private String selecta;
    private String selectb;
    private String selectc;
    private String selectd;
    /**
     * Holds whatever String is set. This class does not tie it to any of the four option fields,
     * so matching it against selecta to selectd is left to the caller.
     */
    private String rightanswer;
    private String rightanswerdes;

    public void setTestid(Integer testid) {
        this.testid = testid;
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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImglink() {
        return imglink;
    }

    public void setImglink(String imglink) {
        this.imglink = imglink;
    }

    public String getSelecta() {
        return selecta;
    }

    public void setSelecta(String selecta) {
        this.selecta = selecta;
    }

    public String getSelectb() {
        return selectb;
    }

    public void setSelectb(String selectb) {
        this.selectb = selectb;
    }

    public String getSelectc() {
        return selectc;
    }

    public void setSelectc(String selectc) {
        this.selectc = selectc;
    }

    public String getSelectd() {
        return selectd;
    }

    public void setSelectd(String selectd) {
        this.selectd = selectd;
    }

    public String getRightanswer() {
        return rightanswer;
    }

    public void setRightanswer(String rightanswer) {
        this.rightanswer = rightanswer;
    }

    public String getRightanswerdes() {
        return rightanswerdes;
    }

    public void setRightanswerdes(String rightanswerdes) {
        this.rightanswerdes = rightanswerdes;
    }
}
