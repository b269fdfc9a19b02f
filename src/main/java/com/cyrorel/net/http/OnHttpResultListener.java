/*
 * HttpApp calls this on the main thread once a request finishes.
 */
package com.cyrorel.net.http;

public interface OnHttpResultListener {
	void onHttpResult(HttpResult result);
}
