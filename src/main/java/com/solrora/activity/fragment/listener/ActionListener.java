/*
 * Single-method callback with no arguments or result, used to report an action.
 */
package com.solrora.activity.fragment.listener;

public interface ActionListener {
    void onAction();
}
