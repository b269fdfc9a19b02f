/*
 * Keeps the accounts as one JSON array string in private shared preferences, each entry an object
 * with a name and a random flag. Every call reads the array afresh, edits a list copy and writes
 * the whole array back with a blocking commit, so an instance holds no list of its own. Names
 * match without regard to case, so adding a name that differs only in case replaces the old entry.
 */
package com.tortetro.sdkcore.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortetro.sdkcore.entry.SnailData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The accounts that have logged in on this device, newest first, for the login screen's list. */
public class AccountListCache {
	private static final String FILE = "snail_sdk_login", KEY = "accounts";

	public static class Account {
		public String accountName;
		public boolean isRandom;

		Account(String accountName, boolean isRandom) {
			this.accountName = accountName;
			this.isRandom = isRandom;
		}
	}

	private final SharedPreferences prefs;

	private AccountListCache(Context context) {
		this.prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** The cache over the app's store; a null context takes the SDK's own. */
	public static AccountListCache getInstance(Context context) {
		return new AccountListCache(context == null ? SnailData.getInstance().getContext() : context);
	}

	public List<Account> getAccounts() {
		List<Account> accounts = new ArrayList<Account>();
		try {
			JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				accounts.add(new Account(item.getString("name"), item.optBoolean("random")));
			}
		} catch (Exception e) {
			// A stored value that isn't an array, or an entry without a name, drops the whole key
			// and returns what was read before the failure: a bad third entry yields the first
			// two, and the next call yields an empty list.
			prefs.edit().remove(KEY).commit();
		}
		return accounts;
	}

	/** Whether the account was registered at random for the user. */
	public boolean getIsRandom(String accountName) {
		for (Account account : getAccounts()) {
			if (account.accountName.equalsIgnoreCase(accountName)) {
				return account.isRandom;
			}
		}
		return false;
	}

	/** Puts the account at the top of the list. */
	public void addAccount(String accountName, boolean isRandom) {
		List<Account> accounts = getAccounts();
		remove(accounts, accountName);
		// Removing every case-insensitive match first keeps one entry per name, and index 0 puts
		// the newest first.
		accounts.add(0, new Account(accountName, isRandom));
		save(accounts);
	}

	public void removeAccount(String accountName) {
		List<Account> accounts = getAccounts();
		remove(accounts, accountName);
		save(accounts);
	}

	private static void remove(List<Account> accounts, String accountName) {
		// Walks backwards so that removing an entry doesn't shift the ones still to be checked.
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).accountName.equalsIgnoreCase(accountName)) {
				accounts.remove(i);
			}
		}
	}

	private void save(List<Account> accounts) {
		JSONArray array = new JSONArray();
		try {
			for (Account account : accounts) {
				array.put(new JSONObject().put("name", account.accountName).put("random", account.isRandom));
			}
		} catch (Exception e) {
			// A failure while building the array leaves the stored list unchanged.
			return;
		}
		prefs.edit().putString(KEY, array.toString()).commit();
	}
}
