/*
 * Receives a payment's outcome: a success message, or a cancel or failure message.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public interface PayCallback {
	void onPaySuccess(PaySuccessParam param);

	void onPayCancel(FailedOrCancelParam param);

	void onPayFailed(FailedOrCancelParam param);
}
