/*
 * Callback contract for an activation step: one method for success, one that receives a status
 * code and a raw reason message on failure.
 */
package com.tortetro.mobilesdk.open;

public interface OnActiveListener {
	
	void onSuccess();
	void onFailure(int statusCode, String rawReasonMsg);

}
