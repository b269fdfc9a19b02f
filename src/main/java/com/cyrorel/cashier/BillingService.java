package com.cyrorel.cashier;

import android.app.Activity;
import android.content.Intent;

import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.os.MyEngine;

/** The cashier: pays an order in BillingActivity and reports the result once. */
public class BillingService {
	public static void startPay(Activity activity, PaymentParams params, PaymentCallback callback) {
		MyEngine.getEngine().setContext(activity);
		DataCache.getInstance().start(params, callback);
		activity.startActivity(new Intent(activity, BillingActivity.class));
	}
}
