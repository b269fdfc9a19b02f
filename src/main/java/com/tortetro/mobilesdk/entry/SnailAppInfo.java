package com.tortetro.mobilesdk.entry;

/** What the game gives the SDK at init: its app id and key. */
public class SnailAppInfo {
	private int appId;
	private String appKey;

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
}
