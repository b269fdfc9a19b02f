/*
 * Hashes one text built in a fixed order: method, newline, path, newline, then each key=value& in
 * key order, then the body, then the seed. params and queries are merged into one sorted map
 * first.
 */
package com.albedex.utils;

import com.albedex.session.base.BillingEncode;

import java.util.Map;
import java.util.TreeMap;

/** Signs a request: the MD5 of its method, path, sorted parameters, body and the credential seed. */
public class SignatureUtils {

	public static String signature(String uriPath, String method, String body, Map<String, String> params,
			Map<String, String> queries, String seed) {
		StringBuilder sb = new StringBuilder(method).append('\n').append(uriPath).append('\n');
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		if (params != null) {
			sorted.putAll(params);
		}
		if (queries != null) {
			// Queries are put in after params, so a key in both takes the query's value. With
			// params {b=2} and queries {a=1,b=3}, the pairs become "a=1&b=3&".
			sorted.putAll(queries);
		}
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		if (body != null) {
			sb.append(body);
		}
		// A null seed adds nothing, as does a null body. The trailing & after the last pair stays
		// in the text.
		sb.append(seed == null ? "" : seed);
		return BillingEncode.MD5(sb.toString());
	}
}
