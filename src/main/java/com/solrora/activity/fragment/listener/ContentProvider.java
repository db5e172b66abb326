/*
 * Supplies content as a String; it is unrelated to Android's ContentProvider class.
 */
package com.solrora.activity.fragment.listener;

public interface ContentProvider {
    String getContent();
}
