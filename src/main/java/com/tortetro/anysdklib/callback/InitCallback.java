package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.InitCallbackParam;

/** What the channel tells the game on its own after init. */
public interface InitCallback {
	void onChannelAccountLogout(InitCallbackParam param);
}
