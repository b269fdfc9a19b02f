/*
 * A failure or cancel result, built by chaining: a message under "msg" plus any named values.
 */
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam extends MessageParam {
	public FailedOrCancelParam msg(String msg) {
		put("msg", msg);
		return this;
	}

	public FailedOrCancelParam param(String key, Object value) {
		put(key, value);
		return this;
	}
}
