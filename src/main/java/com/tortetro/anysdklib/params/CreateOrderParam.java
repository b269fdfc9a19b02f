package com.tortetro.anysdklib.params;

/** An order the game asks the channel to create. */
public class CreateOrderParam extends ParameterMap {
	public CreateOrderParam serverId(String serverId) {
		put("serverId", serverId);
		return this;
	}

	public CreateOrderParam accountId(String accountId) {
		put("accountId", accountId);
		return this;
	}

	public CreateOrderParam price(String price) {
		put("price", price);
		return this;
	}

	/** The product whose price the channel looks up when no price is given. */
	public CreateOrderParam productId(String productId) {
		put("strProductId", productId);
		return this;
	}

	public String serverId() {
		return text("serverId");
	}

	public String accountId() {
		return text("accountId");
	}

	public String price() {
		return text("price");
	}
}
