package com.tortetro.anysdklib.params;

import java.util.HashMap;
import java.util.Map;

/** Named values handed between the game bridge and the channel plug-in; each keeps the type it was stored with. */
public class ParameterMap {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public Object param(String key) {
		return values.get(key);
	}

	protected void put(String key, Object value) {
		values.put(key, value);
	}

	protected String text(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}
}
