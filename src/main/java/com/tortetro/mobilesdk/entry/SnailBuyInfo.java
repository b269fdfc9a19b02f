/*
 * Holds one purchase request as plain mutable fields, each set through its own setter; nothing
 * here checks them, so a field never set stays null, or 0.0 for the price.
 */
package com.tortetro.mobilesdk.entry;

/** A purchase as the game asks for it. */
public class SnailBuyInfo {
	private String serial;
	private String productId;
	private String productName;
	/**
	 * A float, so a price such as 0.1 is kept only approximately.
	 */
	private float productPrice;
	private String payDescription;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}
}
