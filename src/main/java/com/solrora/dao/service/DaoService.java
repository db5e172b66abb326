/*
 * Marker interface with no methods. ServiceLocator registers and looks up its implementations by
 * class name.
 */
package com.solrora.dao.service;

public interface DaoService {
}
