package com.albedex.utils;

import android.content.Context;

/** Keeps the one-key login uuid of this device. */
public class BillingConfiguration {
	private final Context context;

	public BillingConfiguration(Context context) {
		this.context = context;
	}

	public void setUUID(String uuid) {
		context.getSharedPreferences("billing_configuration", Context.MODE_PRIVATE).edit().putString("uuid", uuid)
				.commit();
	}
}
