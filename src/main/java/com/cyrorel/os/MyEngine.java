package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;

/** Holds the context that the account and cashier layers work in. */
public class MyEngine {
	private static final MyEngine engine = new MyEngine();
	private Context context;

	public static MyEngine getEngine() {
		return engine;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** The context last given to the SDK, or null before any. */
	public Context getContext() {
		return context;
	}

	/** That context when it is an Activity, else null. */
	public Activity getActivity() {
		return context instanceof Activity ? (Activity) context : null;
	}
}
