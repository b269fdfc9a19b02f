package com.tortetro.sdkcore.aas.logic;

import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A store-platform reply: onReply gets its JSON, onError -7 when it can't be read and -16 when no
 * reply came.
 */
abstract class JsonResponseHandler extends AsyncHttpResponseHandler {
	static final int PARSE_ERROR = -7, NO_CONNECTION = -16;

	abstract void onReply(JSONObject reply) throws Exception;

	abstract void onError(int code);

	/** True when the reply's code is 0; otherwise onError gets the code. */
	boolean ok(JSONObject reply) throws Exception {
		int code = reply.getInt("code");
		if (code != 0) {
			onError(code);
		}
		return code == 0;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		JSONObject reply;
		try {
			reply = new JSONObject(new String(responseBody, "UTF-8"));
		} catch (Exception e) {
			onError(PARSE_ERROR);
			return;
		}
		try {
			onReply(reply);
		} catch (Exception e) {
			LogUtil.w("JsonResponseHandler", e);
			onError(PARSE_ERROR);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onError(NO_CONNECTION);
	}
}
