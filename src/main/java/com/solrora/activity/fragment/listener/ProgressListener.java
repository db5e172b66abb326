/*
 * Callback receiving progress as an int percent; nothing here limits its range.
 */
package com.solrora.activity.fragment.listener;

public interface ProgressListener {
    void onProgress( int percent);
}
