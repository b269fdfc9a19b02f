package com.tortetro.sdkcore.changepwd.reset;

import com.albedex.AlbeDexManager;
import com.tortetro.sdkcore.changepwd.CodeReply;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.open.ResetPwdListener;

/** Sets a new password with the code sent to the account's phone. */
public class ResetPwdRequest {

	public void resetPassword(String account, String code, String password, final ResetPwdListener listener) {
		AlbeDexManager.resetPwdBySMS(SnailData.getInstance().getContext(), account, password, code, new CodeReply() {
			@Override
			protected void result(int code) {
				listener.result(code);
			}
		});
	}
}
