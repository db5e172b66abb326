/*
 * Carries a successCode that stays -1 until a value is assigned.
 */
package com.solrora.mode;

public class SaveDiarySuccessModel extends BaseModel {

	public int successCode = -1;

}
