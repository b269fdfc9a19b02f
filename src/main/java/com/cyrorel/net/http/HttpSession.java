package com.cyrorel.net.http;

import com.cyrorel.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request and its response: the address, method, form parameters and headers that a
 * subclass sets in its constructor, sent by {@link #execute()}. POST sends the parameters as a form
 * body; GET and DELETE append them to the address.
 */
public class HttpSession {
	private static final String TAG = "@HttpSession";

	public enum HttpMethod {
		GET, POST, DELETE
	}

	private HttpMethod httpMethod = HttpMethod.POST;
	private String address;
	private final List<HttpPair> params = new ArrayList<HttpPair>();
	private final List<HttpPair> headers = new ArrayList<HttpPair>();
	private List<HttpPair> responseHeaders;
	private Object responseData;
	private byte[] errorData;

	public void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void addParam(String name, String value) {
		params.add(new HttpPair(name, value));
	}

	public void addHeader(String name, String value) {
		headers.add(new HttpPair(name, value));
	}

	/** The response's headers, or null before a response came. */
	public List<HttpPair> getResponseHeaders() {
		return responseHeaders;
	}

	/** The response body as text, or null when no successful response came. */
	public Object getResponseData() {
		return responseData;
	}

	/** The body of an error response, or null. */
	public InputStream getErrorInputStream() {
		return errorData == null ? null : new ByteArrayInputStream(errorData);
	}

	private String form() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (HttpPair pair : params) {
			if (pair.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** Sends the request on the calling thread; true when the server answered 2xx. */
	public boolean execute() {
		HttpURLConnection conn = null;
		try {
			String form = form();
			String url = address;
			if (httpMethod != HttpMethod.POST && form.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + form;
			}
			LogUtil.d(TAG, httpMethod + " " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod(httpMethod.name());
			for (HttpPair header : headers) {
				conn.setRequestProperty(header.getName(), header.getValue() == null ? "" : header.getValue());
			}
			if (httpMethod == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(form.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			int responseCode = conn.getResponseCode();
			responseHeaders = new ArrayList<HttpPair>();
			for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
				if (entry.getKey() == null) {
					continue;
				}
				for (String value : entry.getValue()) {
					responseHeaders.add(new HttpPair(entry.getKey(), value));
				}
			}
			if (responseCode >= 200 && responseCode < 300) {
				responseData = new String(read(conn.getInputStream()), "UTF-8");
				return true;
			}
			InputStream error = conn.getErrorStream();
			errorData = error == null ? null : read(error);
			return false;
		} catch (IOException e) {
			LogUtil.d(TAG, "request failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
