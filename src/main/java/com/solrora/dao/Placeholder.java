/*
 * Declares an empty class with no fields or methods.
 */
package com.solrora.dao;

public class Placeholder {
}
