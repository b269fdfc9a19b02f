package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

/** Receives the events that the channel emits to the game. */
public interface EventListener {
	void onEvent(String event, AnySDKCallbackParam param);
}
