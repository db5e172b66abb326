/*
 * Mutable holder for a title and an on flag; the flag stays false until setOn is called.
 */
package com.solrora.mode;

public class SwitchOption {
    private String title;
    private boolean on;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
