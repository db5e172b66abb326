/*
 * Holds two public strings, primary and secondary, with no logic.
 */
package com.solrora.dao;

public class NamedStringPair {
    public String primary;

    public String secondary;
}
