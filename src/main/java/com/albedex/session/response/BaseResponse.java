package com.albedex.session.response;

import org.json.JSONObject;

/** A reply of the account service: its code ({@code code}, else {@code msgcode}; 1 is ok) and message. */
public class BaseResponse {
	private int code = -1;
	private String message = "";

	public BaseResponse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			code = object.has("code") ? object.optInt("code", -1) : object.optInt("msgcode", -1);
			message = object.optString("message", "");
		} catch (Exception e) {
			code = -1;
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
