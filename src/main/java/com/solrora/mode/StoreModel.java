/*
 * Adds one public url string to BaseModel, null until assigned.
 */
package com.solrora.mode;

public class StoreModel extends BaseModel {

	public String url;

}
