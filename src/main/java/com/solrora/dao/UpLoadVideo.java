package com.solrora.dao;

import java.io.Serializable;

/**
 * The result of a video upload.
 */
public class UpLoadVideo implements Serializable {

    /**
     * Only the resulting url is kept, and it is null until set.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
