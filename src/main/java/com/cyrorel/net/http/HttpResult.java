package com.cyrorel.net.http;

/** The outcome of a request that HttpApp ran. */
public class HttpResult {
	private final HttpSession httpSession;

	public HttpResult(HttpSession httpSession) {
		this.httpSession = httpSession;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}
}
