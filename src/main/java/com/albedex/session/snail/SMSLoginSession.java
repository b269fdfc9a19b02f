/*
 * Logs in with a mobile number and the SMS code it received by posting to the SMS host's login.do.
 * The constructor gathers caller values and cached game settings into billing pairs, and
 * getSecurity chooses sandbox or normal security.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.DataInfoHttpSession;
import com.albedex.utils.CommonUtil;

public class SMSLoginSession extends DataInfoHttpSession {
	
	public SMSLoginSession(String mobileNo, String smsCode,String uuid,String fromType,String extendValue) {
		this.setAddress(String.format( "%s/fbi/passport/oneKeyToLogin/login.do",
						DataCache.getInstance().hostParams.hostSMS));
		addBillingPair("smsRegType", DataCache.getInstance().importParams.smsLoginType);
		addBillingPair("mobileNo", mobileNo);
		addBillingPair("smsCode", smsCode);
		
		addBillingPair("extendValue", extendValue);
		addBillingPair("gameId",DataCache.getInstance().importParams.gameId);
		addBillingPair("pid", "7");
		addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
		// A null or empty fromType falls back to "SWA"; any other value, even whitespace, is sent
		// as given.
		if(null != fromType && !fromType.equals("")){
			addBillingPair("fromType", fromType);
		}else{
			addBillingPair("fromType", "SWA");
		}
		// fromValue is derived from the same uuid that is sent GBK-encoded above.
		addBillingPair("fromValue", CommonUtil.getFromValue(uuid));
		
		addBillingPair("version", "2");//version参数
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
