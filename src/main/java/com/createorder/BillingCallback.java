package com.createorder;

import java.util.HashMap;
import java.util.Map;

/** Routes the results of order actions to the handler added for each action. */
public class BillingCallback {
	private final Map<String, BillingCallbackResult> actions = new HashMap<String, BillingCallbackResult>();

	public void addAction(String action, BillingCallbackResult result) {
		actions.put(action, result);
	}

	void deliver(String action, int resultCode, String[] orderNumbers) {
		BillingCallbackResult result = actions.get(action);
		if (result != null) {
			result.onResult(resultCode, action, orderNumbers);
		}
	}
}
