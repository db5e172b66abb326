package com.solrora.dao;

/**
 * A video of a sport session section.
 */
public class Video extends SportResource {
}
