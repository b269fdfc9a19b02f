package com.albedex.data;

/** The account service's state: its server addresses, the game's parameters and the account logged in. */
public class DataCache {
	private static DataCache instance;

	public static synchronized DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	/** The base address (scheme://host[:port], no trailing slash) of each of the service's servers. */
	public static class HostParams {
		public String hostBusiness, hostSMS, hostSSO, hostRegister, hostImprest, hostSafe;

		/**
		 * The written addresses, or, where the {@code sdk.server} system property is set, that one
		 * address for every server.
		 */
		public void apply() {
			String server = System.getProperty("sdk.server");
			boolean set = server != null && server.length() > 0;
			if (set && server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			hostBusiness = set ? server : "http://passport.game-store.example";
			hostSMS = set ? server : "http://sms.game-store.example";
			hostSSO = set ? server : "https://sso.game-store.example";
			hostRegister = set ? server : "http://register.game-store.example";
			hostImprest = set ? server : "http://imprest.game-store.example";
			hostSafe = set ? server : "http://safe.game-store.example";
		}
	}

	public final HostParams hostParams = new HostParams();
	public ImportParams importParams = new ImportParams();
	public Account account = new Account();
	public boolean isSandbox;
	public boolean isIgnoreSSL;
	public String randomRegisterName;

	private DataCache() {
		hostParams.apply();
	}
}
