package com.solrora.mode;

/**
 * Posted after a successful payment; isSign is 1 once signed.
 */
public class SignSuccessModel {

	/**
	 * Defaults to 0 until setIsSign is called.
	 */
	private int isSign;

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
}
