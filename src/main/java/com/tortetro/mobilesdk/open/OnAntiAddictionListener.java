/*
 * Reports the anti-addiction check: success, or failure with a code and message.
 */
package com.tortetro.mobilesdk.open;

public interface OnAntiAddictionListener {
	void onSuccess();

	void onFailure(int code, String msg);
}
