/*
 * A payment request filled through set with any keys. The getters read orderNumber, productId,
 * productName and desc as text, and price as a float.
 */
package com.tortetro.anysdklib.params;

/** A payment the game asks the channel for. */
public class PayParam extends ParameterMap {
	public PayParam set(String key, Object value) {
		put(key, value);
		return this;
	}

	public String orderNumber() {
		return text("orderNumber");
	}

	public String productId() {
		return text("productId");
	}

	/**
	 * An absent price reads 0; a stored price must be a Number, e.g. Integer 6 reads 6.0f.
	 */
	public float price() {
		Object price = param("price");
		return price == null ? 0f : ((Number) price).floatValue();
	}

	public String productName() {
		return text("productName");
	}

	public String desc() {
		return text("desc");
	}
}
