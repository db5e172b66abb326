/*
 * Plain mutable holder pairing a title with an int count and an enabled flag, read and written
 * only through getters and setters with no validation.
 */
package com.solrora.mode;

public class CountedItem {
    private String title;
    private int count;
    private boolean enabled;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
