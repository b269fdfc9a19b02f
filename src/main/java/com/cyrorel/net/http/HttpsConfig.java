package com.cyrorel.net.http;

import com.cyrorel.utils.LogUtil;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Makes HTTPS connections accept any certificate and host, for the servers DataCache.isIgnoreSSL names. */
public class HttpsConfig {
	public static void run() {
		try {
			TrustManager[] trustAll = { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} };
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustAll, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String host, SSLSession session) {
					return true;
				}
			});
		} catch (Exception e) {
			LogUtil.d("@HttpsConfig", e.toString());
		}
	}
}
