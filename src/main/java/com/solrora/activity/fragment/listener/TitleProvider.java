/*
 * Single-method interface that supplies a title String on request.
 */
package com.solrora.activity.fragment.listener;

public interface TitleProvider {
    String getTitle();
}
