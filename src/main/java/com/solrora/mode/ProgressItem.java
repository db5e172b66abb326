/*
 * Mutable holder for a title, an int progress value and a finished flag; setters store values as
 * given, so progress and finished are not linked and no range is enforced.
 */
package com.solrora.mode;

public class ProgressItem {
    private String title;
    private int progress;
    private boolean finished;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
