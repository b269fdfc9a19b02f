/*
 * Ends an SSO login by sending DELETE to the tickets URL of the given TGT on the SSO host.
 * HttpsConfig.run is called first when the cache says to ignore SSL.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.albedex.data.DataCache;

public class SSOLogoutTGTSession extends HttpSession {
	
	public SSOLogoutTGTSession(String tgt){	
		
		String host = DataCache.getInstance().hostParams.hostSSO;
		if (DataCache.getInstance().isIgnoreSSL) {
			HttpsConfig.run();
		}
		setAddress(String.format("%s/v1/tickets/" + tgt, host));
		setHttpMethod(HttpMethod.DELETE);
	}

}
