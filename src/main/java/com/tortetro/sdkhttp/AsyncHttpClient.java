package com.tortetro.sdkhttp;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.net.URI;

/**
 * The SDK's HTTP client: the served android-async-http 1.4.4 client. Every request it sends passes
 * {@link #serverUrl(String)}, so the {@code sdk.server} system property, where set, sends it to
 * that base address instead of the host written in the URL.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/** The URL with its scheme and host replaced by {@code sdk.server}; unchanged when unset. */
	public static String serverUrl(String url) {
		String server = System.getProperty("sdk.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		URI uri = URI.create(url);
		String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
		if (uri.getRawQuery() != null) {
			rest += "?" + uri.getRawQuery();
		}
		return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
	}

	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		String url = uriRequest.getURI().toString();
		String target = serverUrl(url);
		if (!target.equals(url) && uriRequest instanceof HttpRequestBase) {
			((HttpRequestBase) uriRequest).setURI(URI.create(target));
			responseHandler.setRequestURI(uriRequest.getURI());
		}
		return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
	}
}
