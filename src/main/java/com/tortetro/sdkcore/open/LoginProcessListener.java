/*
 * Told the login flow's end code through MiscCallbackListener.
 */
package com.tortetro.sdkcore.open;

public interface LoginProcessListener {
	void finishLoginProcess(int code);
}
