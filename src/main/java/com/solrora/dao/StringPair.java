/*
 * Holds one key and one value as public strings, without logic.
 */
package com.solrora.dao;

public class StringPair {
    public String key;
    public String value;
}
