package com.tortetro.anysdklib.params;

/** The values of a named call or event. */
public class AnySDKCallbackParam extends ParameterMap {
	public AnySDKCallbackParam param(String key, Object value) {
		put(key, value);
		return this;
	}
}
