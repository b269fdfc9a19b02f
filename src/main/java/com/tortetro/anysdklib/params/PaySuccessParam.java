/*
 * A payment success with a message, set and read under "msg".
 */
package com.tortetro.anysdklib.params;

public class PaySuccessParam extends MessageParam {
	public PaySuccessParam msg(String msg) {
		put("msg", msg);
		return this;
	}
}
