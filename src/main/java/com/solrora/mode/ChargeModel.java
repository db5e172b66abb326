/*
 * Holds an order number and a charge id as strings with plain accessors.
 */
package com.solrora.mode;

public class ChargeModel extends BaseModel {

	/**
	 * The underscore name is kept in both the field and its accessors.
	 */
	private String order_no;
	private String chargeId; 

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

}
