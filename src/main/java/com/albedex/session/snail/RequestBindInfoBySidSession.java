/*
 * Builds the request that asks the business host's getValidateInfo.do for validate info tied to
 * the current session. The constructor fills billing pairs from the cached account and import
 * settings plus the caller's uuid, then builds the parameters.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

public class RequestBindInfoBySidSession extends BuzHttpSession {

	public RequestBindInfoBySidSession(String uuid) {
		this.setAddress(String.format("%s/passport/login/getValidateInfo.do",
				DataCache.getInstance().hostParams.hostBusiness));
		addBillingPair("sessionId", BillingEncode.enCode(DataCache.getInstance().account.sessionId, "GBK"));
		addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
		// Appending "" gives the string form of aid, so 1024 is sent as "1024".
		addBillingPair("aid", DataCache.getInstance().account.aid + "");
		addBillingPair("gameId",DataCache.getInstance().importParams.gameId);
		buildParamPair();
	}

	
}
