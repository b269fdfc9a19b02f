/*
 * Holds the SDK's process-wide session and configuration state in a lazily created singleton. Init
 * code fills the context, app id and keys, setLogin records the logged-in account and derives the
 * login flag from it, and setConfigData merges configuration rows into one map. The flag and
 * string getters read that map, treating a missing key as an empty string.
 */
package com.tortetro.sdkcore.entry;

import android.content.Context;
import android.content.pm.ActivityInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's session and configuration state: what the game gave at init and login, and the flags of
 * the SDK configuration, whose rows are merged into one map by {@link #setConfigData(Map)}.
 */
public class SnailData {
	private static SnailData instance;

	/**
	 * Synchronized so that two threads calling first at once cannot each build their own instance.
	 */
	public static synchronized SnailData getInstance() {
		if (instance == null) {
			instance = new SnailData();
		}
		return instance;
	}

	private SnailData() {
	}

	private Context context;
	private int appId;
	private String appKey = "";
	private String platformAppId = "";
	private String loginUin = "";
	private String sessionId = "";
	private boolean login;
	private String gameServerId = "";
	/**
	 * Landscape until setScreenOrientation is called, so islandscape() is true by default.
	 */
	private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	private int cSource;
	private int announcementNum;
	private long loginTime;
	private String redPacket = "";
	private final Map<String, String> config = new HashMap<String, String>();

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getPlatformAppId() {
		return platformAppId;
	}

	public void setPlatformAppId(String platformAppId) {
		this.platformAppId = platformAppId;
	}

	public String getLoginUin() {
		return loginUin;
	}

	public String getSessionId() {
		return sessionId;
	}

	public boolean isLogin() {
		return login;
	}

	/** The logged-in account: its uin and session; an empty uin means nobody is logged in. */
	public void setLogin(String uin, String sessionId) {
		// A null uin or session becomes "", so the fields never hold null and setLogin("", "")
		// clears the login.
		this.loginUin = uin == null ? "" : uin;
		this.sessionId = sessionId == null ? "" : sessionId;
		// The flag follows the uin alone: "u1" with an empty session still counts as logged in.
		this.login = this.loginUin.length() > 0;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public boolean islandscape() {
		return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}

	public int getcSource() {
		return cSource;
	}

	public void setcSource(int cSource) {
		this.cSource = cSource;
	}

	public int getAnnouncementNum() {
		return announcementNum;
	}

	public void setAnnouncementNum(int announcementNum) {
		this.announcementNum = announcementNum;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(String redPacket) {
		// Null is stored as "" so that removeRedPacket can call equals without a null check.
		this.redPacket = redPacket == null ? "" : redPacket;
	}

	/** Drops the red packet once it is shared: only the packet that is held now. */
	public void removeRedPacket(String json) {
		// Compares the whole JSON text, so a different packet that arrived meanwhile stays held.
		if (redPacket.equals(json)) {
			redPacket = "";
		}
	}

	/** Merges one row of the SDK configuration. */
	public void setConfigData(Map<String, String> data) {
		// Later rows overwrite keys they share with earlier ones; keys a new row lacks keep their
		// old values.
		config.putAll(data);
	}

	private String config(String key) {
		String value = config.get(key);
		// A missing key reads as "", so string getters never return null and flags read false.
		return value == null ? "" : value;
	}

	private boolean flag(String key) {
		String value = config(key);
		// Only "1" or "true" in any case turn a flag on; "0", "yes" or a missing key leave it off.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public boolean isPayOpen() {
		return flag("payOpen");
	}

	public boolean isTradeOpen() {
		return flag("tradeOpen");
	}

	public boolean isGiftPacksOpen() {
		return flag("giftPacksOpen");
	}

	public boolean isChangedFloatView() {
		return flag("changeFloatView");
	}

	public boolean isCollectErrorOpen() {
		return flag("collectError");
	}

	public boolean isActivationCodeOpen() {
		return flag("activationCode");
	}

	public String getHotLine() {
		return config("hotLine");
	}

	public String getActiveUrl() {
		return config("activeUrl");
	}

	public String getLogoutad() {
		return config("logoutad");
	}

	public String getRedPacketId() {
		return config("redPacketId");
	}

	/** Seconds before an SMS code may be asked for again; 60 unless the configuration says otherwise. */
	public int getSmsTimeout() {
		try {
			// "90" gives 90; an empty value from a missing key or a non-number throws and falls
			// back to 60.
			return Integer.parseInt(config("smsTimeout"));
		} catch (NumberFormatException e) {
			return 60;
		}
	}
}
