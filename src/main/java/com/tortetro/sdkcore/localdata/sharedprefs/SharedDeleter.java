package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.SharedPreferences;

import com.tortetro.sdkcore.model.AccountListCache;

/** Removes saved login data. */
public class SharedDeleter {
	private final SharedPreferences prefs = SharedStore.prefs();

	/** Forgets the session (uid and session id); the account list and passwords stay. */
	public void clearLoginData() {
		prefs.edit().remove(SharedStore.UID).remove(SharedStore.SESSION_ID).remove(SharedStore.SSO_SESSION_ID)
				.commit();
	}

	/** Drops an account from the device's list with its stored password. */
	public void removeAccount(String account) {
		prefs.edit().remove(SharedStore.passwordKey(account)).commit();
		AccountListCache.getInstance(null).removeAccount(account);
	}
}
