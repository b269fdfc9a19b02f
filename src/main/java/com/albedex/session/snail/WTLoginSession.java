/*
 * Performs a login through the business host's loginc.do using the caller's scheme, session id,
 * account, wtpasswd and uuid plus the cached game id. getSecurity picks sandbox or normal
 * security.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.DataInfoHttpSession;

public class WTLoginSession  extends DataInfoHttpSession{

	public WTLoginSession( String scheme, String sessionId ,String account,String wtpasswd,String uuid,String extendValue){
		this.setAddress(String.format( "%s/fbi/passport/oneKeyToLogin/loginc.do",
				DataCache.getInstance().hostParams.hostBusiness));
		// scheme, account and uuid are passed through BillingEncode with gbk, while sessionId and
		// wtpasswd are sent as given.
		addBillingPair("sn", BillingEncode.enCode(scheme, "gbk"));
		addBillingPair("sessionId", sessionId);
		addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
		addBillingPair("extendValue", extendValue);
		addBillingPair("account", BillingEncode.enCode(account, "gbk"));
		addBillingPair("wtpasswd", wtpasswd);
		addBillingPair("uuid", BillingEncode.enCode(uuid, "gbk"));
		
		// This session sends version "2.0", where SMSLoginSession sends "2".
		addBillingPair("version", "2.0");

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
