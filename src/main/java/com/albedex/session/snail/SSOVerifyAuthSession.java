/*
 * Asks the SSO host's serviceValidate endpoint whether a ticket is valid for a service, posting
 * both as parameters. HttpsConfig.run is called first only when isIgnoreSSL is set.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.albedex.data.DataCache;

public class SSOVerifyAuthSession extends HttpSession {
	
	public SSOVerifyAuthSession(String ticket,String service){
		String host = DataCache.getInstance().hostParams.hostSSO;
		
		if (DataCache.getInstance().isIgnoreSSL) {
			HttpsConfig.run();
		}
		setAddress(String.format("%s/serviceValidate", host));
		setHttpMethod(HttpMethod.POST);
		addParam("ticket", ticket);
		addParam("service", service);
	}

	

	

}
