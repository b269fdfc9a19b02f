package com.tortetro.mobilesdk.charge.model;

/** A way to charge the account: its id, name, icon (a drawable's name) and whether it is new. */
public class ChargePlatform {
	private final int platformId;
	private final String name;
	private final String imageName;
	private final boolean isNew;

	public ChargePlatform(int platformId, String name, String imageName, boolean isNew) {
		this.platformId = platformId;
		this.name = name;
		this.imageName = imageName;
		this.isNew = isNew;
	}

	public int getPlatformId() {
		return platformId;
	}

	public String getName() {
		return name;
	}

	public String getImageName() {
		return imageName;
	}

	public boolean isNew() {
		return isNew;
	}
}
