package com.solrora.dao;

/**
 * An audio clip of a sport session section or a heart-rate feedback clip.
 */
public class Audio extends SportResource {

    /**
     * Stays 0 until set. This class does not interpret the value.
     */
    private int playType;

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
}
