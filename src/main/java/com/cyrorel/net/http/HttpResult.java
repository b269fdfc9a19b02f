package com.cyrorel.net.http;

/** The outcome of a request that HttpApp ran. */
public class HttpResult {
	private final HttpSession httpSession;
	private final boolean success;

	public HttpResult(HttpSession httpSession, boolean success) {
		this.httpSession = httpSession;
		this.success = success;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	public boolean isSuccess() {
		return success;
	}
}
