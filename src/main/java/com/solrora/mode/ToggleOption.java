/*
 * Mutable holder pairing a label with an enabled flag; both are stored exactly as passed, and
 * enabled defaults to false.
 */
package com.solrora.mode;

public class ToggleOption {
    private String label;
    private boolean enabled;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
