package com.tortetro.sdkcore.aas.logic;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.MD5;
import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Store-platform parameters that are signed: verifyPut collects them, commitAll puts them with the
 * app id and {@code cVerify}, the MD5 of the values in order and the app key.
 */
public class BillingRequestParams extends RequestParams {
	private final Map<String, String> signed = new LinkedHashMap<String, String>();

	public void verifyPut(String key, String value) {
		signed.put(key, value == null ? "" : value);
	}

	public void commitAll() {
		StringBuilder source = new StringBuilder();
		for (Map.Entry<String, String> entry : signed.entrySet()) {
			put(entry.getKey(), entry.getValue());
			source.append(entry.getValue());
		}
		put("nAppId", String.valueOf(SnailData.getInstance().getAppId()));
		put("cVerify", MD5.encrypt(source + SnailData.getInstance().getAppKey()));
	}
}
