/*
 * Subclasses BaseModel without adding any fields or methods of its own.
 */
package com.solrora.mode;

public class SetAppraiseOnlineConsultModel extends BaseModel {

}
