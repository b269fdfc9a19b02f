package com.tortetro.mobilesdk.notice;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

class NoticeRequest {

	private final String TAG = "NoticeRequest";

	private final String URL = "https://notice-api.example/store/platform/announcement/user/award";

	public void getAward(String iAnnouncementId, final NoticeAwardListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedReader sharedReader = new SharedReader();
		params.put("nUserId", sharedReader.getUid());
		params.put("cIdentity", sharedReader.getSessionId());
		params.put("nAppId", SnailData.getInstance().getAppId() + "");
		params.put("iAnnouncementId", iAnnouncementId);

		client.post(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
								  final byte[] responseBody) {
				try {
					String json = new String(responseBody, "UTF-8");
					LogUtil.d(TAG, "getAward result is " + json);
					JSONObject jsonObj = new JSONObject(json);
					int code = jsonObj.optInt("code", -1);
					if (code == 0) {
						listener.onSuccess(jsonObj.optString("val", ""));
					} else {
						listener.onFailure();
					}

				} catch (Exception e) {
					LogUtil.w(TAG, "getAward data error");
					LogUtil.e(TAG, e.getMessage(), e);
					listener.onFailure();
				}

			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers,
								  final byte[] responseBody, final Throwable error) {
				LogUtil.w(TAG, "getAward onFailure");
				LogUtil.e(TAG, error.getMessage(), error);
				listener.onFailure();
			}
		});
	}
}
