/*
 * Requests a service ticket from the SSO host by POSTing the service name to the tickets URL of a
 * given TGT. getST then records the response body as the account's ST and returns it unchanged.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.albedex.data.DataCache;

public class SSOGetSTSession extends HttpSession {	
	
	public SSOGetSTSession(String tgt,String service){	
		String host = DataCache.getInstance().hostParams.hostSSO;
		if (DataCache.getInstance().isIgnoreSSL) {
			HttpsConfig.run();
		}
		
		setAddress(String.format("%s/v1/tickets/" + tgt, host));
		setHttpMethod(HttpMethod.POST);
		addParam("service", service);
	}
	
	public static String getST(String responseSTString){
		DataCache.getInstance().account.st = responseSTString;
		return responseSTString;
	}
	

}
