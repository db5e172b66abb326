/*
 * Mutable holder for three independent strings, a label, a hint and a detail, exposed through
 * plain getters and setters with no checks; each may stay null.
 */
package com.solrora.mode;

public class LabeledText {
    private String label;
    private String hint;
    private String detail;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
