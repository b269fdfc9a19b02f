/*
 * Requests an SMS login code for a mobile number from the SMS host. The constructor adds the
 * number and the cached SMS login type, and getSecurity picks sandbox or normal billing security
 * from the cached sandbox flag.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.DataInfoHttpSession;

public class RequestSMSLoginSession extends DataInfoHttpSession {
	
	public RequestSMSLoginSession(String mobileNo) {
		this.setAddress(String.format( "%s/fbi/passport/oneKeyToLogin/sendSMSCode.do",
						DataCache.getInstance().hostParams.hostSMS));
		addBillingPair("mobileNo", mobileNo);
		addBillingPair("smsRegType",DataCache.getInstance().importParams.smsLoginType);
		buildParamPair();
	}
	
	@Override
	public BillingSecurity getSecurity(){
		if (DataCache.getInstance().isSandbox) {
			return BillingSecurity.securitySandbox;
		}
		return BillingSecurity.security;
	}
}
