/*
 * Asks the business host to send a verification code to a phone number for the cached account. The
 * sandbox flag picks both the authType that is sent and the security that is used.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.DataInfoHttpSession;

public class SendValidateCodeSession extends DataInfoHttpSession {

	public SendValidateCodeSession(String phoneNumber) {
		this.setAddress(String.format(
						"%s/fbi/passport/sendMobileCode.do",
						DataCache.getInstance().hostParams.hostBusiness));
		addBillingPair("aid", DataCache.getInstance().account.aid + "");
		addBillingPair("mobile", phoneNumber);
		// Sandbox runs send smsBindType, and other runs send sendAuthType.
		String authType = DataCache.getInstance().isSandbox ? DataCache
				.getInstance().importParams.smsBindType : DataCache
				.getInstance().importParams.sendAuthType;
		addBillingPair("authType", authType);

		buildParamPair();
	}

	@Override
	public BillingSecurity getSecurity() {
		// Sandbox here uses securitySandbox2, not the securitySandbox used by the login sessions.
		if (DataCache.getInstance().isSandbox) {
			return BillingSecurity.securitySandbox2;
		}
		return BillingSecurity.security;
	}
}
