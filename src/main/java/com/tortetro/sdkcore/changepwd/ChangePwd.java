package com.tortetro.sdkcore.changepwd;

import com.albedex.AlbeDexManager;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.open.ResetPwdListener;

/** The first step of a password reset: a code to the phone the account has bound. */
public class ChangePwd {

	public void queryPassPortMobile(String account, final ResetPwdListener listener) {
		AlbeDexManager.requestSMSForResetPwd(SnailData.getInstance().getContext(), account, new CodeReply() {
			@Override
			protected void result(int code) {
				listener.result(code);
			}
		});
	}
}
