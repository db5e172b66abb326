package com.solrora.dao;

import java.io.Serializable;

/**
 * One prescribed value of a sport, e.g. key "时长", value "30", unit "分钟".
 */
public class Sport implements Serializable {

    /**
     * All three are strings, the value too, so a number such as "30" has to be parsed by whoever
     * uses it.
     */
    private String key;
    private String value;
    private String unit;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
