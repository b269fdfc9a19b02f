/*
 * Receives a login's outcome: user id, token and login string, or a cancel or failure message.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

public interface LoginCallback {
	void onLoginSuccess(LoginSuccessParam param);

	void onLoginCancel(FailedOrCancelParam param);

	void onLoginFail(FailedOrCancelParam param);
}
