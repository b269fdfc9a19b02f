package com.tortetro.sdkcore.util;

import org.json.JSONObject;

/** Reads a JSON field with a default for a missing or mistyped one. */
public class JSONHelper {
	public static int getInt(JSONObject json, String key, int def) {
		return json == null ? def : json.optInt(key, def);
	}

	public static String getString(JSONObject json, String key, String def) {
		return json == null || json.isNull(key) ? def : json.optString(key, def);
	}
}
