package com.cyrorel.cashier.data;

/** An order as the cashier pays it. */
public class PaymentParams {
	public String sign, clientip, orderno, money, aid, gameid, ext, merchantid, mode, productname, backendurl;
	public String account, tgt;
	public String fontendurl, imprestmode, showhead, createMobileOrderExt, key;
	public String paymentMethodNonce;
	/** The payment method chosen in the cashier. */
	public int platformid;

	/** The order's extension: the phone-order one when there is one. */
	public String getExt() {
		return createMobileOrderExt != null ? createMobileOrderExt : ext;
	}
}
