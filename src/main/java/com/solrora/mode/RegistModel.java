/*
 * Carries the userId string, which is null until assigned.
 */
package com.solrora.mode;

public class RegistModel extends BaseModel {
	public String userId;
}
