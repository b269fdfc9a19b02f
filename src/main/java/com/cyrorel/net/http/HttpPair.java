package com.cyrorel.net.http;

/** A name and a value: a request parameter or header, or a response header. */
public class HttpPair {
	private final String name;
	private final String value;

	public HttpPair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
