/*
 * Mutable holder for an option label and whether it is selected; both are stored and read directly
 * with no checks.
 */
package com.solrora.mode;

public class SelectableOption {
    private String label;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
