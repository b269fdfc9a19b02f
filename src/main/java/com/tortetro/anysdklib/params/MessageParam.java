package com.tortetro.anysdklib.params;

/** A result that carries a message. */
public class MessageParam extends ParameterMap {
	public String msg() {
		return text("msg");
	}
}
