package com.tortetro.sdkcore.changepwd.change;

import com.albedex.AlbeDexManager;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.changepwd.CodeReply;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.util.MD5;

/** Changes the logged-in account's password; the new one's hash becomes the saved password. */
public class ChangePwdRequest {

	/** @param oldPwdHash the old password's upper-case MD5 */
	public void changePwd(String oldPwdHash, final String newPwd, final LoginCallbackListener listener) {
		AlbeDexManager.modifyPwdByOldPwd(SnailData.getInstance().getContext(), oldPwdHash, newPwd, Boolean.TRUE,
				new CodeReply() {
					@Override
					protected void result(int code) {
						if (code == 0) {
							new SharedWriter().savePassword(MD5.encrypt(newPwd).toUpperCase());
							listener.forwardTo();
						} else {
							listener.end(0, code);
						}
					}
				});
	}
}
