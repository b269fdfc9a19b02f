package com.tortetro.sdkhttp;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's response handler: the served android-async-http 1.4.4 class. That class reaches its
 * handler from the main looper only through a weak reference, so each handler is kept here from its
 * first message until its finish message has been handled.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	private static final Set<AsyncHttpResponseHandler> PENDING = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
		} finally {
			if (msg.what == FINISH_MESSAGE) {
				PENDING.remove(this);
			}
		}
	}
}
