/*
 * Stand-in for the Alipay payment app's SDK (a billing service outside this project). No payment
 * is made: every payment answers as cancelled by the user.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static Map<String, String> answer = cancelled();

	private static Map<String, String> cancelled() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "用户取消");
		result.put("result", "");
		return result;
	}

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		return new HashMap<String, String>(answer);
	}

	public String getVersion() {
		return "stand-in";
	}
}
