package com.cyrorel.net.http;

import com.cyrorel.utils.LogUtil;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Run by the SSO sessions where DataCache.isIgnoreSSL is set. HTTPS connections keep the
 * platform's certificate and host checks, so the login's credentials go only to a verified server.
 */
public class HttpsConfig {
	public static void run() {
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
		} catch (Exception e) {
			LogUtil.d("@HttpsConfig", e.toString());
		}
	}
}
