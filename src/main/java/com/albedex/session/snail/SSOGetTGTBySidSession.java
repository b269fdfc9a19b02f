/*
 * Exchanges the cached business session id, aid and game id plus a uuid for an SSO ticket-granting
 * ticket by POSTing to the tickets endpoint. getTGT and getSessionId parse a response and write
 * what they find into the cached account.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.cyrorel.utils.LogUtil;
import com.albedex.data.DataCache;

import java.util.List;

public class SSOGetTGTBySidSession extends HttpSession {
	
	public SSOGetTGTBySidSession(String uuid) {
		String host = DataCache.getInstance().hostParams.hostSSO;
		
		if (DataCache.getInstance().isIgnoreSSL) {
			HttpsConfig.run();
		}
		
		setAddress(String.format("%s/v1/tickets", host));
		setHttpMethod(HttpSession.HttpMethod.POST);
		addParam("bSessionId", DataCache.getInstance().account.sessionId);
		addParam("uuid", uuid);
		addParam("aid",DataCache.getInstance().account.aid + "");
		addParam("gameId",DataCache.getInstance().importParams.gameId);
	}
	
	public static String getTGT(String html) {
		String tgt = html.split("action=")[1].split(" method")[0];
		tgt = tgt.split("tickets/")[1].replace("\"", "");
		DataCache.getInstance().account.tgt = tgt;
		return tgt;
	}
	
	public static String getSessionId(HttpSession session){
		String sid = null;
		List<HttpPair> header = session.getResponseHeaders();
		if (header == null) {
			return sid;
		}
		// Only the first header named exactly Set-Cookie is read. With no such header, null is
		// returned and the cached session id is left as it was.
		for (HttpPair httpPair : header) {
			if (httpPair.getName().equals("Set-Cookie")) {
				sid = httpPair.getValue();
				LogUtil.d("@SnailSDK", "Set-Cookie received");
				// session id sits between "bsid=" and the following snailAliases cookie
				sid = sid.split("bsid=")[1].split(", snailAliase")[0];
				DataCache.getInstance().account.sessionId = sid;
				break;
			}
		}
		return sid;
	}

	

}
