/*
 * Logs in to the SSO host with a username and password by POSTing to the tickets endpoint. The TGT
 * can then be read from a returned HTML form or from the response's Location header, and
 * errorResponseString reads the error body as text. Nothing here writes the TGT into DataCache.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.albedex.data.DataCache;
import com.albedex.utils.CommonUtil;

import java.util.List;

public class SSOLoginTGTSession extends HttpSession{
	
	public SSOLoginTGTSession(String username,String password){
		String host = DataCache.getInstance().hostParams.hostSSO;
		
		if (DataCache.getInstance().isIgnoreSSL) {
			HttpsConfig.run();
		}
		
		setAddress(String.format("%s/v1/tickets", host));
		setHttpMethod(HttpMethod.POST);
		
		addParam("username", username);
		addParam("password", password);
	}
	
	public static String getTGT(String html){
		String tgt = html.split("action=")[1].split(" method")[0];
		tgt = tgt.split("tickets/")[1].replace("\"", "");
		return tgt;
	}
	
	public static String errorResponseString(HttpSession session) {
		return CommonUtil.inputStream2String(session.getErrorInputStream());
	}
	
	/**
	 * Takes the first Location header, so .../v1/tickets/TGT-1 gives TGT-1. A response without a
	 * Location value holding tickets/ makes the [1] index throw.
	 */
	public String getTGT(){
		String locationTGT = "";
		List<HttpPair> header = this.getResponseHeaders();
		for (HttpPair httpPair : header) {
			if (httpPair.getName().equals("Location")) {
				locationTGT = httpPair.getValue();
				break;
			}
		}
		return locationTGT.split("tickets/")[1].replace("\"", "");
	}
	
}
