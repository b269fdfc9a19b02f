/*
 * Holds the channel's new order number under "orderNumber", read back as text.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam extends ParameterMap {
	public CreateOrderCallbackParam orderNumber(String orderNumber) {
		put("orderNumber", orderNumber);
		return this;
	}

	public String orderNumber() {
		return text("orderNumber");
	}
}
