/*
 * Told the pay flow's end code through MiscCallbackListener.
 */
package com.tortetro.sdkcore.open;

public interface PayProcessListener {
	void finishPayProcess(int code);
}
