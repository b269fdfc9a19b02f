/*
 * Holds one logout ad entry: its image, the image and jump URLs, and the isLocal flag that
 * LogoutDialog reads to pick how a tap is handled.
 */
package com.tortetro.mobilesdk.logout;

import android.graphics.Bitmap;

/**
 * 登出广告数据
 */
class LogoutData {
	private Bitmap bitmap;
	private String bitmapUrl;
	private String jumpUrl;
	/**
	 * LogoutDialog treats 1 as "open through the store app" and any other value as "open as a web
	 * page"; a fresh object holds 0.
	 */
	private int isLocal;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setBitmapUrl(String bitmapUrl) {
		this.bitmapUrl = bitmapUrl;
	}
	
	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getBitmapUrl() {
		return bitmapUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
	
	public int getIsLocal() {
		return isLocal;
	}

}
