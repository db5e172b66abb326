/*
 * Serializable holder for three strings shown in the user header: a user name, a disease name and
 * a photo URL. It has no logic; each getter returns what its setter last stored, and null until
 * set.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * The user header of the "me" page.
 */
public class MainMeInfo implements Serializable {

    private String userName;
    private String diseaseName;
    private String userPhotoUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }
}
