package com.albedex.session.base;

import com.albedex.data.DataCache;
import com.cyrorel.net.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed request of the account service: the pairs added with addBillingPair become parameters in
 * buildParamPair, with the credential's accessId, accessType and a verify code (the MD5 of the
 * values in order, the access password and the seed). Parameters added after it are not signed.
 */
public class BuzHttpSession extends HttpSession {
	private final List<String[]> billingPairs = new ArrayList<String[]>();

	public void addBillingPair(String name, String value) {
		billingPairs.add(new String[] { name, value == null ? "" : value });
	}

	public void buildParamPair() {
		BillingSecurity security = getSecurity();
		StringBuilder source = new StringBuilder();
		for (String[] pair : billingPairs) {
			addParam(pair[0], pair[1]);
			source.append(pair[1]);
		}
		addParam("accessId", security.accessId);
		addParam("accessType", security.accessType);
		addParam("verify", BillingEncode.MD5(source + security.accessPasswd + security.seed));
	}

	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox : BillingSecurity.security;
	}
}
