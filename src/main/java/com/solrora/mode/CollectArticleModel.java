/*
 * Adds no fields; only BaseModel's status fields carry data.
 */
package com.solrora.mode;

public class CollectArticleModel extends BaseModel {

}
