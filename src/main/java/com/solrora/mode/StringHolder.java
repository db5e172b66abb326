/*
 * Wraps one String set by the constructor; there is no setter.
 */
package com.solrora.mode;

public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
