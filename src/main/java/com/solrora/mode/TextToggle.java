/*
 * Mutable holder for text and a visible flag; visible is false until set, and text may stay null.
 */
package com.solrora.mode;

public class TextToggle {
    private String text;
    private boolean visible;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
