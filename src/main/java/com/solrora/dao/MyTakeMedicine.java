/*
 * Holds one MY_TAKE_MEDICINE row with a key and a user id. The key is a boxed Long, so a new
 * object has a null id until MyTakeMedicineDao writes back the row id assigned on insert.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * Entity mapped to table MY_TAKE_MEDICINE.
 */
public class MyTakeMedicine implements Serializable {

    private Long id;
    private String userId;

    public MyTakeMedicine() {
    }

    public MyTakeMedicine(Long id) {
        this.id = id;
    }

    public MyTakeMedicine(Long id, String userId) {
        this.id = id;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
