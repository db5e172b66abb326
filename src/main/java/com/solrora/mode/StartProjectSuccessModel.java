/*
 * Adds no fields or methods to BaseModel; only its type sets it apart.
 */
package com.solrora.mode;

public class StartProjectSuccessModel extends BaseModel {
}
