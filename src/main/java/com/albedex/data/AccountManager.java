package com.albedex.data;

/** The current account as it was last logged in, kept in the account file. */
public class AccountManager {
	private static Account current;

	/** The last logged-in account, or an empty one when nobody is logged in. */
	public static Account getCurrentAccount() {
		if (current == null) {
			current = AccountFile.read();
		}
		return current == null ? new Account() : current;
	}

	public static void setCurrentAccount(Account account) {
		current = account;
		AccountFile.write(account);
	}

	public static void clearCurrentAccount() {
		current = null;
	}
}
