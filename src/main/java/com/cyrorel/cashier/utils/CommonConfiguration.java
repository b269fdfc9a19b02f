package com.cyrorel.cashier.utils;

import android.content.Context;

import com.albedex.utils.BillingConfiguration;

/** Keeps this device's uuid, in the file the account service's BillingConfiguration keeps it in. */
public class CommonConfiguration {
	private final Context context;

	public CommonConfiguration(Context context) {
		this.context = context;
	}

	public String getUUID() {
		return context.getSharedPreferences("billing_configuration", Context.MODE_PRIVATE).getString("uuid", "");
	}

	public void setUUID(String uuid) {
		new BillingConfiguration(context).setUUID(uuid);
	}
}
