package com.solrora.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Same shape as End and Exercise: public video and audio lists, null until assigned.
 */
public class WarmUp implements Serializable {

    /**
     * Both lists are public and null until assigned; check before iterating.
     */
    public List<Video> videos;
    public List<Audio> audios;
}
