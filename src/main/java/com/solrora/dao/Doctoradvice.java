/*
 * Holds one advice entry as content text, a date string and an int type, each filled through a
 * setter, and is Serializable so an entry can be passed whole.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * One entry of a doctor's advice record.
 */
public class Doctoradvice implements Serializable {

    private String content;
    private String date;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
