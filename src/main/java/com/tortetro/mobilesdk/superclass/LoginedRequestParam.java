/*
 * Request parameters that, at construction, are filled with the stored user id, session id and the
 * app id from SnailData.
 */
package com.tortetro.mobilesdk.superclass;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.loopj.android.http.RequestParams;

public class LoginedRequestParam extends RequestParams {
	
	public LoginedRequestParam(){
		super();		
		putLoginedData();
	}
	
	private void putLoginedData(){
		final SharedReader reader= new SharedReader();
		put("nUserId", reader.getUid());
		put("cIdentity", reader.getSessionId());
		// The app id is converted to a String by concatenation before it is put.
		put("nAppId", SnailData.getInstance().getAppId()+"");
	}
}
