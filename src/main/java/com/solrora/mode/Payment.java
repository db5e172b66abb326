/*
 * Serializable bean describing one payment option: image and banner URLs, title and subtitle text,
 * a code string and a display name. Each is a private String reached only through its getter and
 * setter.
 */
package com.solrora.mode;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization uses one computed from the class shape, and
 * adding or changing members alters it.
 */
public class Payment implements Serializable {

	/** 支付图标 */
	private String paymentImageUrl;
	/** 支付大色块图标 **/
	private String paymentbanner;

	/** 支付标题 */
	private String paymentTitle;
	/** 支付子标题 */
	private String paymentSubTitle;

	/** 支付方式代码 */
	private String paymentCodeString;
	/** 支付方式名称 */
	private String paymentName;

	public String getPaymentbanner() {
		return paymentbanner;
	}

	public void setPaymentbanner(String paymentbanner) {
		this.paymentbanner = paymentbanner;
	}

	public String getPaymentImageUrl() {
		return paymentImageUrl;
	}

	public void setPaymentImageUrl(String paymentImageUrl) {
		this.paymentImageUrl = paymentImageUrl;
	}

	public String getPaymentTitle() {
		return paymentTitle;
	}

	public void setPaymentTitle(String paymentTitle) {
		this.paymentTitle = paymentTitle;
	}

	public String getPaymentSubTitle() {
		return paymentSubTitle;
	}

	public void setPaymentSubTitle(String paymentSubTitle) {
		this.paymentSubTitle = paymentSubTitle;
	}

	/**
	 * Returns the code string exactly as stored; nothing here checks it against known codes.
	 */
	public String getPaymentCodeString() {
		return paymentCodeString;
	}

	public void setPaymentCodeString(String paymentCodeString) {
		this.paymentCodeString = paymentCodeString;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

}
