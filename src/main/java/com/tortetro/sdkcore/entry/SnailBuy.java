/*
 * An immutable purchase: the constructor sets all five fields once and the getters only read them
 * back, so one SnailBuy can be passed between screens and calls unchanged.
 */
package com.tortetro.sdkcore.entry;

/** One purchase as the pay screens and server calls read it. */
public class SnailBuy {
	private final String serial;
	private final String productId;
	private final String productName;
	private final float productPrice;
	private final String payDescription;

	public SnailBuy(String serial, String productId, String productName, float productPrice, String payDescription) {
		this.serial = serial;
		this.productId = productId;
		this.productName = productName;
		this.productPrice = productPrice;
		this.payDescription = payDescription;
	}

	public String getSerial() {
		return serial;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public String getPayDescription() {
		return payDescription;
	}

	/** One item a purchase. */
	public int getCount() {
		// Constant: no field holds a quantity, so each purchase counts as one item at
		// productPrice.
		return 1;
	}
}
