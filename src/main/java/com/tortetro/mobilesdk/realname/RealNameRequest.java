/*
 * Posts the stored account id with fixed request fields to a certification endpoint and turns the
 * reply into one integer for QueryRealNameCallback. Each path calls the callback once. It receives
 * the server's state when msgcode is 1 and msgcode itself otherwise. It receives -7 when the body
 * cannot be read and -9 on transport failure.
 */
package com.tortetro.mobilesdk.realname;

import com.tortetro.sdkcore.aas.logic.BillingRequestParamsV2;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class RealNameRequest {
	static final String TAG = "RealNameRequest";

	/**
	 * 查询用户实名制
	 */
	public static void queryUserCertification(final QueryRealNameCallback cb) {
		SharedReader sharedReader = new SharedReader();
		String aid = sharedReader.getAid();

		AsyncHttpClient client = new AsyncHttpClient();

		BillingRequestParamsV2 data = new BillingRequestParamsV2();

		data.putInfoData("aid", aid);
		data.putInfoData("serverId", "");
		data.putInfoData("gameId", "36");
		data.putInfoData("type", "2");
		data.commitAll();
		LogUtil.d(TAG, "queryUserCertification data: " + data.toString());

		client.post("https://idcard.certification.example/fbi/account/isCertification.do", data, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				try {
					String content = new String(responseBody, "UTF-8");

					LogUtil.d("TAG", "queryUserCertification + is " + content);

					JSONObject object = new JSONObject(content);

					String message = object.getString("message");
					int code = object.getInt("msgcode");

					if (code == 1) {
						// The state arrives as a string and is parsed here; a non-numeric value
						// lands in the catch and yields -7.
						int state = Integer.parseInt(object.getString("state"));

						cb.result(state);
					} else {
						// Server error codes share the state value space, so a msgcode of 4 sends
						// RealNameLogic to the entry screen, just like a failed check.
						cb.result(code);
						SnailUtil.showToast(message);
					}
				} catch (Exception e) {
					String message = "服务器返回数据异常" + SnailUtil.appendCode(113);
					SnailUtil.showToast(message);
					LogUtil.e("TAG", e.getMessage(), e.getCause());

					cb.result(-7);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

				LogUtil.e(TAG, "queryUserCertification onFailure: " + error.getMessage(), error);

				cb.result(-9);
			}
		});
	}
}
